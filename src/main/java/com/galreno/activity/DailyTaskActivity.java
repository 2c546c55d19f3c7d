/*
 * Shows the daily task list. onCreate finds the list view and POSTs the user's uid with Volley at
 * once. A Code 0 response turns its Data array into DailyTaskItemBean rows in tasks, then sets a
 * DailyTaskAdapter that is also given the ListView. Other codes, parse errors and network failures
 * leave the list empty.
 */
package com.galreno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.adapter.DailyTaskAdapter;
import com.galreno.bean.DailyTaskItemBean;
import com.galreno.bean.User;
import com.galreno.util.TitleBar;
import com.galreno.util.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日任务列表
 */
public class DailyTaskActivity extends Activity {

	private static final String task_url = "http://www.photo-app.example/api/index.php/v1/mission/get";
	/**
	 * Only the response handler fills this list; one load runs per onCreate.
	 */
	private final List<DailyTaskItemBean> tasks = new ArrayList<DailyTaskItemBean>();
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_task);
		TitleBar.init(this, "每日任务");
		list = (ListView) findViewById(R.id.task_list);
		loadTasks();
	}

	private void loadTasks() {
		StringRequest request = new StringRequest(Request.Method.POST, task_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject ret = new JSONObject(response);
					// Only Code 0 builds rows; any other code leaves the list empty and shows no
					// message.
					if ("0".equals(ret.getString("Code"))) {
						JSONArray data = ret.getJSONArray("Data");
						for (int i = 0; i < data.length(); i++) {
							// Every field is read with getString, so a row missing any key throws
							// and ends the loop; rows added before it stay in tasks, but the
							// adapter is never set.
							JSONObject row = data.getJSONObject(i);
							DailyTaskItemBean bean = new DailyTaskItemBean();
							bean.title = row.getString("title");
							bean.content = row.getString("content");
							bean.coin = row.getString("coin");
							// Status and counter values stay as the strings sent; no conversion
							// happens here.
							bean.isCompleted = row.getString("isCompleted");
							bean.isAwarded = row.getString("isAwarded");
							bean.pic_path = row.getString("pic_path");
							bean.times = row.getString("times");
							bean.all = row.getString("all");
							tasks.add(bean);
						}
						// The adapter is created once, after all rows are in, so no
						// notifyDataSetChanged call is needed.
						list.setAdapter(new DailyTaskAdapter(DailyTaskActivity.this, tasks, list));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A network failure is only printed to stdout.
				System.out.println("网络请求失败...");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The uid is read from User when Volley builds the body.
				map.put("uid", User.getInstance().getUid());
				return map;
			}
		};
		request.setTag("TASK_TAG");
		VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue().add(request);
	}
}
