/*
 * Shows the user's coin balance with links to a shop notice, the rules, daily tasks, and a list of
 * ads fetched from a web service. onCreate gets the shared Volley queue, wires up the views, then
 * sends one GET request whose response fills bannerBeanList and the list's adapter. Tapping a list
 * row opens WebActivity with that row's link and title, read from bannerBeanList by position.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.adapter.JiBiAdAdapter;
import com.galreno.bean.BannerBean;
import com.galreno.bean.User;
import com.galreno.util.VolleySingleton;
import com.galreno.view.JituAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiBiActivity extends Activity {

	private final String TAG = this.getClass().getName();
	private ImageView jibi_back;
	private TextView jibi_task, jibi_coin;
	private LinearLayout jibi_shop, jibi_rules;

	private ListView mListView;

	/**
	 * This is the shared queue from VolleySingleton, built on the application context, so it is
	 * not tied to this activity.
	 */
	private RequestQueue requestQueue = null;
	/**
	 * Null until a successful response is parsed; rows can only be clicked once the adapter built
	 * from this list is set.
	 */
	private List<BannerBean> bannerBeanList;
	private Context mContext;

	private static final String banner_url = "http://www.service.example/api/index.php/v1/ad/get";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jibi);
		mContext = this;
		// The queue must exist before getAdData adds its request.
		initVolleyRequest();
		initViews();
		getAdData();
	}

	private void initVolleyRequest() {
		requestQueue = VolleySingleton.getVolleySingleton(
				getApplicationContext()).getRequestQueue();
	}

	private void initViews() {
		jibi_back = (ImageView) findViewById(R.id.jibi_back);
		jibi_shop = (LinearLayout) findViewById(R.id.jibi_shop);
		jibi_rules = (LinearLayout) findViewById(R.id.jibi_rules);
		mListView = (ListView) findViewById(R.id.jibi_ad_listview);
		jibi_task = (TextView) findViewById(R.id.jibi_task);
		jibi_coin = (TextView) findViewById(R.id.jibi_asset);
		// The balance is read once from the User singleton, when the views are created.
		jibi_coin.setText(User.getInstance().getCoin());
		jibi_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JiBiActivity.this.finish();
			}
		});

		jibi_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shop is not opened; a non-cancelable dialog with a notice is shown instead.
				new JituAlertDialog(mContext).builder()
						.setMsg("商城暂未开启，请下次再来~").setCancelable(false).show();
			}
		});

		jibi_rules.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent();
				intent2.setClass(JiBiActivity.this, RuleActivity.class);
				startActivity(intent2);
			}
		});

		jibi_task.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent3 = new Intent();
				intent3.setClass(JiBiActivity.this, DailyTaskActivity.class);
				startActivity(intent3);
			}
		});

		// position indexes bannerBeanList directly because the adapter is built from that same
		// list.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(JiBiActivity.this, WebActivity.class);
				intent.putExtra("url", bannerBeanList.get(position).web_url);
				intent.putExtra("title", bannerBeanList.get(position).title);
				System.out.println("url:"
						+ bannerBeanList.get(position).web_url);
				System.out.println("title:"
						+ bannerBeanList.get(position).title);
				startActivity(intent);
			}
		});

	}

	/**
	 * The request is asynchronous: Volley delivers the listener callbacks later on the main
	 * thread, so they may update the views.
	 */
	private void getAdData() {
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				banner_url, new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						System.out.println("Banner网络请求成功...");
						System.out.println(s);

						try {
							JSONObject ret = new JSONObject(s);
							String Code = ret.getString("Code");

							// Only a Code of "0" counts as success; any other code leaves the list
							// as it was, with no message to the user.
							if ("0".equals(Code)) {
								System.out.println("Banner获取成功！");

								JSONArray dataArray = ret.getJSONArray("Data");
								// A fresh list replaces any earlier one, so repeated responses
								// don't pile up rows.
								bannerBeanList = new ArrayList<BannerBean>();
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject data = dataArray
											.getJSONObject(i);
									BannerBean mBean = new BannerBean();
									mBean.title = data.getString("title");
									mBean.content = data.getString("content");
									// thumb_path supplies the thumbnail URL, and original_path
									// supplies the page that a click opens.
									mBean.thumb_pic_url = data
											.getString("thumb_path");
									mBean.web_url = data
											.getString("original_path");
									bannerBeanList.add(mBean);
								}
								
								JiBiAdAdapter mAdapter = new JiBiAdAdapter(mContext,
										bannerBeanList);
								
								mListView.setAdapter(mAdapter);
							}

						} catch (JSONException e) {
							// A missing field in any element throws here, which ends the loop
							// before the adapter is set, so that response shows no rows.
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network failures are only logged; the list stays empty.
						System.out.println("网络请求失败...");
					}
				});
		// The tag lets pending requests be cancelled as a group through the queue's cancelAll.
		stringRequest.setTag("FIND_TAG");
		requestQueue.add(stringRequest);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			this.finish();
			ret = true;
		}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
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
