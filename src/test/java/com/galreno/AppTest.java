package com.galreno;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.galreno.app.JituApplication;
import com.galreno.bean.User;
import com.galreno.db.DBManager;
import com.galreno.util.VolleySingleton;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.ApiServer;

/** The app in Robolectric with the stand-in server running, as a phone runs it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ApiServer server;

	@Before
	public void startApp() throws Exception {
		server = ApiServer.start();
		// a new process: the app's singletons start empty
		clearStatic(User.class, "instance");
		clearStatic(VolleySingleton.class, "volleySingleton");
		clearStatic(DBManager.class, "instance");
		Context context = JituApplication.getMyContext();
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("860000000000001");
	}

	static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds or the time is up. */
	protected static void idleUntil(Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds() || System.currentTimeMillis() > end) {
				return;
			}
			Thread.sleep(20);
		}
	}

	protected interface Condition {
		boolean holds() throws Exception;
	}
}
