/*
 * Exercises the photo details screen against the test server. Pictures and comments are seeded
 * through post and api, a second account logs in, and the page is opened with the picture id in
 * the pic_id extra. The tests check that replies and likes reach the server's Picture record, and
 * that comments arrive ten per page as the list is dragged, even after a page request is cut short
 * by leaving the screen. They also check that the send-life button obeys the remaining gift count,
 * closed themes and own pictures. Blocks synchronized on server hold its answers back to mimic a
 * slow network.
 */
package com.galreno.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.galreno.AppTest;
import com.galreno.R;
import com.galreno.bean.CommentBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

/** The photo page: details, comments and replies, likes, lives and the PK record. */
public class PhotoDetailsTest extends AppTest {

	/**
	 * Launches the page for one picture and waits up to 5 s until the poster's id is filled in,
	 * which marks the details answer as applied, so callers can read the page without racing it.
	 */
	private Activity open(String picId) throws Exception {
		final Activity page = launch(PhotoDetailsActivity.class, new Intent().putExtra("pic_id", picId));
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return text(page, R.id.photo_details_id).length() > 0;
			}
		}, 5000);
		return page;
	}

	/** Sends a comment and waits until the page shows it on top. */
	private void comment(Activity page, final String content) throws Exception {
		type(page, R.id.photo_details_comment_edittext, content);
		page.findViewById(R.id.photo_details_comment_send).performClick();
		final ListView comments = (ListView) page.findViewById(R.id.photo_details_comment_listview);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				// Item 0 of the adapter is not a comment (every count below is 1 + comments), so
				// the newest comment sits at position 1.
				return content.equals(((CommentBean) comments.getAdapter().getItem(1)).comment_content);
			}
		}, 5000);
	}

	@Test
	public void commentsRepliesAndLikes() throws Exception {
		signUp("13800000061", "secret");
		signUp("13800000062", "secret");
		final ApiServer.Picture pic = server.pictures.get(post("13800000061", "3", "我的早餐"));
		api("comment/send", "username", "13800000061", "accessToken", server.accounts.get("13800000061").accessToken,
				"picture_id", pic.id, "content", "欢迎评论");
		// Logging in as the second account and finishing the main screen leaves that account as
		// the User, so the page treats the picture as someone else's.
		logIn("13800000062", "secret").finish();

		Activity page = open(pic.id);
		assertEquals("13800000061", text(page, R.id.photo_details_id));
		assertEquals("早餐", text(page, R.id.photo_details_theme));
		final ListView comments = (ListView) page.findViewById(R.id.photo_details_comment_listview);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return comments.getAdapter().getCount() == 2;
			}
		}, 5000);

		// a tap on someone's comment makes the next one a reply to them
		comments.performItemClick(comments.getChildAt(1), 1, 1);
		comment(page, "谢谢");
		// Index 2 of a stored comment holds the uid it replies to: the first send after tapping
		// the author's comment carries that uid, and the next send carries -1, so a reply target
		// lasts for one comment only.
		assertEquals(server.accounts.get("13800000061").uid, pic.comments.get(1)[2]);
		comment(page, "再说一句");
		assertEquals("-1", pic.comments.get(2)[2]);

		for (int i = 0; i < 2; i++) {
			page.findViewById(R.id.heart_layout).performClick();
		}
		// After two taps the count updates on screen at once, while the server's praise reaches 2
		// later, hence the separate 8 s wait.
		assertEquals("2", text(page, R.id.photo_details_like_number));
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return pic.praise == 2;
			}
		}, 8000);
		assertEquals(2, pic.praise);

		page.findViewById(R.id.photo_details_PK_record).performClick();
		Intent record = shadowOf(page).getNextStartedActivity();
		assertEquals(MyPKStatesActivity.class.getName(), record.getComponent().getClassName());
		assertEquals(pic.id, record.getStringExtra("pic_id"));
	}

	@Test
	public void commentsLoadAPageAtATimeAsTheListIsScrolledToItsEnd() throws Exception {
		signUp("13800000065", "secret");
		signUp("13800000066", "secret");
		ApiServer.Picture pic = server.pictures.get(post("13800000065", "6", "影子"));
		for (int i = 0; i < 23; i++) {
			api("comment/send", "username", "13800000065", "accessToken", server.accounts.get("13800000065").accessToken,
					"picture_id", pic.id, "content", "评论" + i);
		}
		logIn("13800000066", "secret").finish();
		Activity page;
		// a slow network: the list is laid out before the server answers, which asks for nothing more
		synchronized (server) {
			page = launch(PhotoDetailsActivity.class, new Intent().putExtra("pic_id", pic.id));
			idleFor(300);
		}
		final ListView comments = (ListView) page.findViewById(R.id.photo_details_comment_listview);
		idleFor(2000);
		// 23 comments make pages of 10, 10 and 3, so only the first page is shown here: 1 + 10
		// items.
		assertEquals(1 + 10, comments.getAdapter().getCount());
		dragUntil(comments, new Condition() {
			@Override
			public boolean holds() {
				return comments.getAdapter().getCount() == 1 + 23;
			}
		}, 15000);
		assertEquals(1 + 23, comments.getAdapter().getCount());
		for (int i = 0; i < 23; i++) {
			// The list is newest first: position 1 holds 评论22 and position 23 holds 评论0, hence 22
			// - i.
			assertEquals("评论" + (22 - i), ((CommentBean) comments.getAdapter().getItem(1 + i)).comment_content);
		}
	}

	@Test
	public void commentsStillLoadAfterLeavingThePageWhileAPageWasLoading() throws Exception {
		signUp("13800000067", "secret");
		ApiServer.Picture pic = server.pictures.get(post("13800000067", "6", "影子"));
		for (int i = 0; i < 13; i++) {
			api("comment/send", "username", "13800000067", "accessToken", server.accounts.get("13800000067").accessToken,
					"picture_id", pic.id, "content", "评论" + i);
		}
		logIn("13800000067", "secret").finish();
		ActivityController<PhotoDetailsActivity> controller = Robolectric.buildActivity(PhotoDetailsActivity.class,
				new Intent().putExtra("pic_id", pic.id)).setup();
		final ListView comments = (ListView) controller.get().findViewById(R.id.photo_details_comment_listview);
		idleFor(2000);
		assertEquals(1 + 10, comments.getAdapter().getCount());
		// the next page is asked for, and the user leaves before it arrives
		synchronized (server) {
			// A condition that never holds makes dragUntil drag for the full 1.2 s, long enough to
			// ask for the second page while the held lock keeps it unanswered.
			dragUntil(comments, new Condition() {
				@Override
				public boolean holds() {
					return false;
				}
			}, 1200);
			controller.pause().stop();
		}
		idleFor(500);
		// Once the screen is back, dragging must still fetch the rest: 13 comments are 10 + 3,
		// giving 1 + 13 items.
		controller.restart().resume();
		dragUntil(comments, new Condition() {
			@Override
			public boolean holds() {
				return comments.getAdapter().getCount() == 1 + 13;
			}
		}, 8000);
		assertEquals(1 + 13, comments.getAdapter().getCount());
	}

	@Test
	public void sendLifeFollowsTheSendCode() throws Exception {
		signUp("13800000063", "secret");
		signUp("13800000064", "secret");
		final ApiServer.Picture pic = server.pictures.get(post("13800000063", "4", "窗外的树"));
		ApiServer.Picture closed = server.pictures.get(post("13800000063", "5", "旧照片"));
		// Moving this picture to theme 1 makes the page refuse gifts with the closed-theme toast
		// checked below.
		closed.themeId = "1";
		ApiServer.Picture own = server.pictures.get(post("13800000064", "4", "自己的"));
		logIn("13800000064", "secret").finish();

		Activity page = open(pic.id);
		page.findViewById(R.id.photo_details_sent_heart).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("今日剩余免费次数：3", ((android.widget.TextView) dialog.findViewById(R.id.send_heart_num)).getText().toString());
		dialog.findViewById(R.id.send_heart_positive).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return pic.life == 1;
			}
		}, 5000);
		// The dialog showed 3 free gifts left, and confirming raised the picture's life to 1 and
		// left the giver's sendLife at 3 - 1 = 2.
		assertEquals(2, server.accounts.get("13800000064").sendLife);

		// Each check below reopens the page and expects only a toast: no gifts left, then a closed
		// theme, then the viewer's own picture.
		server.accounts.get("13800000064").sendLife = 0;
		open(pic.id).findViewById(R.id.photo_details_sent_heart).performClick();
		assertEquals("今日免费生命赠送次数已用完", lastToast());
		open(closed.id).findViewById(R.id.photo_details_sent_heart).performClick();
		assertEquals("该主题已截稿，无法再赠送生命！", lastToast());
		open(own.id).findViewById(R.id.photo_details_sent_heart).performClick();
		assertEquals("不能送给自己的图片哦", lastToast());
	}
}
