/*
 * Shows the fight records of one picture. onCreate reads the picture id from the launching intent,
 * takes the shared Volley queue, binds the views and then posts that id once to the record
 * endpoint. The reply's Code decides the outcome: "0" fills the list through MyPKStatesAdapter or
 * shows the empty-state text, and "1005" sends the user to the login screen WXEntryActivity.
 * "1000" is only logged and any other code is ignored. The request carries a tag that onDestroy
 * cancels.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.adapter.MyPKStatesAdapter;
import com.galreno.bean.MyPKStatesItemBean;
import com.galreno.util.VolleySingleton;
import com.galreno.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: “战场”界面 PK状态详情页面
 */
public class MyPKStatesActivity extends Activity {
	/**
	 * Runtime class name, used as the page name so the MobclickAgent page start in onResume and
	 * page end in onPause pair up.
	 */
	private final String TAG = this.getClass().getName();
	// 返回
	private ImageView mBack;
	// “我的”图片PK状态ListView
	private ListView mListView;
	// 图片ID
	private String pic_id;
	// 图片PK状态数据列表
	private List<MyPKStatesItemBean> mBeanList;
	private Context mContext;
	// 没有PK状态记录提示文本
	private TextView no_pk_states_text;

	private RequestQueue requestQueue = null;
	/**
	 * Takes the picture id as a POST form parameter (see getParams) and answers with a JSON body
	 * holding Code and Data.
	 */
	private static final String record_url = "https://www.photoduel.example/api/index.php/v1/battle/getrecord";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_photo_pk_states);
		mContext = this;
		// The caller must supply this extra; it is the only parameter the record request sends.
		pic_id = this.getIntent().getStringExtra("pic_id");
		// 初始化网络请求队列
		requestQueue = VolleySingleton.getVolleySingleton(
				getApplicationContext()).getRequestQueue();
		// getRecordData comes last; its reply is delivered later on the main thread and writes
		// into the views bound by initViews.
		initViews();
		getRecordData();
	}

	private void initViews() {
		mBack = (ImageView) findViewById(R.id.my_photo_pk_states_back);
		mListView = (ListView) findViewById(R.id.my_photo_pk_states_listview);
		no_pk_states_text = (TextView) findViewById(R.id.no_pk_states_text);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取图片PK状态
	 */
	private void getRecordData() {
		final StringRequest stringRequest = new StringRequest(
				Request.Method.POST, record_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("网络请求成功...");
						System.out.println(response);
						/** 解析Json数据 根据Code 判断网络请求成功与否 并获取相应的数据 */
						try {
							// A malformed body or any missing key throws JSONException, caught
							// below, and then neither the list nor the empty-state text is shown.
							JSONObject ret = new JSONObject(response);
							String Code = ret.getString("Code");
							if ("1000".equals(Code)) {
								System.out.println("参数错误！");
							} else if ("1005".equals(Code)) {
								System.out.println("操作失败，该用户未登录");
								// Reuses the toast_send_heart layout with the error icon for a
								// centred, long custom toast.
								View toast_view = View.inflate(mContext,
										R.layout.toast_send_heart, null);
								ImageView toast_img = (ImageView) toast_view
										.findViewById(R.id.toast_img);
								TextView toast_text = (TextView) toast_view
										.findViewById(R.id.toast_text);
								toast_img
										.setImageResource(R.drawable.hud_error);
								toast_text.setText("操作失败，该用户未登录！");
								Toast toast = new Toast(mContext);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.setView(toast_view);
								toast.show();
								// 跳转至登录页面
								Intent intent = new Intent();
								intent.setClass(mContext, WXEntryActivity.class);
								// NEW_TASK with CLEAR_TASK empties the current task before the
								// login screen starts, so going back from it cannot return to this
								// page.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							} else if ("0".equals(Code)) {
								System.out.println("获取成功！");
								JSONArray dataArray = ret.getJSONArray("Data");
								// With an empty Data array only the hint text is made visible and
								// the list is given no adapter.
								if (dataArray.length() != 0) {
									// A fresh list per reply; each array element becomes one bean
									// read key by key, and every key is required.
									mBeanList = new ArrayList<>();
									for (int i = 0; i < dataArray.length(); i++) {
										JSONObject data = dataArray
												.getJSONObject(i);
										MyPKStatesItemBean mBean = new MyPKStatesItemBean();
										mBean.left_pic_id = data
												.getString("left_pic_id");
										mBean.right_pic_id = data
												.getString("right_pic_id");
										mBean.left_count = data
												.getString("left_count");
										mBean.right_count = data
												.getString("right_count");
										// The server's isbattle value is stored as pk_state, as
										// the raw string.
										mBean.pk_state = data
												.getString("isbattle");
										mBean.left_level = data
												.getString("left_level");
										mBean.right_level = data
												.getString("right_level");
										// leftText and rightText become the two descriptions.
										mBean.left_desc = data
												.getString("leftText");
										mBean.right_desc = data
												.getString("rightText");
										mBean.left_username = data
												.getString("left_username");
										mBean.right_username = data
												.getString("right_username");
										mBean.left_uid = data
												.getString("left_user_uid");
										mBean.right_uid = data
												.getString("right_user_uid");
										mBean.left_por = data
												.getString("left_user_headPictureUrl");
										mBean.right_por = data
												.getString("right_user_headPictureUrl");
										mBean.left_img_url = data
												.getString("left_pictureUrl");
										mBean.right_img_url = data
												.getString("right_pictureUrl");
										// Five chicken values per side, each read under its own
										// key and kept as a string.
										mBean.left1_chicken = data
												.getString("left1_chicken");
										mBean.left2_chicken = data
												.getString("left2_chicken");
										mBean.left3_chicken = data
												.getString("left3_chicken");
										mBean.left4_chicken = data
												.getString("left4_chicken");
										mBean.left5_chicken = data
												.getString("left5_chicken");

										mBean.right1_chicken = data
												.getString("right1_chicken");
										mBean.right2_chicken = data
												.getString("right2_chicken");
										mBean.right3_chicken = data
												.getString("right3_chicken");
										mBean.right4_chicken = data
												.getString("right4_chicken");
										mBean.right5_chicken = data
												.getString("right5_chicken");
										mBeanList.add(mBean);
									}
									// The adapter is created only after the whole array has
									// parsed, so one bad element shows nothing rather than a
									// partial list.
									MyPKStatesAdapter statesAdapter = new MyPKStatesAdapter(
											mContext, mBeanList);
									mListView.setAdapter(statesAdapter);
								} else {
									no_pk_states_text.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("网络请求失败...");
						// A network failure gives only a short toast; there is no retry, and the
						// empty-state text stays hidden.
						Toast.makeText(mContext, "网络不给力...", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.put("pic_id", pic_id);
				return map;
			}
		};
		// This tag must match the one cancelled in onDestroy; otherwise a reply arriving after the
		// page is gone still runs onResponse.
		stringRequest.setTag("RECORD_TAG");
		requestQueue.add(stringRequest);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes the page just like the back image; returning true consumes
		// the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * umeng统计分析 -- 覆盖onResume 方法
	 */
	public void onResume() {
		super.onResume();
		// Page start and resume here are matched by page end and pause in onPause.
		MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
	}

	/**
	 * umeng统计分析 -- 覆盖onPause 方法
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); 
	    MobclickAgent.onPause(this);
	}
	/**
	 * Cancelled in onDestroy, not onStop: onCreate alone sends the request, so one dropped while the
	 * user only leaves the page for a while would never be resent.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消网络请求
		requestQueue.cancelAll("RECORD_TAG");
	}
}
