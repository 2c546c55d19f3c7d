/*
 * Covers the profile-side screens. Each test signs up the accounts it needs, seeds state through
 * api calls or the server's records, then logs in and launches one activity. The coins page,
 * chicken choice, career stats, fans and follow lists and another user's profile are driven by
 * taps. Results are checked on screen, in the User singleton, in intents read through started, and
 * in the server's accounts, follows and reports. One test holds the server's lock while the
 * chicken screen is destroyed, so the unlock answer lands after the activity is gone.
 */
package com.galreno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galreno.AppTest;
import com.galreno.R;
import com.galreno.bean.User;
import com.galreno.db.DBTFriend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.RongIM;

/** Coins, chickens, career, follow and fans lists, and other users' profiles. */
public class ProfilesTest extends AppTest {

	/**
	 * Pops the next intent the activity started, so each call consumes one; asserting right after
	 * each tap keeps taps and intents paired.
	 */
	private static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void coinsPageShowsBalanceAdsRulesTasksAndTheClosedShop() throws Exception {
		signUp("13800000131", "secret");
		logIn("13800000131", "secret").finish();
		final Activity coins = launch(JiBiActivity.class, new Intent());
		// A new account shows 200 coins, the amount the chicken test later spends down to 0.
		assertEquals("200", text(coins, R.id.jibi_asset));
		final ListView ads = (ListView) coins.findViewById(R.id.jibi_ad_listview);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				// The ad list fills after launch; waiting for three rows lets the click at
				// position 1 hit a laid-out row, which opens WebActivity titled from that ad.
				return ads.getChildCount() == 3;
			}
		}, 5000);
		ads.performItemClick(ads.getChildAt(1), 1, 1);
		Intent web = started(coins);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("几几对战", web.getStringExtra("title"));
		tap(coins, R.id.jibi_rules);
		assertEquals(RuleActivity.class.getName(), started(coins).getComponent().getClassName());
		tap(coins, R.id.jibi_task);
		assertEquals(DailyTaskActivity.class.getName(), started(coins).getComponent().getClassName());
		tap(coins, R.id.jibi_shop);
		Dialog shop = ShadowDialog.getLatestDialog();
		assertEquals("商城暂未开启，请下次再来~", ((TextView) shop.findViewById(R.id.alert_msg)).getText().toString());
		shop.findViewById(R.id.alert_positive).performClick();
		assertTrue(!shop.isShowing());
	}

	@Test
	public void chickensUnlockForTheirPriceAndEquip() throws Exception {
		signUp("13800000132", "secret");
		logIn("13800000132", "secret").finish();
		// what registering on this phone stored: the chicken the account was given is in battle
		context.getSharedPreferences("13800000132jiji_state", android.content.Context.MODE_PRIVATE).edit().putString("0000", "0").commit();
		final Activity choice = launch(JijiChoiceActivity.class, new Intent());
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				// The chicken grid is built after launch, so the wait is on its second cell
				// existing rather than on any text.
				return choice.findViewById(R.id.jiji_1_2) != null;
			}
		}, 3000);
		tap(choice, R.id.jiji_1_1);
		// The button label follows the selected chicken: 已出战 for the one already equipped, the
		// price for a locked one, and 出战 once it is owned but not equipped.
		assertEquals("已出战", text(choice, R.id.choice_yes));
		tap(choice, R.id.jiji_1_2);
		assertEquals("200几币", text(choice, R.id.choice_yes));
		tap(choice, R.id.choice_yes);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return "出战".equals(text(choice, R.id.choice_yes));
			}
		}, 5000);
		// The unlock spends all 200 coins in the User singleton, and the server records 0001 among
		// the owned chickens.
		assertEquals("0", User.getInstance().getCoin());
		assertTrue(server.accounts.get("13800000132").possessChick.contains("0001"));

		// A second tap on the same button now equips the owned chicken; the wait is on the User
		// singleton, then the server's chickId is compared.
		tap(choice, R.id.choice_yes);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return "0001".equals(User.getInstance().getChick_id());
			}
		}, 5000);
		assertEquals("0001", server.accounts.get("13800000132").chickId);

		// With 0 coins left, trying to unlock the third chicken must end in the insufficient-coins
		// toast.
		tap(choice, R.id.jiji_1_3);
		tap(choice, R.id.choice_yes);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return "几币不足！".equals(lastToast());
			}
		}, 5000);
		assertEquals("几币不足！", lastToast());
	}

	@Test
	public void leavingWhileAnUnlockIsUnderWayDoesNotCrash() throws Exception {
		signUp("13800000133", "secret");
		logIn("13800000133", "secret").finish();
		ActivityController<JijiChoiceActivity> controller = Robolectric.buildActivity(JijiChoiceActivity.class).setup();
		idleFor(300);
		tap(controller.get(), R.id.jiji_1_2);
		// The click sends the unlock while the lock holds its answer back, and the activity is
		// destroyed inside the block, so the reply arrives with no live screen. The test passes if
		// the server records the purchase and the extra second of idling raises no crash.
		synchronized (server) {
			controller.get().findViewById(R.id.choice_yes).performClick();
			controller.pause().stop().destroy();
		}
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return server.accounts.get("13800000133").possessChick.contains("0001");
			}
		}, 3000);
		idleFor(1000);
		assertTrue(server.accounts.get("13800000133").possessChick.contains("0001"));
	}

	@Test
	public void careerCountsWinsOrShowsNoBest() throws Exception {
		// Seven accounts are created, with phones ending in 140 to 146: two of them post to theme
		// 3 so that battle/get can pair their pictures, and the other five vote.
		for (int i = 0; i < 7; i++) {
			signUp("1380000014" + i, "secret");
		}
		post("13800000140", "3", "赢家");
		post("13800000141", "3", "输家");
		api("battle/get");
		// Phones 142 to 146 all vote for the left picture, taken to be 140's. Account 140 then
		// shows 1 win out of 1 battle, a 100% rate, and a best level of 2.
		for (int i = 2; i < 7; i++) {
			String phone = "1380000014" + i;
			api("vote/vote", "username", phone, "accessToken", server.accounts.get(phone).accessToken,
					"battle_id", server.battles.get(0).id, "pic_id", server.battles.get(0).left.id);
		}
		logIn("13800000140", "secret").finish();
		final Activity career = launch(CareerActivity.class, new Intent().putExtra("uid", server.accounts.get("13800000140").uid));
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return "1".equals(text(career, R.id.c_win_times));
			}
		}, 5000);
		assertEquals("100%", text(career, R.id.c_win_rate));
		assertEquals("2", text(career, R.id.c_best_level));

		// This profile is for a user with no win, so the header comes from the extras and the
		// no-best layout must appear; 142's single vote counts as one help.
		final Activity other = launch(CareerActivity.class, new Intent().putExtra("uid", server.accounts.get("13800000142").uid)
				.putExtra("name", "13800000142").putExtra("head", "").putExtra("level", "1").putExtra("sex", "").putExtra("createtime", "2026-12-12"));
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return other.findViewById(R.id.c_nobest_layout).getVisibility() == View.VISIBLE;
			}
		}, 5000);
		assertEquals("1", text(other, R.id.c_help_times));
	}

	@Test
	public void followAndFansListsWithTheirButtons() throws Exception {
		signUp("13800000151", "secret");
		signUp("13800000152", "secret");
		String a = server.accounts.get("13800000151").uid;
		String b = server.accounts.get("13800000152").uid;
		// Account 152 follows 151 beforehand, so 151's fan list has one row.
		api("follow/send", "username", "13800000152", "accessToken", server.accounts.get("13800000152").accessToken, "model", "0", "follow_id", a);
		logIn("13800000151", "secret").finish();

		final Activity fans = launch(FansActivity.class, new Intent().putExtra("uid", a).putExtra("num", "1"));
		final ListView list = (ListView) fans.findViewById(R.id.mrl_follow);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return list.getChildCount() == 1;
			}
		}, 5000);
		assertEquals("13800000152", ((TextView) list.getChildAt(0).findViewById(R.id.follow_name)).getText().toString());
		// The follow button on a fan's row follows them back, and server.follows then holds both
		// directions, each stored as follower>followed.
		list.getChildAt(0).findViewById(R.id.follow_state).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return server.follows.size() == 2;
			}
		}, 5000);
		assertTrue(server.follows.contains(a + ">" + b));

		final FragmentActivity follows = launch(FollowActivity.class, new Intent().putExtra("uid", a).putExtra("num", "1"));
		final ListView list2 = (ListView) follows.findViewById(R.id.mrl_follow);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return list2.getChildCount() == 1;
			}
		}, 5000);
		// Tapping the followed user's row opens PersonVisitor for their uid.
		list2.performItemClick(list2.getChildAt(0), 0, 0);
		Intent profile = started(follows);
		assertEquals(PersonVisitor.class.getName(), profile.getComponent().getClassName());
		assertEquals(b, profile.getStringExtra("uid"));
	}

	@Test
	public void refreshShowsNewFansAndFollowsThatShareAPortrait() throws Exception {
		signUp("13800000153", "secret");
		signUp("13800000154", "secret");
		signUp("13800000155", "secret");
		String a = server.accounts.get("13800000153").uid;
		// Before the refresh, 153 follows 154 and 155 and has one fan, 154, giving 1 fan row and 2
		// follow rows.
		for (String phone : new String[] {"13800000154", "13800000155"}) {
			api("follow/send", "username", "13800000153", "accessToken", server.accounts.get("13800000153").accessToken,
					"model", "0", "follow_id", server.accounts.get(phone).uid);
		}
		api("follow/send", "username", "13800000154", "accessToken", server.accounts.get("13800000154").accessToken, "model", "0", "follow_id", a);
		logIn("13800000153", "secret").finish();
		final Activity fans = launch(FansActivity.class, new Intent().putExtra("uid", a).putExtra("num", "1"));
		final Activity follows = launch(FollowActivity.class, new Intent().putExtra("uid", a).putExtra("num", "1"));
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return ((ListView) fans.findViewById(R.id.mrl_follow)).getChildCount() == 1
						&& ((ListView) follows.findViewById(R.id.mrl_follow)).getChildCount() == 2;
			}
		}, 5000);

		// a new fan and a new follow, with no portrait like the ones already listed
		api("follow/send", "username", "13800000155", "accessToken", server.accounts.get("13800000155").accessToken, "model", "0", "follow_id", a);
		signUp("13800000156", "secret");
		api("follow/send", "username", "13800000153", "accessToken", server.accounts.get("13800000153").accessToken,
				"model", "0", "follow_id", server.accounts.get("13800000156").uid);
		// Pull-down must bring the new entries into the adapters: fans go to 1 + 1 = 2 and follows
		// to 2 + 1 = 3.
		pullDown(fans.findViewById(R.id.refresh_view));
		pullDown(follows.findViewById(R.id.refresh_view));
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return ((ListView) fans.findViewById(R.id.mrl_follow)).getAdapter().getCount() == 2
						&& ((ListView) follows.findViewById(R.id.mrl_follow)).getAdapter().getCount() == 3;
			}
		}, 5000);
		assertEquals(2, ((ListView) fans.findViewById(R.id.mrl_follow)).getAdapter().getCount());
		assertEquals(3, ((ListView) follows.findViewById(R.id.mrl_follow)).getAdapter().getCount());
	}

	@Test
	public void anotherUsersProfile() throws Exception {
		signUp("13800000161", "secret");
		signUp("13800000162", "secret");
		final String them = server.accounts.get("13800000161").uid;
		// Set through the api, so the visitor page must load the other account's nickname and
		// intro from the server.
		api("info/set", "username", "13800000161", "accessToken", server.accounts.get("13800000161").accessToken,
				"nickname", "邻居", "sex", "男", "intro", "你好");
		logIn("13800000162", "secret").finish();
		final String me = User.getInstance().getUid();

		final Activity visitor = launch(PersonVisitor.class, new Intent().putExtra("uid", them));
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return "邻居".equals(text(visitor, R.id.i_name));
			}
		}, 5000);
		assertEquals("你好", text(visitor, R.id.i_desc));
		assertEquals("关注", text(visitor, R.id.person_visitor_addFollow));
		// Opening the profile stores both the visited user and the viewer in DBTFriend.
		assertTrue(DBTFriend.isAdded(them));
		assertTrue(DBTFriend.isAdded(me));

		tap(visitor, R.id.person_visitor_addFollow);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return "已关注".equals(text(visitor, R.id.person_visitor_addFollow));
			}
		}, 5000);
		assertTrue(server.follows.contains(me + ">" + them));
		// Tapping again while following opens a sheet whose first item unfollows, after which the
		// server has no follows left.
		tap(visitor, R.id.person_visitor_addFollow);
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items)).getChildAt(0).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return "关注".equals(text(visitor, R.id.person_visitor_addFollow));
			}
		}, 5000);
		assertTrue(server.follows.isEmpty());

		tap(visitor, R.id.i_portrait);
		assertEquals(BigPhotoActivity.class.getName(), started(visitor).getComponent().getClassName());
		tap(visitor, R.id.person_win_num);
		assertEquals(them, started(visitor).getStringExtra("uid"));
		tap(visitor, R.id.i_fans);
		assertEquals(FansActivity.class.getName(), started(visitor).getComponent().getClassName());
		tap(visitor, R.id.person_visitor_chat);
		assertEquals("rong://com.galreno/conversation/private?targetId=" + them + "&title=%E9%82%BB%E5%B1%85",
				started(visitor).getData().toString());

		// The first item of the more sheet starts PersonVisitorReport. That intent is launched by
		// hand, and sending a reason must finish the page and record the reported uid at index 1.
		tap(visitor, R.id.i_more);
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items)).getChildAt(0).performClick();
		final Activity report = launch(PersonVisitorReport.class, started(visitor));
		type(report, R.id.report_reason, "广告");
		report.findViewById(R.id.report_send).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return report.isFinishing();
			}
		}, 5000);
		assertEquals(them, server.reports.get(0)[1]);
		assertTrue(RongIM.getInstance() != null);
	}
}
