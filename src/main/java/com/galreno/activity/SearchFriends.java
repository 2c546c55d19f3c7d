/*
 * Searches users by nickname and lists them; tapping a row opens PersonVisitor with that user's
 * uid. The search button rejects blank input; otherwise search POSTs the account and the trimmed
 * nickname with Volley. Each response clears the list before adding rows from a Code 0 Data array,
 * so new results replace old ones rather than pile up. An empty result shows a not-found toast.
 * FriendListAdapter shares the friends list and is refreshed after each parse.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.adapter.FriendListAdapter;
import com.galreno.bean.FriendFind;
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
 * 按昵称搜索用户，可关注或取消关注，点击进入其主页
 */
public class SearchFriends extends Activity {

	private static final String search_url = "http://www.galreno.com/api/index.php/v1/user/search";
	/**
	 * The adapter and the click handler both read this list; it changes only in the Volley
	 * response callback, followed by notifyDataSetChanged.
	 */
	private final List<FriendFind> friends = new ArrayList<FriendFind>();
	private FriendListAdapter adapter;
	private EditText keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friends);
		TitleBar.init(this, "搜索用户");
		keyword = (EditText) findViewById(R.id.search_keyword);
		ListView list = (ListView) findViewById(R.id.search_list);
		adapter = new FriendListAdapter(this, friends);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchFriends.this, PersonVisitor.class);
				// position indexes friends directly, the same list the adapter draws from.
				intent.putExtra("uid", friends.get(position).getUid());
				startActivity(intent);
			}
		});
		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (keyword.getText().toString().trim().length() == 0) {
					Toast.makeText(SearchFriends.this, "请输入昵称", Toast.LENGTH_SHORT).show();
				} else {
					// Leading and trailing spaces are removed before sending, so " tom " searches
					// for "tom".
					search(keyword.getText().toString().trim());
				}
			}
		});
	}

	private void search(final String nickname) {
		StringRequest request = new StringRequest(Request.Method.POST, search_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject ret = new JSONObject(response);
					// The list is cleared even when Code is not 0, so a failed search also removes
					// old results.
					friends.clear();
					if ("0".equals(ret.getString("Code"))) {
						JSONArray data = ret.getJSONArray("Data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject row = data.getJSONObject(i);
							FriendFind friend = new FriendFind();
							friend.setUid(row.getString("uid"));
							friend.setNickname(row.getString("nickname"));
							friend.setHeadPicPath(row.getString("head_pic_path"));
							// relation is stored as the raw string from the server.
							friend.setRelation(row.getString("relation"));
							friends.add(friend);
						}
					}
					// Covers both no matches and a non-zero Code, since either one leaves the list
					// empty.
					if (friends.isEmpty()) {
						Toast.makeText(SearchFriends.this, "没有找到该用户", Toast.LENGTH_SHORT).show();
					}
					// Runs in every parsed case, so results that were cleared also disappear from
					// the screen.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(SearchFriends.this, "您的网络好像出了一些问题,请重试", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", User.getInstance().getAccount());
				// nickname is the value captured when the button was tapped, not the field's
				// current text.
				map.put("nickname", nickname);
				return map;
			}
		};
		request.setTag("SEARCH_TAG");
		VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue().add(request);
	}
}
