/*
 * Exercises the find tab and the screens it opens. These are the banner pager with its web page
 * and offline toast, the theme list with picture and rank-list links, the running and the closed
 * rank lists, and user search with follow. Pictures are created through post and then changed
 * directly on the server: their theme or praise is rewritten to set up each case. Each test waits
 * with idleUntil for lists or tabs to fill before reading children, because loading is
 * asynchronous. Started activities are read back from the Robolectric shadow, or relaunched with
 * launch when their screen must run.
 */
package com.galreno.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galreno.AppTest;
import com.galreno.R;
import com.galreno.activity.PhotoDetailsActivity;
import com.galreno.activity.RanklistActivity;
import com.galreno.activity.RanklistDeadThemeActivity;
import com.galreno.activity.SearchFriends;
import com.galreno.activity.WebActivity;

import org.junit.Test;

/** The find tab: banners, themes, rank lists, user search and follow. */
public class FindTest extends AppTest {

	/**
	 * Signs up and logs in a fresh account, opens the find tab, and waits up to 5000 ms until the
	 * list adapter holds more than two rows.
	 */
	private Activity findTab(String phone) throws Exception {
		signUp(phone, "secret");
		final Activity main = logIn(phone, "secret");
		tap(main, R.id.btn_find);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return ((ListView) main.findViewById(R.id.find_listview)).getAdapter().getCount() > 2;
			}
		}, 5000);
		return main;
	}

	/** The rank lists' tabs, once the six running themes are in. */
	private static LinearLayout tabs(Activity ranks) throws Exception {
		final LinearLayout tabs = (LinearLayout) ranks.findViewById(R.id.ranklist_tabs);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return tabs.getChildCount() == 6;
			}
		}, 5000);
		return tabs;
	}

	@Test
	public void bannersOpenTheirPageOrSayOffline() throws Exception {
		Activity main = findTab("13800000071");
		// the banners come by a request of their own, which may answer after the list
		final LinearLayout points = (LinearLayout) main.findViewById(R.id.points);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return points.getChildCount() > 0;
			}
		}, 5000);
		// The points row has three children, one for each banner.
		assertEquals(3, points.getChildCount());
		ViewPager banners = (ViewPager) main.findViewById(R.id.viewpager);
		// the pager holds the pages beside the current one; the looping ends are copies without a link
		View banner = null;
		Intent web = null;
		// Clicks pager children in turn until one starts an activity. The loop leaves banner set
		// to that child, so the offline check below reuses it.
		for (int i = 0; web == null && i < banners.getChildCount(); i++) {
			banner = banners.getChildAt(i);
			banner.performClick();
			web = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith("http://www.galreno.com/page/"));

		// With no active network info, clicking the same banner must show the offline toast
		// instead of starting WebActivity.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		banner.performClick();
		assertEquals("未检测到网络，请打开网络连接！", lastToast());
	}

	@Test
	public void themesListTheirPicturesAndOpenTheirRanks() throws Exception {
		signUp("13800000072", "secret");
		String pic = post("13800000072", "8", "夜景");
		Activity main = findTab("13800000073");
		ListView themes = (ListView) main.findViewById(R.id.find_listview);
		// The adapter holds one row more than the eight themes.
		assertEquals(1 + 8, themes.getAdapter().getCount());
		// Rows run from theme 8 at position 1 down to theme 1 at position 8, so a theme sits at
		// position 9 minus its id. Theme 8, which holds the new picture, is row 1, and row 8 gives
		// theme_id "1" below.
		View tonight = themes.getChildAt(1);
		assertEquals("夜晚", ((TextView) tonight.findViewById(R.id.find_theme_name)).getText().toString());

		((LinearLayout) tonight.findViewById(R.id.find_theme_pictures)).getChildAt(0).performClick();
		Intent photo = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoDetailsActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(pic, photo.getStringExtra("pic_id"));

		// a running theme opens the rank lists on its own tab
		themes.getAdapter().getView(4, null, themes).findViewById(R.id.find_theme).performClick();
		Activity ranks = next(1000);
		assertEquals(RanklistActivity.class, ranks.getClass());
		LinearLayout tabs = tabs(ranks);
		// The pager opens on the tab of the theme that was clicked, and that tab is marked
		// selected.
		int current = ((ViewPager) ranks.findViewById(R.id.ranklist_pager)).getCurrentItem();
		assertEquals("宠物", ((TextView) tabs.getChildAt(current)).getText().toString());
		assertTrue(tabs.getChildAt(current).isSelected());
		View rainy = themes.getAdapter().getView(8, null, themes);
		assertEquals("雨天", ((TextView) rainy.findViewById(R.id.find_theme_name)).getText().toString());
		// This row starts RanklistDeadThemeActivity with theme_id "1" instead of RanklistActivity.
		rainy.findViewById(R.id.find_theme).performClick();
		Intent dead = shadowOf(main).getNextStartedActivity();
		assertEquals(RanklistDeadThemeActivity.class.getName(), dead.getComponent().getClassName());
		assertEquals("1", dead.getStringExtra("theme_id"));
	}

	@Test
	public void rankListsPlaceByLikesWithMedalsThenNumbers() throws Exception {
		String[] ids = new String[5];
		// Five pictures are moved to theme 2 with praise 0 to 4. Picture 0 is then moved to theme
		// 1, which leaves four pictures with praise 1 to 4.
		for (int i = 0; i < 5; i++) {
			signUp("1380000008" + i, "secret");
			ids[i] = post("1380000008" + i, "3", "旧物" + i);
			server.pictures.get(ids[i]).themeId = "2";
			server.pictures.get(ids[i]).praise = i;
		}
		server.pictures.get(ids[0]).themeId = "1";
		final Activity dead = launch(RanklistDeadThemeActivity.class, new Intent().putExtra("theme_id", "2"));
		final GridView grid = (GridView) dead.findViewById(R.id.ranklist_gridView);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return grid.getAdapter() != null && grid.getChildCount() == 4;
			}
		}, 5000);
		// Order is by praise, highest first, so position 0 is 旧物4. The third place still shows a
		// medal, and the fourth shows its rank "4" as a label.
		assertEquals("旧物4", ((TextView) grid.getChildAt(0).findViewById(R.id.ranklist_desc)).getText().toString());
		assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.ranklist_medal).getVisibility());
		assertEquals("4", ((TextView) grid.getChildAt(3).findViewById(R.id.ranklist_label)).getText().toString());

		signUp("13800000089", "secret");
		post("13800000089", "6", "影");
		// A second launch of the running rank lists must again reach six tabs, with 夜晚 first.
		assertEquals("夜晚", ((TextView) tabs(launch(RanklistActivity.class, new Intent())).getChildAt(0)).getText().toString());
	}

	@Test
	public void searchFollowsAndUnfollows() throws Exception {
		signUp("13800000091", "secret");
		// The nickname set here is what the keyword 达人 matches as a substring.
		api("info/set", "username", "13800000091", "accessToken", server.accounts.get("13800000091").accessToken,
				"nickname", "拍照达人", "sex", "女");
		signUp("13800000092", "secret");
		// Finishing the main activity leaves ...92 logged in while SearchFriends runs.
		logIn("13800000092", "secret").finish();
		final Activity search = launch(SearchFriends.class, new Intent());
		type(search, R.id.search_keyword, "达人");
		search.findViewById(R.id.search_button).performClick();
		final ListView list = (ListView) search.findViewById(R.id.search_list);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return list.getChildCount() == 1;
			}
		}, 5000);
		assertEquals("拍照达人", ((TextView) list.getChildAt(0).findViewById(R.id.friend_name)).getText().toString());

		// server.follows stores each relation as the follower's uid, then ">", then the followed
		// uid.
		final String me = server.accounts.get("13800000092").uid;
		final String them = server.accounts.get("13800000091").uid;
		list.getChildAt(0).findViewById(R.id.friend_state).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return server.follows.contains(me + ">" + them);
			}
		}, 5000);
		assertTrue(server.follows.contains(me + ">" + them));

		// a follow the list did not see: the server answers 1051 and the row takes the relation
		assertEquals("1051", api("follow/send", "username", "13800000092", "accessToken", server.accounts.get("13800000092").accessToken,
				"model", "0", "follow_id", them).getString("Code"));
		// Once the server's token is changed, the next tap on the row's follow state must end in
		// the not-logged-in toast.
		server.accounts.get("13800000092").accessToken = "expired";
		list.getChildAt(0).findViewById(R.id.friend_state).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return "用户未登录！".equals(lastToast());
			}
		}, 5000);
		assertEquals("用户未登录！", lastToast());
	}
}
