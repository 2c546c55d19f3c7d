/*
 * Settings screen whose rows, wired to one onClick switch, open the profile, account-security,
 * notice and about screens, clear the image disk cache after a confirmation dialog, check for app
 * updates, or log out. Logout posts the User singleton's account and access token through the
 * app-wide Volley queue. On success it clears the "valid" flag in the same preference file
 * SplashActivity reads, so the next launch skips auto-login, then restarts the task at
 * WXEntryActivity. The title-bar back image and the hardware back key both just finish the
 * activity.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.bean.User;
import com.galreno.util.UpdateUtils;
import com.galreno.util.VolleySingleton;
import com.galreno.view.JituAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements OnClickListener{

	/**
	 * Runtime class name, used as the page name in the MobclickAgent start/end calls of onResume
	 * and onPause.
	 */
	private final String TAG = getClass().getName();
	private RelativeLayout set1,set2,set3,set4,set5,set6;
	private TextView exit;
	private Context context;

	private static final String logout_url = "https://www.galreno.com/api/index.php/v1/user/logout";

	/**
	 * Stays null until initVolleyRequest runs in onCreate, so logoutPost depends on onCreate
	 * having finished.
	 */
	private RequestQueue requestQueue = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must follow setContentView, because init looks up the title views inside the inflated
		// layout.
		init();
		// The logout callbacks use this reference to inflate toasts and build intents.
		context = this;
		set1 = (RelativeLayout)findViewById(R.id.setting_row_1);
		set2 = (RelativeLayout)findViewById(R.id.setting_row_2);
		set3 = (RelativeLayout)findViewById(R.id.setting_row_3);
		set4 = (RelativeLayout)findViewById(R.id.setting_row_4);
		set5 = (RelativeLayout)findViewById(R.id.setting_row_5);
		set6 = (RelativeLayout)findViewById(R.id.setting_row_6);
		exit = (TextView)findViewById(R.id.exit);
		set1.setOnClickListener(this);
		set2.setOnClickListener(this);
		set3.setOnClickListener(this);
		set4.setOnClickListener(this);
		set5.setOnClickListener(this);
		set6.setOnClickListener(this);
		exit.setOnClickListener(this);

		initVolleyRequest();

	}

	/**
	 * Takes the queue from the singleton built on the application context, so this activity shares
	 * one queue with SplashActivity.
	 */
	private void initVolleyRequest() {
		requestQueue = VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue();
	}


	private void init() {
		ImageView left = (ImageView) findViewById(R.id.title_left);
		left.setOnClickListener(onClick);
		TextView center = (TextView) findViewById(R.id.title_center);
		center.setText("设置");
	}

	/**
	 * Only the six rows and the exit text register this activity as listener; the title back arrow
	 * goes through the separate onClick field below.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.setting_row_1:
			Intent intent1 = new Intent();
			intent1.setClass(this, PersonInfoActivity.class);
			startActivity(intent1);
			break;
		case R.id.setting_row_2:
			Intent intent2 = new Intent();
			intent2.setClass(this, AccountSafeChange.class);
			startActivity(intent2);
			break;
		case R.id.setting_row_3:
			Intent intent4 = new Intent();
			intent4.setClass(this, NoticeMessage.class);
			startActivity(intent4);
			break;
		case R.id.setting_row_4:
			// clear cache
			double size = 0;
			// Adds the byte length of each entry directly inside the disk-cache directory;
			// listFiles is not recursive, so files inside subdirectories are not counted.
			File[] files = ImageLoader.getInstance().getDiskCache().getDirectory().listFiles();
			for (int i = 0; i < files.length; i++) {
				size += files[i].length();
			}
			DecimalFormat df = new DecimalFormat("0.00");
			// Dividing by 1,000,000 shows decimal megabytes, e.g. 2,345,678 bytes gives 2.345678,
			// which the "0.00" pattern formats as "2.35".
			new JituAlertDialog(this).builder().setMsg("确定清理缓存？("+df.format(size/1000000)+"M)").setCancelable(false)
					.setPositiveButton("确认", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The cache is cleared only on confirm; the cancel button's handler is
							// empty.
							ImageLoader.getInstance().clearDiskCache();
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			break;
		case R.id.setting_row_5:
				// The listener is set before checkUpdate so the result reaches it; only update ==
				// false shows the "no new version" dialog, a found update is left to UpdateUtils,
				// and with no network nothing is shown at all.
				UpdateUtils updateUtils = new UpdateUtils(SettingActivity.this);
				updateUtils.setUpdateListener(new UpdateUtils.UpdateListener() {
					@Override
					public void update(boolean update) {
						if (!update) {
							new JituAlertDialog(SettingActivity.this).builder().setMsg("没有发现新版本")
									.setPositiveButton("确定", new OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									}).show();
						}
					}
				});
				if (updateUtils.isNetworkAble(this)) {
					updateUtils.checkUpdate();
				}

			break;
		case R.id.setting_row_6:
			Intent intent6 = new Intent();
			intent6.setClass(this, AboutJiji.class);
			startActivity(intent6);
			break;
		case R.id.exit:
			logoutPost();
			break;
		}
	}

	/**
	 * Listener for the title bar only; its one case finishes the activity, matching the back-key
	 * handling in onKeyDown.
	 */
	OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:

				finish();

				break;
			}
		}
	};


	private void logoutPost() {
		StringRequest request = new StringRequest(Request.Method.POST,
				logout_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {

				System.out.println("网络请求成功...");

				System.out.println(s);
				try {
					JSONObject ret = new JSONObject(s);
					String Code = ret.getString("Code");
					// "1000" only logs and keeps the user here; "1005" (not logged in) sends the
					// user to the login screen without touching the stored flag; any other code is
					// taken as a successful logout.
					if ("1000".equals(Code)) {
						System.out.println("参数错误！");
					} else if ("1005".equals(Code)) {
						System.out.println("操作失败，该用户未登录！");
						View toast_view = View.inflate(context, R.layout.toast_send_heart, null);
						ImageView toast_img = (ImageView) toast_view.findViewById(R.id.toast_img);
						TextView toast_text = (TextView) toast_view.findViewById(R.id.toast_text);
						toast_img.setImageResource(R.drawable.hud_error);
						toast_text.setText("操作失败，该用户未登录！");
						Toast toast = new Toast(context);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setView(toast_view);
						toast.show();
						Intent intent = new Intent();
						intent.setClass(
								context,
								com.galreno.wxapi.WXEntryActivity.class);
						// CLEAR_TASK together with NEW_TASK removes every activity in the task, so
						// back cannot return to the settings screen.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						SettingActivity.this.startActivity(intent);
					} else {
						System.out.println("退出登陆成功！");
						View toast_view = View.inflate(context, R.layout.toast_send_heart, null);
						ImageView toast_img = (ImageView) toast_view.findViewById(R.id.toast_img);
						TextView toast_text = (TextView) toast_view.findViewById(R.id.toast_text);
						toast_img.setImageResource(R.drawable.hud_success);
						toast_text.setText("退出登陆成功！");
						Toast toast = new Toast(context);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setView(toast_view);
						toast.show();

						SharedPreferences.Editor editor;
						// Account type "0" uses the "user" file and every other type uses
						// "other_user", matching the file SplashActivity picks for the same type.
						if(User.getInstance().getAccount_type().equals("0")){
							editor = getSharedPreferences("user", MODE_PRIVATE).edit();
						}
						else{
							editor = getSharedPreferences("other_user", MODE_PRIVATE).edit();
						}
						
						// With "valid" false, SplashActivity goes to the welcome screen instead of
						// logging in again; commit writes synchronously, so the flag is saved
						// before the new task starts.
						editor.putBoolean("valid", false);
						editor.commit();
						Intent intent = new Intent();
						intent.setClass(
								context,
								com.galreno.wxapi.WXEntryActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						SettingActivity.this.startActivity(intent);

						MobclickAgent.onProfileSignOff();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				System.out.println("网络请求失败...");
				Toast.makeText(context, "网络不给力...", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", User.getInstance().getAccount());
				System.out.println("用户名：" + User.getInstance().getAccount());
				map.put("accessToken", User.getInstance().getAccessToken());
				return map;
			}
		};

		// Same tag that SplashActivity cancels in its onStop, on the same shared queue.
		request.setTag("LOGIN_TAG");
		requestQueue.add(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is reported by hand here and in onPause, because SplashActivity turns off
		// automatic activity duration tracking.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
