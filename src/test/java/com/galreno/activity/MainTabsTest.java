/*
 * Drives the main screen after a real sign-up and log-in. Tapping each bottom button must show the
 * fragment with the matching tag and hide the home fragment, while the send button starts
 * SendActivity instead of switching fragments. The second test delivers three pushes through
 * PushManager and checks that the unread dot shows their total. It then reads RongIM's private
 * static connectedUserId by reflection to confirm the chat client connected as the logged-in user.
 */
package com.galreno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.galreno.AppTest;
import com.galreno.R;
import com.galreno.bean.User;
import com.galreno.receiver.PushReceiver;
import com.igexin.sdk.PushManager;

import org.junit.Test;

import java.lang.reflect.Field;

import io.rong.imkit.RongIM;

/** The main screen: tabs, the unread dot and the chat connection. */
public class MainTabsTest extends AppTest {

	@Test
	public void tabsSwitchAndTheSendTabOpensItsScreen() throws Exception {
		signUp("13800000021", "secret");
		Activity main = logIn("13800000021", "secret");
		tap(main, R.id.btn_find);
		assertTrue(main.getFragmentManager().findFragmentByTag("find").isVisible());
		assertTrue(main.getFragmentManager().findFragmentByTag("home").isHidden());
		tap(main, R.id.btn_person);
		assertTrue(main.getFragmentManager().findFragmentByTag("person").isVisible());
		tap(main, R.id.btn_news);
		assertTrue(main.getFragmentManager().findFragmentByTag("news").isVisible());
		tap(main, R.id.btn_send);
		assertEquals(SendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unreadDotSumsThePushesAndChatIsConnected() throws Exception {
		signUp("13800000022", "secret");
		final Activity main = logIn("13800000022", "secret");
		// Two comment pushes and one like push go in, so the dot must read 2 + 1 = 3; this holds
		// only if both codes are counted.
		PushManager.getInstance().deliver(context, PushReceiver.COMMENT_CODE);
		PushManager.getInstance().deliver(context, PushReceiver.COMMENT_CODE);
		PushManager.getInstance().deliver(context, PushReceiver.LOVE_CODE);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return "3".equals(((TextView) main.findViewById(R.id.message_point)).getText().toString());
			}
		}, 3000);
		assertEquals("3", ((TextView) main.findViewById(R.id.message_point)).getText().toString());

		Field connected = RongIM.class.getDeclaredField("connectedUserId");
		connected.setAccessible(true);
		assertEquals(User.getInstance().getUid(), connected.get(null));
	}
}
