/*
 * Covers the follow feed of the home tab: the followed user's pictures and the links from a row.
 * It also checks that heart taps, which update the shown count at once, reach the server as praise
 * on the right picture, even when the user moves on to another picture between taps. Each test
 * makes one account follow another through the follow/send API and then logs in as the follower.
 * It waits on the feed's children or on server praise, allowing up to 8000 ms for the likes to
 * arrive. A follower with no follows gets the fragment tagged no_follow instead of the list.
 */
package com.galreno.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galreno.AppTest;
import com.galreno.R;
import com.galreno.activity.PersonVisitor;
import com.galreno.activity.PhotoDetailsActivity;

import org.junit.Test;

/** The follow feed of the home tab. */
public class FollowFeedTest extends AppTest {

	@Test
	public void followedPicturesShowAndHeartTapsAreSentAsOneLike() throws Exception {
		signUp("13800000051", "secret");
		signUp("13800000052", "secret");
		// The older picture is posted first, and the feed lists the newest first, so child 0 is
		// 第二张.
		final String older = post("13800000051", "3", "第一张");
		final String newer = post("13800000051", "4", "第二张");
		// model "0" with follow_id makes ...52 follow ...51.
		api("follow/send", "username", "13800000052", "accessToken", server.accounts.get("13800000052").accessToken,
				"model", "0", "follow_id", server.accounts.get("13800000051").uid);

		final Activity main = logIn("13800000052", "secret");
		tap(main, R.id.tv_follow);
		final ListView feed = (ListView) main.findViewById(R.id.lv_follow);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return feed.getChildCount() == 2;
			}
		}, 5000);
		View first = feed.getChildAt(0);
		assertEquals("第二张", ((TextView) first.findViewById(R.id.follow_describe)).getText().toString());
		assertEquals("13800000051", ((TextView) first.findViewById(R.id.follow_id)).getText().toString());

		for (int i = 0; i < 3; i++) {
			first.findViewById(R.id.heart_layout).performClick();
		}
		// The count on screen is already 3 before any idle, while the server's praise is awaited
		// separately below.
		assertEquals("3", ((TextView) first.findViewById(R.id.fLikeNumber)).getText().toString());
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return server.pictures.get(newer).praise == 3;
			}
		}, 8000);
		assertEquals(3, server.pictures.get(newer).praise);
		// Praise of exactly 3 on the newer picture and 0 on the older one shows that all three
		// taps landed on the tapped picture.
		assertEquals(0, server.pictures.get(older).praise);

		first.findViewById(R.id.follow_person).performClick();
		assertEquals(PhotoDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		first.findViewById(R.id.follow_portrait).performClick();
		assertEquals(PersonVisitor.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void likesOnTwoPicturesInARowEachReachTheirOwnPicture() throws Exception {
		signUp("13800000054", "secret");
		signUp("13800000055", "secret");
		final String older = post("13800000054", "3", "第一张");
		final String newer = post("13800000054", "4", "第二张");
		api("follow/send", "username", "13800000055", "accessToken", server.accounts.get("13800000055").accessToken,
				"model", "0", "follow_id", server.accounts.get("13800000054").uid);

		Activity main = logIn("13800000055", "secret");
		tap(main, R.id.tv_follow);
		final ListView feed = (ListView) main.findViewById(R.id.lv_follow);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				// Waits for both adapter rows and at least one laid-out child before tapping child
				// 0.
				return feed.getAdapter().getCount() == 2 && feed.getChildCount() > 0;
			}
		}, 5000);
		feed.getChildAt(0).findViewById(R.id.heart_layout).performClick();
		feed.getChildAt(0).findViewById(R.id.heart_layout).performClick();
		// the user scrolls on to the next picture and likes it too
		feed.setSelection(1);
		// Idling the main looper lets the list lay out after setSelection, so child 0 is now the
		// older picture.
		shadowOf(Looper.getMainLooper()).idle();
		feed.getChildAt(0).findViewById(R.id.heart_layout).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return server.pictures.get(older).praise == 1;
			}
		}, 8000);
		// Two taps on the newer picture and one on the older: each picture's praise counts only
		// its own taps.
		assertEquals(2, server.pictures.get(newer).praise);
		assertEquals(1, server.pictures.get(older).praise);
	}

	@Test
	public void followingNobodyShowsTheEmptyPage() throws Exception {
		signUp("13800000053", "secret");
		Activity main = logIn("13800000053", "secret");
		tap(main, R.id.tv_follow);
		// With nothing followed, the child fragment manager of the fragment tagged home holds a
		// fragment tagged no_follow.
		assertNotNull(main.getFragmentManager().findFragmentByTag("home").getChildFragmentManager().findFragmentByTag("no_follow"));
	}
}
