package com.galreno;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.galreno.activity.SplashActivity;
import com.galreno.wxapi.WXEntryActivity;

import org.junit.Test;

/**
 * The start: the launcher activity, then each screen the app moves to while the looper runs,
 * printed with its texts and saved as a picture under target/screens.
 */
public class AppStartTest extends AppTest {

	@Test
	public void freshInstallLandsOnLogin() throws Exception {
		Activity screen = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		Activity last = screen;
		for (int n = 1; screen != null; n++) {
			show(n, screen);
			last = screen;
			screen = next(3000);
		}
		assertEquals(WXEntryActivity.class, last.getClass());
	}

	private static void show(int n, Activity screen) throws Exception {
		String name = screen.getClass().getSimpleName();
		System.out.println("screen " + n + ": " + name + " [" + texts(screen) + "] " + screenshot(screen, n + "-" + name));
	}
}
