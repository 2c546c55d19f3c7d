/*
 * Launch screen that picks where the app starts. If User has no account type it opens
 * WXEntryActivity at once. Otherwise it reads the "valid" flag from the "user" file (type "0") or
 * the "other_user" file, and after 500 ms either re-authenticates with the stored credentials or
 * falls back to that welcome screen. Type "0" accounts go through loginPost; other types go
 * through registerPost, which also resends the stored third-party profile fields. Both fill the
 * User singleton through initAll on success and open MainActivity, while server error codes, JSON
 * errors and network errors return to the welcome screen; each exit finishes the splash.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.igexin.sdk.PushManager;
import com.galreno.R;
import com.galreno.bean.User;
import com.galreno.util.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 闪屏页类 跳转到各种界面 */
public class SplashActivity extends Activity {

	/**
	 * Runtime class name, used as the analytics page name in onResume and onPause.
	 */
	private final String TAG = getClass().getName();
	/**
	 * Context
	 */
	private Context context;

	/**
	 * Set in onCreate to the file matching the account type; registerPost's getParams also reads
	 * nickname, sex and sig from it, so it must be assigned before registerPost runs.
	 */
	private SharedPreferences pref;
	/**
	 * Assigned from getBoolean with default false before the delayed runnable is posted, so it is
	 * never null when the runnable reads it.
	 */
	private Boolean valid;

	/**
	 * Used only for accounts of type "0".
	 */
	private static final String login_url = "https://www.galreno.com/api/index.php/v1/user/login";
	/**
	 * Used to re-authenticate accounts of any type other than "0".
	 */
	private static final String register_url = "https://www.galreno.com/api/index.php/v1/user/register";

