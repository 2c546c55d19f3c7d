/*
 * Covers the settings area for a freshly signed-up, logged-in account, driving rows by id and
 * picking up each started screen with next. Logout and password change are checked by relaunching
 * SplashActivity, which must route to login or to MainActivity from what was stored. Profile edits
 * and the portrait upload are checked against the User singleton and the server account. The last
 * test reads the dialog texts for cache, update and about, then flips the push switch.
 */
package com.galreno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreno.AppTest;
import com.galreno.R;
import com.galreno.bean.User;
import com.galreno.wxapi.WXEntryActivity;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Settings: logout, password, profile edits, cache, update, about, push. */
public class SettingsTest extends AppTest {

	private void loggedIn(String phone) throws Exception {
		signUp(phone, "secret");
		logIn(phone, "secret").finish();
	}

	private static String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void logoutMarksTheAccountInvalid() throws Exception {
		loggedIn("13800000011");
		Activity settings = launch(SettingActivity.class, new Intent());
		settings.findViewById(R.id.exit).performClick();
		assertEquals(WXEntryActivity.class, next(3000).getClass());
		// Logout stores valid=false in the user preferences; the default of true in this read
		// means a missing key would fail the test.
		assertFalse(context.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("valid", true));

		launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals(WXEntryActivity.class, next(3000).getClass());
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() throws Exception {
		loggedIn("13800000012");
		launch(SettingActivity.class, new Intent()).findViewById(R.id.setting_row_2).performClick();
		next(1000).findViewById(R.id.account_password).performClick();
		final Activity change = next(1000);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				// The change screen asks for a code on opening; the test waits for the server to
				// record it, then types it back.
				return server.checkCodes.containsKey("13800000012");
			}
		}, 3000);
		type(change, R.id.check_pin, server.checkCodes.get("13800000012"));
		type(change, R.id.new_password, "newsecret");
		change.findViewById(R.id.change_password_yes).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return change.isFinishing();
			}
		}, 3000);
		assertEquals("修改密码成功！", lastToast());
		// The old password is now answered with Code 1003 by user/login.
		assertEquals("1003", api("user/login", "username", "13800000012", "password", "secret").getString("Code"));

		// Clearing the User singleton makes the splash screen start without the in-memory user, so
		// reaching MainActivity shows that the stored login still works after the change.
		clearStatic(User.class, "instance");
		launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals(MainActivity.class, next(5000).getClass());
	}

	@Test
	public void profileEditsShowAndReachTheServer() throws Exception {
		loggedIn("13800000013");
		final Activity info = launch(PersonInfoActivity.class, new Intent());

		info.findViewById(R.id.person_info_2).performClick();
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		// An empty name must be refused with a toast.
		type(nameDialog, R.id.change_name, "");
		nameDialog.findViewById(R.id.change_name_yes).performClick();
		assertEquals("用户名不能为空", lastToast());

		info.findViewById(R.id.person_info_3).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		((LinearLayout) sheet.findViewById(R.id.sheet_items)).getChildAt(1).performClick();
		// Item 1 of the sex sheet is 女; the nickname still equals the phone afterwards, so
		// changing sex leaves the name alone.
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return "女".equals(User.getInstance().getSex());
			}
		}, 3000);
		assertEquals("13800000013", server.accounts.get("13800000013").nickname);

		// Next a real name is saved; the wait is on the on-screen label, then the server's
		// nickname is compared.
		info.findViewById(R.id.person_info_2).performClick();
		nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		type(nameDialog, R.id.change_name, "小鸡快跑");
		nameDialog.findViewById(R.id.change_name_yes).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return "小鸡快跑".equals(((TextView) info.findViewById(R.id.name_info)).getText().toString());
			}
		}, 3000);
		assertEquals("小鸡快跑", server.accounts.get("13800000013").nickname);

		info.findViewById(R.id.person_info_4).performClick();
		final Activity signature = next(1000);
		type(signature, R.id.signature_edit, "每天一张图");
		signature.findViewById(R.id.signature_save).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return signature.isFinishing();
			}
		}, 3000);
		assertEquals("每天一张图", server.accounts.get("13800000013").intro);

		// The portrait page picks from the album, so an 800×600 JPEG is written to the public
		// pictures directory first.
		File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		album.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(album, "photo.jpg"));
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		info.findViewById(R.id.person_info_1).performClick();
		final Activity portrait = next(1000);
		portrait.findViewById(R.id.portrait_album).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return portrait.isFinishing();
			}
		}, 10000);
		String head = User.getInstance().getHead_pic_path();
		// The User singleton and the server hold the same head url, and the key left after the
		// image host prefix finds stored bytes.
		assertEquals(head, server.accounts.get("13800000013").headPic);
		assertNotNull(server.objects.get(head.substring("http://image.sketchpad.example/".length())));
	}

	/**
	 * Sets the text straight on a dialog's view, so the name dialogs can be filled in as
	 * activities are.
	 */
	private static void type(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void cacheUpdateAboutAndPush() throws Exception {
		loggedIn("13800000014");
		Activity settings = launch(SettingActivity.class, new Intent());

		settings.findViewById(R.id.setting_row_4).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialogText(dialog, R.id.alert_msg).startsWith("确定清理缓存？("));

		settings.findViewById(R.id.setting_row_5).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return ShadowDialog.getLatestDialog() != null && dialogText(ShadowDialog.getLatestDialog(), R.id.alert_msg).equals("没有发现新版本");
			}
		}, 3000);
		assertEquals("没有发现新版本", dialogText(ShadowDialog.getLatestDialog(), R.id.alert_msg));
		// Raising the server's versionCode to 2 turns the same tap into an update offer naming
		// versionName.
		server.versionCode = 2;
		server.versionName = "1.1.0";
		settings.findViewById(R.id.setting_row_5).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return dialogText(ShadowDialog.getLatestDialog(), R.id.alert_msg).contains("1.1.0");
			}
		}, 3000);
		assertEquals("发现新版本 1.1.0，是否下载？", dialogText(ShadowDialog.getLatestDialog(), R.id.alert_msg));

		settings.findViewById(R.id.setting_row_6).performClick();
		// The about page shows the app's own version name, 1.0.0.
		assertEquals("版本 1.0.0", ((TextView) next(1000).findViewById(R.id.about_version)).getText().toString());

		settings.findViewById(R.id.setting_row_3).performClick();
		CompoundButton push = (CompoundButton) next(1000).findViewById(R.id.notice_push);
		// One click turns push off, which PushManager then reports for the context.
		push.performClick();
		assertFalse(PushManager.getInstance().isPushTurnedOn(context));
	}
}
