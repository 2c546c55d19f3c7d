/*
 * Runs login and registration end to end against the server the tests start. It checks which
 * screen the app reaches, the User singleton that results and the toasts shown. Accounts saved in
 * preferences are shown logging in by themselves from SplashActivity. Registration is tried with a
 * wrong code, then the right one, then again for a phone that already exists.
 */
package com.galreno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galreno.AppTest;
import com.galreno.R;
import com.galreno.bean.User;
import com.galreno.wxapi.WXEntryActivity;

import org.junit.Test;

/** Start, login and registration. */
public class LoginTest extends AppTest {

	@Test
	public void phoneLoginReachesTheHomeTab() throws Exception {
		String uid = signUp("13800000001", "secret");
		Activity main = logIn("13800000001", "secret");
		assertEquals(MainActivity.class, main.getClass());
		assertEquals(uid, User.getInstance().getUid());
		// The home fragment is looked up by its tag and must be visible, not only added.
		assertTrue(main.getFragmentManager().findFragmentByTag("home").isVisible());
	}

	@Test
	public void wrongPasswordAndUnknownPhoneReturnToLogin() throws Exception {
		signUp("13800000002", "secret");
		// A failed login still passes through SplashActivity, whose next screen is the login
		// screen again.
		assertEquals(WXEntryActivity.class, logIn("13800000002", "wrong").getClass());
		assertEquals("登录失败，密码错误！", lastToast());
		assertEquals(WXEntryActivity.class, logIn("13899999999", "secret").getClass());
		assertEquals("登录失败,不存在该用户！", lastToast());
	}

	@Test
	public void savedPhoneAccountLogsInByItself() throws Exception {
		String uid = signUp("13800000003", "secret");
		logIn("13800000003", "secret").finish();
		// Clearing the User singleton makes SplashActivity's uid come from the saved preferences
		// rather than the earlier login.
		clearStatic(User.class, "instance");

		// The reference is kept so the splash screen can be finished at the end.
		Activity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals(MainActivity.class, next(5000).getClass());
		assertEquals(uid, User.getInstance().getUid());
		splash.finish();
	}

	@Test
	public void savedThirdPartyAccountRegistersAndOwnsItsChickens() throws Exception {
		context.getSharedPreferences("other_user", Context.MODE_PRIVATE).edit().putBoolean("valid", true)
				.putString("username", "wx_openid_1").putString("password", "wx_token").putString("nickname", "微信用户")
				.putString("sex", "1").putString("sig", "hello").commit();
		// Set before launch so SplashActivity starts with account type "1" on the User singleton.
		User.getInstance().setAccount_type("1");

		launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals(MainActivity.class, next(5000).getClass());
		assertEquals("微信用户", User.getInstance().getNickname());
		// The per-account preference file is named from the username plus jiji_state, and key 0000
		// there is expected to hold "0".
		assertEquals("0", context.getSharedPreferences("wx_openid_1jiji_state", Context.MODE_PRIVATE).getString("0000", null));
	}

	/** Opens the registration screen and waits for the code it texts. */
	private Activity openRegister(Intent intent) throws Exception {
		// Clearing the codes first means the wait below only sees the code sent for this opening
		// of the screen.
		server.checkCodes.clear();
		Activity register = launch(RegisterFinish.class, intent);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return server.checkCodes.containsKey("13800000004");
			}
		}, 3000);
		return register;
	}

	@Test
	public void registrationChecksTheTextedCode() throws Exception {
		Intent intent = new Intent().putExtra("name", "13800000004").putExtra("password", "secret");
		Activity register = openRegister(intent);
		type(register, R.id.check_pin, "000000");
		register.findViewById(R.id.register_confirm).performClick();
		// The toast is read at once after the click, with no looper run, so the wrong code is
		// rejected before any server reply.
		assertEquals("验证码错误", lastToast());

		register = openRegister(intent);
		// The code is read from the server's map, as a user would read it from the text message.
		type(register, R.id.check_pin, server.checkCodes.get("13800000004"));
		register.findViewById(R.id.register_confirm).performClick();
		assertEquals(MainActivity.class, next(5000).getClass());
		assertEquals("13800000004", User.getInstance().getAccount());

		register = openRegister(intent);
		type(register, R.id.check_pin, server.checkCodes.get("13800000004"));
		register.findViewById(R.id.register_confirm).performClick();
		// Here the rejection comes from the server, so the toast is waited for rather than read at
		// once.
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return "注册失败，用户已存在！".equals(lastToast());
			}
		}, 3000);
		assertEquals("注册失败，用户已存在！", lastToast());
	}
}
