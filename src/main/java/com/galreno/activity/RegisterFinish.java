/*
 * Second registration step: takes the phone number and password from the launching intent,
 * generates a six-digit code locally and asks the server to send it to that number. Register is
 * enabled once the user types anything. On confirm, the typed text is compared with the latest
 * generated code before the registration is posted. On success, the returned profile goes into the
 * User singleton and a per-account SharedPreferences file is seeded with owned items. MainActivity
 * is then started in a fresh task. Resend stays disabled for 10 seconds after each send, and a
 * failed code request closes the screen.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.igexin.sdk.PushManager;
import com.galreno.R;
import com.galreno.bean.User;
import com.galreno.util.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成注册并返回
 */

public class RegisterFinish extends Activity implements View.OnClickListener,
		TextWatcher {
	private Context context;
	private Button btnregister;
	private Button btnretry;
	/**
	 * Latest code from sendCheckCode; each resend overwrites it, so an earlier code no longer
	 * matches.
	 */
	private String checkpin;
	private TextView account;
	private EditText edpin;

	private String maccount;// 手机号
	/**
	 * Sent as-is in the registration body and also passed to User.initAll.
	 */
	private String mpassword;
	private String IMEI;

	private final String TAG = this.getClass().getName();

	private RequestQueue requestQueue = null;

	/* 请求地址URL */
	private final static String checkcode_url = "https://www.picapp.example/api/index.php/v1/chuanglan/getcheckcode";
	private final static String register_url = "https://www.picapp.example/api/index.php/v1/user/register";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_check);
        // Must follow setContentView, since init looks up the title bar views.
        init(); 
		
		this.context = this;
		requestQueue = VolleySingleton.getVolleySingleton(
				getApplicationContext()).getRequestQueue();

		edpin = (EditText) findViewById(R.id.check_pin);

		btnretry = (Button) findViewById(R.id.get_pin);
		btnregister = (Button) findViewById(R.id.register_confirm);
		account = (TextView) findViewById(R.id.register_phone);

		Intent intent = getIntent();
		maccount = intent.getStringExtra("name");
		mpassword = intent.getStringExtra("password");
		account.setText(maccount);

		// Both buttons start disabled: register waits for input, and retry waits for the 10-second
		// timer.
		btnregister.setEnabled(false);
		btnregister.setOnClickListener(this);
		btnretry.setEnabled(false);
		btnretry.setOnClickListener(this);

		edpin.addTextChangedListener(RegisterFinish.this);

		// Thread policy logs disk and network access on the main thread. The VM policy ends the
		// process on a leaked SQLite or closable object.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build();
		StrictMode.setVmPolicy(vmpolicy);

		// Runs on every onCreate, including recreation such as a rotation, so a new code is
		// generated and requested each time.
		sendCheckCode();
		
		//10s后开启从新发送验证码按钮
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				btnretry.setEnabled(true);
			}
		}, 10000);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty text enables register; length is not checked here, so a wrong code is
		// caught only on click.
		if (StringUtils.isNotEmpty(edpin.getText().toString())) {
			btnregister.setEnabled(true);

		} else {
			btnregister.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_pin:
			Toast.makeText(this, "已重新发送验证码", Toast.LENGTH_SHORT).show();
			// Disabled before sending, so taps within the 10000 ms window cannot trigger another
			// send.
			btnretry.setEnabled(false);
			sendCheckCode();
			//10s后开启从新发送验证码按钮
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					btnretry.setEnabled(true);
				}
			}, 10000);
			break;

		case R.id.register_confirm:
			System.out.println(String.valueOf(edpin.getText()));
			// Exact match against the latest checkpin; a mismatch only toasts and sends nothing.
			if (String.valueOf(edpin.getText()).equals(checkpin)) {
				registerPost();
			} else {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}
	   /**
	    * Wires the title bar's left image to finish and sets the title text.
	    */
	   private void init(){
	    	ImageView left = (ImageView) findViewById(R.id.title_left);
	    	left.setOnClickListener(onClick);
	    	
	    	TextView center = (TextView)findViewById(R.id.title_center);
	    	center.setText("完成注册");  	
	    }
	    
	    View.OnClickListener onClick = new View.OnClickListener() {
	    	public void onClick(View v) {
	    		switch(v.getId()){
				case R.id.title_left:
					finish();
					break;  	
	    		}
	    	}
	    };

	public void sendCheckCode() {
		// A fresh code is generated on each call before the request is queued, and getParams reads
		// it from this field.
		checkpin = getRandom(); // 每次发送一个验证码，网络重试时不再换
		StringRequest stringRequest = new StringRequest(
				com.android.volley.Request.Method.POST, checkcode_url,

				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						System.out.println("网络请求成功...");
						Log.e("TAG", s);

					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println("网络请求失败...");
						// Any failure of the code request closes this screen, returning the user
						// to the previous one.
						Toast.makeText(RegisterFinish.this, "您的网络好像出了一些问题,请重试", Toast.LENGTH_SHORT).show();
						RegisterFinish.this.finish();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", maccount);
				map.put("checkcode", checkpin);
				return map;
			}
		};
		stringRequest.setTag("CHECKCODE_TAG");
		requestQueue.add(stringRequest);

	}

	private void registerPost() {
		StringRequest stringRequest = new StringRequest(
				com.android.volley.Request.Method.POST, register_url,

				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						System.out.println("网络请求成功...");
						System.out.println(s);

						try {
							JSONObject ret = new JSONObject(s);
							String Code = ret.getString("Code");
							// Only "1000" and "1001" are treated as failures. Every other Code
							// takes the success path, where a missing key throws JSONException and
							// shows the failure toast.
							if ("1000".equals(Code)) {
								System.out.println("参数错误！");
							} else if ("1001".equals(Code)) {
								System.out.println("注册失败，用户已存在！");
								Toast.makeText(context, "注册失败，用户已存在！",
										Toast.LENGTH_SHORT).show();
							} else {
								System.out.println("注册成功！");
								String accessToken = ret
										.getString("accessToken");
								String accountType = ret
										.getString("account_type");
								JSONObject Data = ret.getJSONObject("Data");
								String nickname = Data.getString("nickname");
								String sex = Data.getString("sex");
								String location_province = Data
										.getString("location_province");
								String location_city = Data
										.getString("location_city");
								String birthday = Data.getString("birthday");
								String follow = Data.getString("follow");
								String fans = Data.getString("fans");
								String intro = Data.getString("intro");
								String win = Data.getString("win");
								String coin = Data.getString("coin");
								String level = Data.getString("level");
								String head_pic_path = Data
										.getString("head_pic_path");
								String background_pic_path = Data
										.getString("background_pic_path");
								String chick_id = Data.getString("chick_id");
								String uid = Data.getString("uid");
								String send_life = Data.getString("send_life");
								User.getInstance().initAll(accessToken, "",
										maccount, mpassword, nickname, sex,
										location_province, location_city,
										birthday, follow, fans, intro, win,
										coin, level, head_pic_path,
										background_pic_path, chick_id, uid,
										accountType,send_life);

								// 初始化本地jiji状态
								String possess_chick_str = Data
										.getString("possess_chick");
								// possess_chick is a comma-separated id list. With "3,5" and
								// chick_id "5", key "3" becomes "1", then "5" is overwritten with
								// "0", so the selected item is marked "0" even when it is also
								// owned.
								String[] possess_chick = possess_chick_str
										.split(",");// 拥有的JiJi
								// The file name is the account plus "jiji_state", e.g. account
								// "abc" gives "abcjiji_state", so each account keeps its own
								// states.
								SharedPreferences mSharedPreferences = getSharedPreferences(
										User.getInstance().getAccount()
												+ "jiji_state", MODE_PRIVATE);
								SharedPreferences.Editor editor = mSharedPreferences
										.edit();
								for (int i = 0; i < possess_chick.length; i++) {
									// 将拥有的JiJi状态设为1
									editor.putString(possess_chick[i], "1");
								}
								editor.putString(chick_id, "0");// 设置选中的JiJi
								// commit writes synchronously, so the states are stored before
								// MainActivity starts.
								editor.commit();

								Toast.makeText(context, "注册成功！",
										Toast.LENGTH_SHORT).show();
								// 跳转到首页
								Intent intent = new Intent();
								intent.setClass(RegisterFinish.this,
										MainActivity.class);
								// NEW_TASK with CLEAR_TASK empties the back stack, so Back from
								// MainActivity cannot return to registration.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);

								startActivity(intent);
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "注册失败！", Toast.LENGTH_SHORT).show();
						}

					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println("网络请求失败...");
						Toast.makeText(RegisterFinish.this, "您的网络好像出了一些问题,请重试", Toast.LENGTH_SHORT).show();
						Log.e("TAG", volleyError.getMessage(), volleyError);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Built when Volley sends the request, so the code field is read at send time, not
				// at click time.
				Map<String, String> map = new HashMap<String, String>();

				map.put("username", maccount);
				System.out.println("用户名：" + maccount);
				map.put("password", mpassword);

				map.put("device_name", android.os.Build.MODEL);// 获取设备名称
				System.out.println("设备名：" + android.os.Build.MODEL);
				map.put("operating_system", android.os.Build.VERSION.RELEASE);// 获取版本号
				System.out.println("版本号：" + android.os.Build.VERSION.RELEASE);

				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(TELEPHONY_SERVICE);
				// getDeviceId needs the phone-state permission; without it the platform throws
				// SecurityException.
				IMEI = tm.getDeviceId();
				map.put("imei_code", IMEI);
				System.out.println("IMEI码：" + IMEI);

				// Client id from the push SDK's PushManager; it is fetched twice, once for the map
				// and once for the printout.
				map.put("cid", PushManager.getInstance().getClientid(context));
				System.out.println("ClienID："
						+ PushManager.getInstance().getClientid(context));

				// Fixed values: "0" for is_otherapp and empty nickname, sex and intro.
				map.put("is_otherapp", "0");
				map.put("checkcode", String.valueOf(edpin.getText())); // 由服务器核对验证码
				map.put("nickname", "");
				map.put("sex", "");
				map.put("intro", "");
				return map;
			}
		};
		stringRequest.setTag("REGISTER_TAG");
		requestQueue.add(stringRequest);

	}

	/**
	 * Back finishes the activity and consumes the event; other keys use the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 生成六位随机验证码
	 */
	public String getRandom() {
		// Shuffles the nine digits 1–9 with SecureRandom, joins them, and keeps the characters at
		// indices 1 to 6. The result has six distinct non-zero digits: a shuffle giving
		// "518274639" yields "182746".
		String[] beforeShuffle = new String[] { "1", "2", "3", "4", "5", "6",
				"7", "8", "9" };
		List list = Arrays.asList(beforeShuffle);
		Collections.shuffle(list, new SecureRandom());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i));
		}
		String afterShuffle = sb.toString();
		String result = afterShuffle.substring(1, 7);
		return result;
	}

	/**
	 * Page start and end calls are paired across onResume and onPause under TAG.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
