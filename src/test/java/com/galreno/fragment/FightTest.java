/*
 * Drives the home tab's battle and revival screens against a test server whose battles, votes,
 * revivals and accounts the tests read and change directly. Each test creates accounts and
 * pictures with AppTest helpers and logs in. It then acts on views and waits with idleUntil until
 * the expected view or server state appears. Fixed idleFor waits are used only where the expected
 * result is that nothing happens. The tests cover a vote, the refusal of a vote on one's own
 * picture, a rejected token sending the user back to WXEntryActivity, empty slots, a round that
 * arrives across pause and resume, and votes for and against a revival.
 */
package com.galreno.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galreno.AppTest;
import com.galreno.R;
import com.galreno.activity.MainActivity;
import com.galreno.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.ApiServer;

/** The home tab's battles and revivals. */
public class FightTest extends AppTest {

	/**
	 * Returns the last element of server.battles, the one created most recently. Call it only
	 * after a battle exists, because an empty list makes the index -1.
	 */
	private ApiServer.Battle battle() {
		return server.battles.get(server.battles.size() - 1);
	}

	/**
	 * Logs in with the shared password and waits up to 5000 ms until the left slot's id view
	 * exists and shows the expected phone. Callers then start with a round already on screen.
	 */
	private Activity showsBattle(String phone, final String left) throws Exception {
		final Activity main = logIn(phone, "secret");
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return main.findViewById(R.id.leftId) != null && left.equals(text(main, R.id.leftId));
			}
		}, 5000);
		return main;
	}

	@Test
	public void voteDropsTheVotersChickenOnItsSide() throws Exception {
		signUp("13800000031", "secret");
		signUp("13800000032", "secret");
		signUp("13800000033", "secret");
		post("13800000031", "3", "左边的早餐");
		post("13800000032", "3", "右边的早餐");

		// The first post is expected on the left and the second on the right, so the third user
		// sees ...31 on the left.
		Activity main = showsBattle("13800000033", "13800000031");
		assertEquals("早餐", text(main, R.id.tv_theme));
		assertEquals("右边的早餐", text(main, R.id.rightDescription));
		main.findViewById(R.id.rightLike).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				// The test waits on the vote count first, so that reading index 0 below never
				// meets an empty list.
				return battle().rightVotes.size() == 1;
			}
		}, 5000);
		// Each recorded vote is a String array, and index 1 must hold "0000". After the vote, the
		// first drop view on the right side must be visible.
		assertEquals("0000", battle().rightVotes.get(0)[1]);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rightDropJJ0).getVisibility());
	}

	@Test
	public void ownPictureIsRefusedAndABadTokenReturnsToLogin() throws Exception {
		signUp("13800000034", "secret");
		signUp("13800000035", "secret");
		post("13800000034", "4", "mine");
		post("13800000035", "4", "theirs");

		Activity main = showsBattle("13800000034", "13800000034");
		main.findViewById(R.id.leftLike).performClick();
		// A fixed wait is used because success means no vote arrives, and there is no state change
		// to wait for.
		idleFor(2500);
		assertTrue(battle().leftVotes.isEmpty());

		// Only the server's copy of the token changes, so the app's next vote carries a token the
		// account no longer has. The test expects the app to start WXEntryActivity.
		server.accounts.get("13800000034").accessToken = "expired";
		main.findViewById(R.id.rightLike).performClick();
		Activity next = next(5000);
		assertNotNull(next);
		assertEquals(WXEntryActivity.class, next.getClass());
	}

	@Test
	public void aRoundAskedForBeforeTheAppWasLeftShowsWhenItReturns() throws Exception {
		signUp("13800000037", "secret");
		signUp("13800000038", "secret");
		signUp("13800000039", "secret");
		post("13800000037", "3", "左边的早餐");
		post("13800000038", "3", "右边的早餐");
		logIn("13800000039", "secret").finish();
		ActivityController<MainActivity> controller;
		// the user switches to another app while the first round is on its way
		synchronized (server) {
			// Setup, pause and stop all run while the server's lock is held, so the first round
			// asked for during setup cannot complete before the activity is stopped.
			controller = Robolectric.buildActivity(MainActivity.class).setup();
			controller.pause().stop();
		}
		// Restart and resume run after the lock is released. The wait below then checks that the
		// round asked for before the stop still fills the screen.
		controller.restart().resume();
		final Activity main = controller.get();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return main.findViewById(R.id.leftId) != null && "13800000037".equals(text(main, R.id.leftId));
			}
		}, 5000);
		assertNotNull(main.findViewById(R.id.rightDescription));
		assertEquals("右边的早餐", text(main, R.id.rightDescription));
	}

	@Test
	public void emptyServerShowsTheEmptySlots() throws Exception {
		signUp("13800000036", "secret");
		final Activity main = logIn("13800000036", "secret");
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				// With no pictures on the server, leftJJ4 and rightJJ0 become visible.
				return main.findViewById(R.id.leftJJ4) != null && main.findViewById(R.id.leftJJ4).getVisibility() == View.VISIBLE;
			}
		}, 5000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rightJJ0).getVisibility());
		// nothing to vote for yet
		main.findViewById(R.id.leftLike).performClick();
		idleFor(2000);
		// A vote on an empty round must neither finish the activity nor create a battle on the
		// server.
		assertFalse(main.isFinishing());
		assertTrue(server.battles.isEmpty());
	}

	@Test
	public void revivalVoteForAndAgainst() throws Exception {
		// Creates phones ...40 to ...46. ...40 and ...41 post in theme 5 to form a battle, and
		// ...42 to ...46 are the voters.
		for (int i = 0; i < 7; i++) {
			signUp("1380000004" + i, "secret");
		}
		post("13800000040", "5", "猫");
		post("13800000041", "5", "狗");
		// After this call a battle exists, which battle() reads for its id and its right picture's
		// id.
		api("battle/get");
		for (int i = 2; i < 7; i++) {
			String phone = "1380000004" + i;
			api("vote/vote", "username", phone, "accessToken", server.accounts.get(phone).accessToken,
					"battle_id", battle().id, "pic_id", battle().right.id);
		}
		// Five votes, all for the right picture, leave exactly one revival on the server. Its
		// picture belongs to ...40, as resur_id shows later.
		assertEquals(1, server.revivals.size());
		// ...42's new picture is what the logged-in user ...47 first sees on the left.
		post("13800000042", "5", "兔子");

		signUp("13800000047", "secret");
		final Activity main = showsBattle("13800000047", "13800000042");
		// the next round after a vote is a battle or a revival at random: vote until a revival shows
		for (int tries = 0; tries < 30 && main.findViewById(R.id.resur_img) == null; tries++) {
			main.findViewById(R.id.leftLike).performClick();
			idleUntil(new Condition() {
				@Override
				public boolean holds() {
					return main.findViewById(R.id.resur_img) != null;
				}
			}, 2500);
		}
		assertEquals("13800000040", text(main, R.id.resur_id));
		// resur_rightLike counts as a vote for the revival, as the wait on forVotes shows.
		main.findViewById(R.id.resur_rightLike).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return server.revivals.get(0).forVotes.size() == 1;
			}
		}, 5000);
		assertEquals(1, server.revivals.get(0).forVotes.size());

		String phone = "13800000041";
		// Through the API, pic_id "0" records a vote against the revival. The call returns Code
		// "0" and againstVotes grows to 1.
		assertEquals("0", api("vote/votereborn", "username", phone, "accessToken", server.accounts.get(phone).accessToken,
				"reborn_id", server.revivals.get(0).id, "pic_id", "0").getString("Code"));
		assertEquals(1, server.revivals.get(0).againstVotes.size());
	}
}
