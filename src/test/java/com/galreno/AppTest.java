package com.galreno;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galreno.activity.SplashActivity;
import com.galreno.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import com.galreno.app.JituApplication;
import com.galreno.bean.User;
import com.galreno.db.DBManager;
import com.galreno.util.VolleySingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.ApiServer;

/** The app in Robolectric with the stand-in server running, as a phone runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	protected ApiServer server;
	protected Context context;

	@Before
	public void startApp() throws Exception {
		server = ApiServer.start();
		// a new process: the app's singletons start empty
		clearStatic(User.class, "instance");
		clearStatic(VolleySingleton.class, "volleySingleton");
		clearStatic(DBManager.class, "instance");
		context = JituApplication.getMyContext();
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("860000000000001");
	}

	@After
	public void stopApp() throws Exception {
		// the process ends: its request threads and image loader go with it
		Field queue = VolleySingleton.class.getDeclaredField("volleySingleton");
		queue.setAccessible(true);
		if (queue.get(null) != null) {
			VolleySingleton.getVolleySingleton(context).getRequestQueue().stop();
		}
		ImageLoader.getInstance().destroy();
	}

	/** A call on the stand-in server, as another phone or the server's own side makes it. */
	protected JSONObject api(String call, String... keysAndValues) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		synchronized (server) {
			return new JSONObject(server.route(call, params).toString());
		}
	}

	/** Registers a phone account on the server; answers its uid. */
	protected String signUp(String phone, String password) throws Exception {
		server.checkCodes.put(phone, "123456");
		return api("user/register", "username", phone, "password", password, "is_otherapp", "0", "checkcode", "123456").getJSONObject("Data").getString("uid");
	}

	/** Posts a picture to a theme for a registered phone account, as its owner's upload does; answers its id. */
	protected String post(String phone, String theme, String content) throws Exception {
		assertEquals("0", api("file/setpicture", "username", phone, "accessToken", server.accounts.get(phone).accessToken,
				"theme", theme, "content", content, "picture", "http://image.sketchpad.example/picture/" + phone + theme + ".jpg").getString("Code"));
		String id = null;
		for (String each : server.pictures.keySet()) {
			id = each;
		}
		return id;
	}

	/** The text of a TextView. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Logs in from the login screen as a user does and answers the screen it reaches after SplashActivity. */
	protected Activity logIn(String phone, String password) throws Exception {
		Activity login = launch(WXEntryActivity.class, new Intent());
		type(login, R.id.login_username, phone);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_button).performClick();
		Activity splash = next(3000);
		assertEquals(SplashActivity.class, splash.getClass());
		return next(5000);
	}

	/** Taps the view and lets the main looper run what the tap posted. */
	protected static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The text of the app's last toast (its own view or a plain one). */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null && toast.getView().findViewById(R.id.toast_text) != null) {
			return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper, with its clock, until the condition holds or the time is up. */
	protected static void idleUntil(Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.holds() || System.currentTimeMillis() > end) {
				return;
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper, with its clock, for a while. */
	protected static void idleFor(long millis) throws Exception {
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return false;
			}
		}, millis);
	}

	/** Drags the list up a finger's stroke at a time, as a user scrolls it, until the condition holds or the time is up. */
	protected static void dragUntil(View list, Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds() && System.currentTimeMillis() < end) {
			long now = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 100, 0));
			idleFor(300);
		}
	}

	/** Pulls the list's refresh layout down from its top, as a user refreshes it. */
	protected static void pullDown(View refresh) {
		long now = SystemClock.uptimeMillis();
		refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	protected interface Condition {
		boolean holds() throws Exception;
	}

	/** Starts an activity as the system does and shows it. */
	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the next screen the app starts, and starts it; null when none comes. */
	protected Activity next(long millis) throws Exception {
		final Intent[] started = new Intent[1];
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				started[0] = shadowOf((Application) context).getNextStartedActivity();
				return started[0] != null;
			}
		}, millis);
		if (started[0] == null || started[0].getComponent() == null) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
		return launch(type, started[0]);
	}

	/** The texts of the screen's visible views. */
	protected static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** Saves what the screen shows under target/screens. */
	protected static File screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
