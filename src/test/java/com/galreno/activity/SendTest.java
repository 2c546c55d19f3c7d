/*
 * Covers the send screen. Today's themes load after launch, and the upload icon on tiles theme1
 * and theme2 shows whether the user already posted to each. A publish goes from the upload sheet
 * to SendPicEdit, carrying the chosen theme. The album test first writes a JPEG into the public
 * pictures directory, then checks the server's Picture and its stored image bytes. A rejected
 * access token must send the user back to the login screen.
 */
package com.galreno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galreno.AppTest;
import com.galreno.R;
import com.galreno.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.ApiServer;

/** The send tab: today's themes and posting a picture to one. */
public class SendTest extends AppTest {

	/**
	 * Reads which drawable resource the upload button's image was created from, so the posted and
	 * not-posted states can be told apart.
	 */
	private static int uploadIcon(Activity send) {
		return shadowOf(((ImageView) send.findViewById(R.id.upload)).getDrawable()).getCreatedFromResId();
	}

	private Activity openSend() throws Exception {
		final Activity send = launch(SendActivity.class, new Intent());
		// A fixed 1.5 s idle, rather than a condition, gives the themes answer time to land.
		idleFor(1500);
		return send;
	}

	@Test
	public void todaysThemesMarkThePostedOne() throws Exception {
		signUp("13800000101", "secret");
		post("13800000101", "4", "已经发过");
		logIn("13800000101", "secret").finish();
		// a tap before the themes have arrived opens nothing
		synchronized (server) {
			Activity early = launch(SendActivity.class, new Intent());
			tap(early, R.id.theme1);
			assertEquals(View.GONE, early.findViewById(R.id.pop_layout).getVisibility());
		}
		Activity send = openSend();
		// The earlier post went to theme 4, shown on the second tile (theme1 carries 3, as the
		// publish test shows). So theme2 shows uploaded, and theme1 the plain button.
		tap(send, R.id.theme2);
		assertEquals(R.drawable.uploaded, uploadIcon(send));
		send = openSend();
		tap(send, R.id.theme1);
		assertEquals(R.drawable.upload_button, uploadIcon(send));
	}

	@Test
	public void postingAPictureFromTheAlbum() throws Exception {
		signUp("13800000102", "secret");
		logIn("13800000102", "secret").finish();
		File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		album.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(album, "breakfast.jpg"));
		Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		Activity send = openSend();
		tap(send, R.id.theme1);
		tap(send, R.id.upload);
		Dialog sheet = ShadowDialog.getLatestDialog();
		((LinearLayout) sheet.findViewById(R.id.sheet_items)).getChildAt(0).performClick();
		Intent edit = shadowOf(send).getNextStartedActivity();
		// The first sheet item picks from the album, and the edit intent carries the theme id of
		// the tapped tile: 3 for theme1.
		assertEquals("3", edit.getStringExtra("theme"));
		final Activity publish = launch(SendPicEdit.class, edit);
		type(publish, R.id.send_content, "热乎乎的包子");
		publish.findViewById(R.id.send_publish).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return publish.isFinishing();
			}
		}, 10000);
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		ApiServer.Picture pic = server.pictures.values().iterator().next();
		assertEquals("热乎乎的包子", pic.content);
		assertEquals("3", pic.themeId);
		// The stored object's key is the picture url minus the image host prefix, and the 1024×768
		// source comes back as 640×640.
		Bitmap stored = android.graphics.BitmapFactory.decodeByteArray(server.objects.get(pic.url.substring("http://image.sketchpad.example/".length())), 0,
				server.objects.get(pic.url.substring("http://image.sketchpad.example/".length())).length);
		assertEquals(640, stored.getWidth());
		assertEquals(640, stored.getHeight());

		// Feeding the publish result back to the send screen fills the theme1 tile and flips its
		// icon to uploaded.
		shadowOf(send).receiveResult(edit, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
		assertNotNull(((ImageView) send.findViewById(R.id.theme1)).getDrawable());
		tap(send, R.id.theme1);
		assertEquals(R.drawable.uploaded, uploadIcon(send));
	}

	@Test
	public void notLoggedInGoesToLogin() throws Exception {
		signUp("13800000103", "secret");
		logIn("13800000103", "secret").finish();
		// Changing the token on the server makes the screen's first request fail as not logged in.
		server.accounts.get("13800000103").accessToken = "expired";
		launch(SendActivity.class, new Intent());
		assertEquals(WXEntryActivity.class, next(5000).getClass());
		assertEquals("操作失败，该用户未登录！", lastToast());
	}
}
