/*
 * Builds a tabbed ranking screen from the themes the server returns. onCreate links page changes
 * to selectTab and starts loadThemes. A Code 0 response fills the parallel themes and themeIds
 * lists. showTabs then inflates one tab per theme, sets a pager adapter that makes a
 * RanklistFragmentOne per page, and jumps to the theme named by the theme_id extra. Tab clicks
 * move the pager, and the pager's page callback marks the matching tab, so the two stay in step.
 */
package com.galreno.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.fragment.RanklistFragmentOne;
import com.galreno.util.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签栏的排行榜页面：每个主题一个标签，每页一个RanklistFragmentOne
 */
public class IndicatorFragmentActivity extends FragmentActivity {

	private static final String ranklist_url = "http://www.app-server.example/api/index.php/v1/theme/getrank";
	/**
	 * Same order and length as themeIds; index i in both lists is the same theme.
	 */
	private final List<String> themes = new ArrayList<String>();
	private final List<String> themeIds = new ArrayList<String>();
	private LinearLayout tabs;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranklist_tabs);
		tabs = (LinearLayout) findViewById(R.id.ranklist_tabs);
		pager = (ViewPager) findViewById(R.id.ranklist_pager);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		loadThemes();
	}

	private void loadThemes() {
		StringRequest request = new StringRequest(Request.Method.POST, ranklist_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject ret = new JSONObject(response);
					if ("0".equals(ret.getString("Code"))) {
						JSONArray data = ret.getJSONArray("Data");
						for (int i = 0; i < data.length(); i++) {
							themes.add(data.getJSONObject(i).getString("theme"));
							// Both lists are appended in the same loop step, which keeps their
							// indexes aligned.
							themeIds.add(data.getJSONObject(i).getString("id"));
						}
						showTabs();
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
		});
		request.setTag("RANKLIST_TAG");
		VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue().add(request);
	}

	private void showTabs() {
		for (int i = 0; i < themes.size(); i++) {
			// Copied to a final local so each tab's listener keeps its own index.
			final int position = i;
			TextView tab = (TextView) View.inflate(this, R.layout.item_ranklist_tab, null);
			tab.setText(themes.get(i));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabs.addView(tab);
		}
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Each page gets only its index, as the string argument pos; no theme id is
				// passed.
				Fragment fragment = new RanklistFragmentOne();
				Bundle args = new Bundle();
				args.putString("pos", String.valueOf(position));
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				// The page count comes from themes, so tabs and pages match one to one.
				return themes.size();
			}
		});
		// Needed because moving to page 0 while already there fires no onPageSelected; for an
		// unknown or missing theme_id, indexOf returns -1, which max turns into 0.
		selectTab(0);
		// 打开时停在点开的那个主题（intent 的 theme_id）的标签上
		pager.setCurrentItem(Math.max(0, themeIds.indexOf(getIntent().getStringExtra("theme_id"))));
	}

	/**
	 * Exactly one tab ends up selected, or none if position is past the last tab.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling by tag drops a pending theme request, so its callback does not build tabs
		// after the screen stops.
		VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue().cancelAll("RANKLIST_TAG");
	}
}
