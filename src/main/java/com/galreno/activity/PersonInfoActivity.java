/*
 * Shows and edits the signed-in user's profile held in the User singleton. Views are filled from
 * User at the end of onCreate and again on every onResume, so whatever User holds when the page
 * returns is shown. Row taps open the portrait or signature screens, a name dialog or a sex action
 * sheet. The last two set mname or msex and call PersonInfoPost, which posts account, token,
 * nickname and sex together. A success reply writes those values, plus the returned token and uid,
 * back into User and redraws. Code 1005 sends the user to the login screen. Pending posts are
 * cancelled by tag in onStop.
 */
package com.galreno.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.galreno.util.ActionSheetDialog;
import com.galreno.util.VolleySingleton;
import com.galreno.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends Activity implements View.OnClickListener {

	private Context context;
	private final String TAG = this.getClass().getName();

	private RelativeLayout info1, info2, info3, info4;
	private ImageView head; // 用户头像
	private TextView name; // 用户名
	private TextView sex; // 性别
	private TextView signature; // 签名

	/**
	 * Pending nickname and sex, captured from User when the activity object is constructed, not on
	 * resume. Both are always sent together, so changing one resends the other's current pending
	 * value.
	 */
	private String mname = User.getInstance().getNickname();
	private String msex = User.getInstance().getSex();

	private final int SIGNATURE_INTENT_REQUEST = 3; // 设置个性签名Activity跳转请求码
	private final int CHANGE_PORTRAIT_REQUEST = 4; // 修改用户头像Activity跳转请求码
	private ImageLoader mNewImageLoader;
	/**
	 * VOLLEY请求队列
	 */
	private RequestQueue requestQueue = null;
	private static final String set_person_info_url = "https://www.photoduel.example/api/index.php/v1/info/set";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mNewImageLoader = ImageLoader.getInstance();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_information);
		init();
		context = this;

		// 初始化网络请求队列
		initVolleyRequest();

		info1 = (RelativeLayout) findViewById(R.id.person_info_1);
		info2 = (RelativeLayout) findViewById(R.id.person_info_2);
		info3 = (RelativeLayout) findViewById(R.id.person_info_3);
		info4 = (RelativeLayout) findViewById(R.id.person_info_4);

		head = (ImageView) findViewById(R.id.head_info);
		name = (TextView) findViewById(R.id.name_info);
		sex = (TextView) findViewById(R.id.sex_info);
		signature = (TextView) findViewById(R.id.signature_info);

		info1.setOnClickListener(this);
		info2.setOnClickListener(this);
		info3.setOnClickListener(this);
		info4.setOnClickListener(this);
		// Must run after head, name, sex and signature are bound, since it writes to all four.
		setinfo(); // 设置个人资料
	}

	/**
	 * 初始化网络请求队列
	 */
	private void initVolleyRequest() {
		// 获取网络请求队列
		requestQueue = VolleySingleton.getVolleySingleton(
				getApplicationContext()).getRequestQueue();
	}

	/**
	 * Sets up the shared title bar: the left icon closes the page through the onClick field, the
	 * title text is set, and the right text is hidden.
	 */
	private void init() {
		ImageView left = (ImageView) findViewById(R.id.title_left);
		left.setOnClickListener(onClick);
		TextView title_center = (TextView) findViewById(R.id.title_center);
		title_center.setText("个人资料");
		TextView title_right = (TextView) findViewById(R.id.title_right);
		title_right.setVisibility(View.INVISIBLE);
	}

	/**
	 * Handles the title bar only; the four profile rows use the activity's own onClick method.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.person_info_1:
			// 修改用户头像
			intent = new Intent();
			intent.setClass(this, ChangePortrait.class);
			startActivity(intent);
			break;
		case R.id.person_info_2:
			// 修改姓名
			// 自定义弹出框
			final View change_name_view = LayoutInflater.from(this).inflate(
					R.layout.dialog_change_name, null);
			// A plain AlertDialog around the inflated view; the buttons are looked up on that
			// view, so it does not matter that they are wired after show().
			final AlertDialog change_dialog = new AlertDialog.Builder(this)
					.create();
			change_dialog.setView(change_name_view);
			change_dialog.show();
			Button btn_cancel = (Button) change_name_view
					.findViewById(R.id.change_cancel);
			Button btn_yes = (Button) change_name_view
					.findViewById(R.id.change_name_yes);
			final EditText name_dialog = (EditText) change_name_view
					.findViewById(R.id.change_name);

			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					change_dialog.dismiss();
				}
			});

			btn_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// a refused empty name is not kept: the next sex change sends the last accepted one
					String name = name_dialog.getText().toString();
					// Only an empty string is refused; a name of two spaces has length 2 and is
					// posted as is.
					if (name.length() > 0) {
						mname = name;
						PersonInfoPost();
					} else {
						Toast.makeText(PersonInfoActivity.this, "用户名不能为空",
								Toast.LENGTH_SHORT).show();
					}
					// The dialog closes in both branches, including after the empty-name toast.
					change_dialog.dismiss();
				}
			});
			break;

		case R.id.person_info_3:
			showSexAlertDialog();

			break;

		case R.id.person_info_4:
			// 修改个人签名
			intent = new Intent(this, ChangeSignature.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 显示选择性别对话框
	 */
	private void showSexAlertDialog() {
		// Each item sets msex to its own label text and posts at once; cancelling or touching
		// outside changes nothing.
		new ActionSheetDialog(this)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								msex = "男";
								PersonInfoPost();
							}
						})
				.addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								msex = "女";
								PersonInfoPost();
							}
						}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this); // 统计时长
		// Re-reads User on every return to the foreground, not only after a save here.
		setinfo();
	}

	/**
	 * PersonInfoPost()上传个人资料
	 */

	private void PersonInfoPost() {

		// Each call queues a new request under SETINFO_TAG, the tag onStop cancels.
		final StringRequest stringRequest = new StringRequest(
				Request.Method.POST, set_person_info_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("网络请求成功...");
						/** 解析Json数据 根据Code 判断网络请求成功与否 并获取相应的数据 保存到本地 */
						try {
							JSONObject ret = new JSONObject(response);
							// Every code other than 1000 and 1005 goes to the success branch; for
							// example "0" and an unexpected "2000" both do, and that branch then
							// requires accessToken and Data.uid.
							String Code = ret.getString("Code");
							if ("1000".equals(Code)) {
								System.out.println("参数错误！");
							} else if ("1005".equals(Code)) {
								System.out.println("操作失败，该用户未登录！");
								View toast_view = View.inflate(context,
										R.layout.toast_send_heart, null);
								ImageView toast_img = (ImageView) toast_view
										.findViewById(R.id.toast_img);
								TextView toast_text = (TextView) toast_view
										.findViewById(R.id.toast_text);
								toast_img
										.setImageResource(R.drawable.hud_error);
								toast_text.setText("操作失败，该用户未登录！");
								Toast toast = new Toast(context);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.setView(toast_view);
								toast.show();
								// 跳转至登录页面
								Intent intent = new Intent();
								intent.setClass(context, WXEntryActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							} else {
								System.out.println("个人资料上传成功！");
								View toast_view = View.inflate(context,
										R.layout.toast_send_heart, null);
								ImageView toast_img = (ImageView) toast_view
										.findViewById(R.id.toast_img);
								TextView toast_text = (TextView) toast_view
										.findViewById(R.id.toast_text);
								toast_img
										.setImageResource(R.drawable.hud_success);
								toast_text.setText("个人资料上传成功！");
								Toast toast = new Toast(context);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.setView(toast_view); 
								toast.show();
								// If accessToken or Data.uid is missing, JSONException is thrown
								// after the success toast has shown and before User is updated, so
								// the views keep the old values.
								String accessToken = ret
										.getString("accessToken");
								JSONObject Data = ret.getJSONObject("Data");
								String uid = Data.getString("uid");
								// 保存登录信息到单例模式
								User.getInstance().setNickname(mname);
								User.getInstance().setSex(msex);
								User.getInstance().setAccessToken(accessToken);
								User.getInstance().setUid(uid);
								// 显示个人资料
								setinfo();
							}
						} catch (JSONException e) {
							// 解析错误
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("网络请求失败...");
						Log.e("TAG", error.getMessage(), error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				// getParams runs when Volley builds the body, so account and token are read from
				// User at send time, while nickname and sex come from the pending fields.
				map.put("username", User.getInstance().getAccount());
				System.out.println("用户名：" + User.getInstance().getAccount());
				map.put("accessToken", User.getInstance().getAccessToken());
				map.put("nickname", mname);
				System.out.println("昵称：" + mname);
				map.put("sex", msex);
				System.out.println("性别：" + msex);
				return map;
			}
		};
		stringRequest.setTag("SETINFO_TAG");
		requestQueue.add(stringRequest);
	}

	private void setinfo() {
		// A null or empty path falls back to the default portrait; otherwise ImageLoader loads the
		// image into head asynchronously.
		if (User.getInstance().getHead_pic_path() != null
				&& User.getInstance().getHead_pic_path().length() > 0) {
			// 加载头像
			mNewImageLoader
					.displayImage(User.getInstance().getHead_pic_path(), head);
		} else {
			head.setImageResource(R.drawable.default_portrait);
		}
		name.setText(User.getInstance().getNickname());
		sex.setText(User.getInstance().getSex());
		signature.setText(User.getInstance().getSignature());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes the page; returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); 
	    MobclickAgent.onPause(this);
	}

	@Override
	public void onStop() {
		// Stops delivery of any pending profile reply once the page is no longer visible.
		super.onStop();
		// 取消网络请求
		requestQueue.cancelAll("SETINFO_TAG");
	}
}