	private RequestQueue requestQueue = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "-------------------------------------------------------");
		Log.e(TAG,
				"-------------------JituActivity Start------------------");
		Log.e(TAG, "-------------------------------------------------------");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;
		requestQueue = VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue();

		// Initialized here, before either request reads the push client id in its getParams.
		PushManager.getInstance().initialize(this.getApplication());
		
		// Turns off automatic activity duration tracking, which is why each activity reports its
		// page in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);

		// With no account type on the User singleton, no preference file is chosen and the user
		// goes straight to the welcome screen.
		if(User.getInstance().getAccount_type()==null){
			toWelcomeActivity();
		}
		else{
			if (User.getInstance().getAccount_type().equals("0")) {
				pref = getSharedPreferences("user", MODE_PRIVATE);
				valid = pref.getBoolean("valid", false);

				// The Handler is created on the main thread, so the runnable runs there 500 ms
				// later, keeping the splash layout visible in the meantime.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (valid) {
							// The stored credentials are copied into User first, because the
							// request's getParams reads them from User, not from pref.
							User.getInstance().setAccount(pref.getString("username", ""));
							User.getInstance().setPassword(pref.getString("password", ""));
							loginPost();
						} else {
							toWelcomeActivity();
						}
					}
				}, 500);
			}
			else {
				pref = getSharedPreferences("other_user", MODE_PRIVATE);
				valid = pref.getBoolean("valid", false);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (valid) {
							User.getInstance().setAccount(pref.getString("username", ""));
							User.getInstance().setPassword(pref.getString("password", ""));
							registerPost();
						} else {
							toWelcomeActivity();
						}
					}
				}, 500);
			}
		}
	}

	/**
	 * Finishes after starting the next screen, so back from the welcome screen does not return to
	 * the splash.
	 */
	private void toWelcomeActivity(){
		Intent mainIntent = new Intent(SplashActivity.this,
				com.galreno.wxapi.WXEntryActivity.class);
		SplashActivity.this.startActivity(mainIntent);
		SplashActivity.this.finish();
	}

	private void toMainActivity(){
		Intent mainIntent = new Intent(SplashActivity.this,
				MainActivity.class);
		SplashActivity.this.startActivity(mainIntent);
		SplashActivity.this.finish();
	}

	private void loginPost() {
		StringRequest request = new StringRequest(Request.Method.POST, login_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						System.out.println("网络请求成功...");

						System.out.println(s);

						try {
							JSONObject ret = new JSONObject(s);
							String Code = ret.getString("Code");

							// Codes "1000", "1002" and "1003" are failures that return to the
							// welcome screen ("1002" and "1003" with a toast); any other code is
							// taken as a successful login.
							if ("1000".equals(Code)) {

								System.out.println("参数错误！");
								toWelcomeActivity();
							} else if ("1002".equals(Code)) {
								System.out.println("登录失败,不存在该用户！");
								Toast.makeText(context, "登录失败,不存在该用户！", Toast.LENGTH_SHORT).show();
								toWelcomeActivity();
							} else if ("1003".equals(Code)) {
								System.out.println("登录失败，密码错误！");
								Toast.makeText(context, "登录失败，密码错误！", Toast.LENGTH_SHORT).show();
								toWelcomeActivity();
							} else {
								System.out.println("登陆成功！");

								// Success expects top-level accessToken, islock and account_type
								// plus a Data object holding every key read below; a missing key
								// throws JSONException, which the catch turns into a return to the
								// welcome screen.
								String accessToken = ret.getString("accessToken");

								String isLock = ret.getString("islock");
								String accountType = ret.getString("account_type");
								JSONObject Data = ret.getJSONObject("Data");
								String nickname = Data.getString("nickname");
								String sex = Data.getString("sex");
								String location_province = Data
										.getString("location_province");
								String location_city = Data.getString("location_city");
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
								// The creation time is set directly on User, outside initAll,
								// before the remaining fields are applied.
								User.getInstance().setCreate_time(Data.getString("createtime"));
								String send_life = Data.getString("send_life");

								// Account and password are passed back from User, so initAll keeps
								// the credentials already loaded from preferences.
								User.getInstance().initAll(accessToken, isLock,
										User.getInstance().getAccount(), User.getInstance()
												.getPassword(), nickname, sex, location_province,
										location_city, birthday, follow, fans, intro, win,
										coin, level, head_pic_path, background_pic_path, chick_id, uid,
										accountType, send_life);

								MobclickAgent.onProfileSignIn(uid);
								toMainActivity();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toWelcomeActivity();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("网络请求失败...");
				// On a network error it shows a centred custom toast with the error icon, then
				// goes to the welcome screen.
				View toast_view = View.inflate(context, R.layout.toast_send_heart, null);
				ImageView toast_img = (ImageView) toast_view.findViewById(R.id.toast_img);
				TextView toast_text = (TextView) toast_view.findViewById(R.id.toast_text);
				toast_img.setImageResource(R.drawable.hud_error);
				toast_text.setText("网络不给力...");
				Toast toast = new Toast(context);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setView(toast_view);
				toast.show();
				toWelcomeActivity();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", User.getInstance().getAccount());
                map.put("password", User.getInstance().getPassword());
                map.put("device_name", android.os.Build.MODEL);
                map.put("operating_system", android.os.Build.VERSION.RELEASE);
                TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
                String IMEI = tm.getDeviceId();
                map.put("imei_code", IMEI);
                map.put("cid", PushManager.getInstance().getClientid(context));
                return map;
            }
        };

        request.setTag("LOGIN_TAG");
        // Sent on the shared queue under "LOGIN_TAG", which onStop cancels.
        requestQueue.add(request);
    }

	private void registerPost() {
		StringRequest request = new StringRequest(Request.Method.POST,
				register_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {

				System.out.println("网络请求成功...");

				System.out.println(s);
				try {
					JSONObject ret = new JSONObject(s);
					String Code = ret.getString("Code");
					// "1000" and "1001" return to the welcome screen without a toast; any other
					// code is taken as success.
					if ("1000".equals(Code)) {
						System.out.println("参数错误！");
						toWelcomeActivity();
					} else if ("1001".equals(Code)) {
						System.out.println("注册失败，用户已存在！");
						toWelcomeActivity();
					} else {
						System.out.println("注册成功！");

						String accessToken = ret.getString("accessToken");

						String accountType = ret.getString("account_type");
						String hasAccount = ret.getString("has_account");
						JSONObject Data = ret.getJSONObject("Data");
						String nickname = Data.getString("nickname");
						String sex = Data.getString("sex");
						String location_province = Data
								.getString("location_province");
						String location_city = Data.getString("location_city");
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
						System.out.println("背景图：" + background_pic_path);
						String chick_id = Data.getString("chick_id");
						String uid = Data.getString("uid");
                        String send_life = Data.getString("send_life");

						// The lock flag is passed as an empty string, since this handler does not
						// read "islock" from the response.
						User.getInstance().initAll(accessToken, "",
								User.getInstance().getAccount(), User.getInstance()
										.getPassword(), nickname, sex, location_province,
								location_city, birthday, follow, fans, intro, win,
								coin, level, head_pic_path, background_pic_path, chick_id, uid,
								accountType, send_life);

						// "possess_chick" is comma-separated; each id is stored as "1" in a file
						// named after the account plus "jiji_state", then chick_id is written as
						// "0". For example, "3,5,7" with chick_id "5" stores 3→"1", 5→"0", 7→"1",
						// because the later put for the same key wins.
						String[] jiji = Data.getString("possess_chick").split(",");
						SharedPreferences.Editor editor = getSharedPreferences(User.getInstance().getAccount() + "jiji_state", Context.MODE_PRIVATE).edit();
						for (int i = 0; i < jiji.length; i++) {
							editor.putString(jiji[i], "1");
						}
						editor.putString(chick_id, "0");
						editor.commit();

						// Type "1" signs in to analytics under provider "WX" and type "2" under
						// "WB"; any other type makes no analytics sign-in.
						if("1".equals(accountType)){
							MobclickAgent.onProfileSignIn("WX", uid);
						}
						else if("2".equals(accountType)){
							MobclickAgent.onProfileSignIn("WB", uid);
						}
						toMainActivity();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					toWelcomeActivity();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				System.out.println("网络请求失败...");
				View toast_view = View.inflate(context, R.layout.toast_send_heart, null);
				ImageView toast_img = (ImageView) toast_view.findViewById(R.id.toast_img);
				TextView toast_text = (TextView) toast_view.findViewById(R.id.toast_text);
				toast_img.setImageResource(R.drawable.hud_error);
				toast_text.setText("网络不给力...");
				Toast toast = new Toast(context);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setView(toast_view);
				toast.show();
				toWelcomeActivity();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", User.getInstance().getAccount());
				System.out.println("用户名：" + User.getInstance().getAccount());
				map.put("password", User.getInstance().getPassword());
				map.put("device_name", android.os.Build.MODEL);
				System.out.println("设备名：" + android.os.Build.MODEL);
				map.put("operating_system", android.os.Build.VERSION.RELEASE);
				System.out.println("版本号：" + android.os.Build.VERSION.RELEASE);
				TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
				String IMEI = tm.getDeviceId();
				map.put("imei_code", IMEI);
				System.out.println("IMEI码：" + IMEI);
				map.put("cid", PushManager.getInstance().getClientid(context));
				System.out.println("ClienID："
						+ PushManager.getInstance().getClientid(context));
				// Flags the request as coming from another app and sends the profile kept in pref,
				// with the stored "sig" value sent as "intro".
				map.put("is_otherapp", "1");
				map.put("nickname", pref.getString("nickname", ""));
				map.put("sex", pref.getString("sex", ""));
				map.put("intro", pref.getString("sig", ""));
				return map;
			}
		};

		// This tag is not among those cancelled in onStop, which cancels only "LOGIN_TAG".
		request.setTag("REGISTER_TAG");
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
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		// Volley does not deliver responses for cancelled requests, so a pending login cannot
		// navigate after the splash is no longer visible.
		requestQueue.cancelAll("LOGIN_TAG");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
