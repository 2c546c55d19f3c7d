/*
 * Shows one page of a ranking list as a grid of pictures. Once the activity exists, it reads its
 * page index "pos" from the arguments, finds the grid and posts a Volley request to the rank
 * endpoint. The response's Data array holds one entry per page. This fragment takes the entry at
 * pos and turns its picture array into grid items for RanklistGridAdapter. The layout itself comes
 * from RanklistBaseFragment's onCreateView.
 */
package com.galreno.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.activity.RanklistActivity;
import com.galreno.adapter.RanklistGridAdapter;
import com.galreno.bean.RanklistGridItemBean;
import com.galreno.bean.RanklistItemBean;
import com.galreno.util.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RanklistFragmentOne extends RanklistBaseFragment {

	private static final String ranklist_url = "http://www.app-server.example/api/index.php/v1/theme/getrank";
	private LinearLayout mLayout;
	private GridView mGridView;
	private RanklistActivity mMainActivity;
	private View ranklistLayout;
	private RequestQueue requestQueue = null;
	/**
	 * Index into the response's Data array for this page, parsed from the "pos" argument string; a
	 * non-numeric value throws NumberFormatException in onActivityCreated.
	 */
	private int pos;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast fails unless the host is a RanklistActivity; it supplies the application
		// context for the Volley queue and the context for the adapter.
		mMainActivity = (RanklistActivity) getActivity();
		ranklistLayout = getView();
		requestQueue = VolleySingleton.getVolleySingleton(mMainActivity.getApplicationContext()).getRequestQueue();
		pos = Integer.parseInt(getArguments().getString("pos"));
		System.out.println("Fragment pos：" + pos);
		// initViews must run first so that mGridView is set before the response listener uses it.
		initViews();
		initDatas();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// 各个View申明的初始化
	private void initViews() {
		mGridView = (GridView) ranklistLayout.findViewById(R.id.ranklist_gridView);
		mLayout = (LinearLayout) ranklistLayout.findViewById(R.id.mLayout);
	}

	private void initDatas() {
    	StringRequest stringRequest = new StringRequest(Request.Method.POST, ranklist_url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("网络请求成功...");

				System.out.println(response);
				try {
					JSONObject ret = new JSONObject(response);
					// Code "1000" is logged as a parameter error and "0" means success; any other
					// code is ignored and the grid stays empty.
					String Code = ret.getString("Code");
					if ("1000".equals(Code)) {
						System.out.println("参数错误！");
					} else if ("0".equals(Code)) {
						System.out.println("获取成功！");
						JSONArray dataArray = ret.getJSONArray("Data");
						// An empty Data array leaves the grid without an adapter. A pos past the
						// end makes getJSONObject throw JSONException, which the catch below only
						// prints.
						if (dataArray.length() != 0) {
							JSONObject data = dataArray.getJSONObject(pos);
							RanklistItemBean mBean = new RanklistItemBean();
							mBean.mList = new ArrayList<RanklistGridItemBean>();
							JSONArray picArray = data.getJSONArray("picture");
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
								// Rank is the 0-based position in the picture array, so the first
								// picture gets "0" and the second "1".
								gBean.ranklist_rank = j + "";
								mBean.mList.add(gBean);
							}
							// A new adapter is built for each response from this page's list
							// alone.
							RanklistGridAdapter mAdapter = new RanklistGridAdapter(mMainActivity, mBean.mList, mGridView);
							mGridView.setAdapter(mAdapter);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
    	}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				System.out.println("网络请求失败...");
			}
    	}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				// Sent as the form body of the POST. offset is always 0, so every page sends the
				// same request and differs only in which Data entry it reads.
				map.put("offset", 0 + "");

				return map;
			}
    		
    	};

		// The tag lets callers cancel these requests with RequestQueue.cancelAll and the same tag.
		stringRequest.setTag("RANKLIST_TAG");
		requestQueue.add(stringRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(RanklistFragmentOne.class.getSimpleName()); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(RanklistFragmentOne.class.getSimpleName());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// System.gc is only a hint to the VM, which may not run a collection.
		System.gc();
	}

}
