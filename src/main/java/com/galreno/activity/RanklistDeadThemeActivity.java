/*
 * Shows a grid of pictures for one theme. onCreate reads the "theme_id" extra and binds the
 * GridView, then posts that id through the shared Volley queue. The response listener runs on the
 * main thread, parses the JSON and installs a RanklistGridAdapter. The grid is filled only when
 * Code is "0" and Data is non-empty; other codes, network errors and JSON errors leave it empty
 * and are only printed. onResume and onPause pair the analytics page start and end calls under the
 * class name.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.GridView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.adapter.RanklistGridAdapter;
import com.galreno.bean.RanklistGridItemBean;
import com.galreno.util.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RanklistDeadThemeActivity extends Activity{

	/**
	 * Runtime class name, used as the analytics page name in onResume and onPause.
	 */
	private final String TAG = this.getClass().getName();

	private GridView mGridView;
	private List<RanklistGridItemBean> mList;
	private Context context;
	/**
	 * Null if the launching intent lacks the extra; getParams then puts null into the request map.
	 */
	private String theme_id;
	private RequestQueue requestQueue = null;

	/* 请求地址URL */
	private final static String get_pic_url = "http://www.picapp.example/api/index.php/v1/theme/getdeadtheme";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranklist);
		this.context = this;
		// The queue is obtained with the application context, not the activity.
		requestQueue = VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue();
		theme_id = getIntent().getStringExtra("theme_id");
		initViews();
		// initViews must run before initData, because the response listener dereferences
		// mGridView.
		initData();
	}
	
	private void initViews() {

		mGridView = (GridView) findViewById(R.id.ranklist_gridView);

	}

	private void initData() {

		StringRequest stringRequest = new StringRequest(
				com.android.volley.Request.Method.POST, get_pic_url,

				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						System.out.println("网络请求成功...");
						System.out.println(s);

						try {
							JSONObject ret = new JSONObject(s);
							String Code = ret.getString("Code");
							// "1000" is only printed; any Code other than "1000" or "0" is ignored
							// silently.
							if ("1000".equals(Code)) {
								System.out.println("参数错误！");
							} else if ("0".equals(Code)){
								System.out.println("获取成功！");
								JSONArray dataArray = ret.getJSONArray("Data");
								// Only the first element of Data is read, and its "picture" array
								// supplies the items in server order.
								if (dataArray.length() != 0) {
									mList = new ArrayList<RanklistGridItemBean>();
									JSONArray picArray  = dataArray.getJSONObject(0).getJSONArray("picture");
									for (int j = 0; j < picArray.length(); j++) {
										JSONObject pic = picArray.getJSONObject(j);
										RanklistGridItemBean gBean = new RanklistGridItemBean();
										gBean.ranklist_pic_id = pic.getString("id");
										gBean.ranklist_img_url = pic.getString("thumb_pic");
										gBean.ranklist_desc = pic.getString("content");
										gBean.ranklist_uid = pic.getString("uid");
										gBean.ranklist_level = pic.getString("level");
										gBean.ranklist_nickname = pic.getString("username");
										gBean.ranklist_por_url = pic.getString("headPicUrl");
										// Rank is the zero-based index as text, so the third
										// picture gets "2".
										gBean.ranklist_rank = j+"";
										mList.add(gBean);
									}
									// Each successful response replaces mList and builds a new
									// adapter rather than appending.
									RanklistGridAdapter mAdapter = new RanklistGridAdapter(context, mList, mGridView);
									mGridView.setAdapter(mAdapter);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println("网络请求失败...");
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id",theme_id);
				return map;
			}
		};
		stringRequest.setTag("RANKLIST_TAG");
		requestQueue.add(stringRequest);

	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back finishes the activity and consumes the event; other keys use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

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
