/*
 * Shows the user's own pictures in a grid that keeps loading as it scrolls; tapping one opens
 * MyPKStatesActivity for that picture's id. loadPictures POSTs the uid, a fixed model value and
 * the current item count as offset, appends each returned id and thumbnail, then refreshes the
 * adapter and the empty view. Mugen calls onLoadMore near the end of the grid. The isLoading flag
 * is set before each request and cleared in both callbacks, which stops a second page from
 * starting while one is in flight. hasLoadedAllItems always returns false, so every scroll to the
 * end asks for more.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.adapter.SingleGridViewAdapter;
import com.galreno.bean.SingleImageItemBean;
import com.galreno.bean.User;
import com.galreno.util.TitleBar;
import com.galreno.util.VolleySingleton;
import com.galreno.view.attachers.Mugen;
import com.galreno.view.attachers.MugenCallbacks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的对战：自己的图片，点击查看这张图片的PK记录
 */
public class FightMessages extends Activity {

	private static final String get_pic_url = "http://www.sketchpad.example/api/index.php/v1/user/getpicture";
	/**
	 * The adapter, the click handler and the offset all share this list, so its size is where the
	 * next page starts.
	 */
	private final List<SingleImageItemBean> pictures = new ArrayList<SingleImageItemBean>();
	private SingleGridViewAdapter adapter;
	/**
	 * True from the start of a request until its response or error arrives; Mugen reads it.
	 */
	private boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fight_messages);
		TitleBar.init(this, "我的对战");
		GridView grid = (GridView) findViewById(R.id.fight_messages_grid);
		adapter = new SingleGridViewAdapter(this, pictures, 0);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FightMessages.this, MyPKStatesActivity.class);
				// position indexes pictures directly; rows are only ever appended, so the order
				// matches the grid.
				intent.putExtra("pic_id", pictures.get(position).pic_id);
				startActivity(intent);
			}
		});
		// The first page is requested before Mugen attaches; after that, Mugen drives paging.
		loadPictures();
		// 滚动至底加载下一页
		Mugen.with(grid, new MugenCallbacks() {
			@Override
			public void onLoadMore() {
				loadPictures();
			}

			@Override
			public boolean isLoading() {
				return isLoading;
			}

			@Override
			public boolean hasLoadedAllItems() {
				return false;
			}
		}).start();
	}

	private void loadPictures() {
		isLoading = true;
		// The offset is taken when the request is built: with 0 items it sends 0, and after 20
		// items it sends 20.
		final String offset = String.valueOf(pictures.size());
		StringRequest request = new StringRequest(Request.Method.POST, get_pic_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The flag is cleared before parsing, so a bad response cannot leave loading stuck
				// on.
				isLoading = false;
				try {
					JSONObject ret = new JSONObject(response);
					if ("0".equals(ret.getString("Code"))) {
						JSONArray data = ret.getJSONArray("Data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject row = data.getJSONObject(i);
							SingleImageItemBean bean = new SingleImageItemBean();
							bean.pic_id = row.getString("id");
							bean.thumb_pic_url = row.getString("thumb_pic");
							pictures.add(bean);
						}
					}
					// The empty view shows only while nothing at all has loaded; an empty later
					// page keeps existing items visible.
					findViewById(R.id.fight_messages_empty).setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				isLoading = false;
				// A failure only logs, and the next scroll to the end tries the same offset again.
				System.out.println("网络请求失败...");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", User.getInstance().getUid());
				map.put("model", "0");
				map.put("offset", offset);
				return map;
			}
		};
		request.setTag("GET_PIC_TAG");
		VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue().add(request);
	}
}
