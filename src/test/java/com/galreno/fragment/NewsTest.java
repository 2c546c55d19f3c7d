/*
 * Tests the news tab and what it opens: comment, like and battle notice lists with refresh and
 * paging, push counters shown as badges, daily task rewards, the record of pictures in battles,
 * and private chat screens. Server data is created through the API helpers before login. Each list
 * screen is started by relaunching the intent recorded by the Robolectric shadow, because tapping
 * only records the intent. loaded waits until adapter count and laid-out children agree, so that
 * rows can be read by index. Holding the server's lock lets a test keep a request unanswered until
 * it fails.
 */
package com.galreno.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galreno.AppTest;
import com.galreno.R;
import com.galreno.activity.DailyTaskActivity;
import com.galreno.activity.FightMessages;
import com.galreno.activity.MessageActivity;
import com.galreno.activity.MyPKStatesActivity;
import com.galreno.activity.PhotoDetailsActivity;
import com.galreno.bean.Friend;
import com.galreno.bean.User;
import com.galreno.db.DBManager;
import com.galreno.db.DBTFriend;
import com.galreno.receiver.PushReceiver;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;

/** The news tab: notices, push counters, daily tasks, fight messages, private chat. */
public class NewsTest extends AppTest {

	/**
	 * Logs in and opens the news tab. The phone must already be signed up.
	 */
	private Activity newsTab(String phone) throws Exception {
		Activity main = logIn(phone, "secret");
		tap(main, R.id.btn_news);
		return main;
	}

	/**
	 * Waits up to 5000 ms until the adapter holds exactly rows items and exactly rows children are
	 * laid out, so getChildAt from 0 to rows - 1 is valid.
	 */
	private static ListView loaded(final Activity screen, int id, final int rows) throws Exception {
		final ListView list = (ListView) screen.findViewById(id);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows;
			}
		}, 5000);
		return list;
	}

	@Test
	public void noticeListsShowCommentsLikesAndBattles() throws Exception {
		signUp("13800000111", "secret");
		signUp("13800000112", "secret");
		signUp("13800000113", "secret");
		String mine = post("13800000111", "6", "影子");
		post("13800000112", "6", "另一个影子");
		api("comment/send", "username", "13800000112", "accessToken", server.accounts.get("13800000112").accessToken,
				"picture_id", mine, "content", "拍得真好");
		// picture/zan is called with the liker's uid and a count of 2, with no token.
		api("picture/zan", "uid", server.accounts.get("13800000113").uid, "count", "2", "picture_id", mine);
		// The battle formed from the two theme-6 pictures is what the battle notice list shows as
		// its single row.
		api("battle/get");

		Activity main = newsTab("13800000111");
		tap(main, R.id.comments);
		// Tapping only records the intent, so launch starts MessageActivity with that intent's
		// extras.
		Activity comments = launch(MessageActivity.class, shadowOf(main).getNextStartedActivity());
		ListView list = loaded(comments, R.id.message_list, 1);
		View row = list.getChildAt(0);
		assertEquals("13800000112", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		assertEquals("拍得真好", ((TextView) row.findViewById(R.id.message_comment)).getText().toString());
		// Clicking the comment row opens PhotoDetailsActivity for the commented picture.
		list.performItemClick(row, 0, 0);
		Intent photo = shadowOf(comments).getNextStartedActivity();
		assertEquals(PhotoDetailsActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(mine, photo.getStringExtra("pic_id"));

		tap(main, R.id.love);
		Activity likes = launch(MessageActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("赞了你的图片", ((TextView) loaded(likes, R.id.message_list, 1).getChildAt(0).findViewById(R.id.message_content)).getText().toString());
		tap(main, R.id.fight_notice);
		Activity fights = launch(MessageActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("你的图片进入了对战", ((TextView) loaded(fights, R.id.message_list, 1).getChildAt(0).findViewById(R.id.message_content)).getText().toString());
	}

	@Test
	public void refreshShowsANewCommentFromTheSameSender() throws Exception {
		signUp("13800000121", "secret");
		signUp("13800000122", "secret");
		String mine = post("13800000121", "6", "影子");
		api("comment/send", "username", "13800000122", "accessToken", server.accounts.get("13800000122").accessToken,
				"picture_id", mine, "content", "第一条");
		Activity main = newsTab("13800000121");
		tap(main, R.id.comments);
		Activity comments = launch(MessageActivity.class, shadowOf(main).getNextStartedActivity());
		loaded(comments, R.id.message_list, 1);

		api("comment/send", "username", "13800000122", "accessToken", server.accounts.get("13800000122").accessToken,
				"picture_id", mine, "content", "第二条");
		// After the pull-down the list must hold both comments from the same sender, with the
		// newest first.
		pullDown(comments.findViewById(R.id.refresh_view));
		ListView list = loaded(comments, R.id.message_list, 2);
		assertEquals("第二条", ((TextView) list.getChildAt(0).findViewById(R.id.message_comment)).getText().toString());

		// a refresh the network never answers ends as failed
		final ViewGroup refresh = (ViewGroup) comments.findViewById(R.id.refresh_view);
		// The pull-down happens while the server's lock is held. Within 12000 ms, the refresh
		// view's child 1 must read 刷新失败.
		synchronized (server) {
			pullDown(refresh);
			idleUntil(new Condition() {
				@Override
				public boolean holds() {
					return "刷新失败".equals(((TextView) refresh.getChildAt(1)).getText().toString());
				}
			}, 12000);
		}
		assertEquals("刷新失败", ((TextView) refresh.getChildAt(1)).getText().toString());
	}

	@Test
	public void pullingUpAtTheEndLoadsTheNextPage() throws Exception {
		signUp("13800000119", "secret");
		signUp("13800000120", "secret");
		String mine = post("13800000119", "6", "影子");
		// Twelve comments are sent. The first page loads 10, so the remaining 2 come with the next
		// page.
		for (int i = 0; i < 12; i++) {
			api("comment/send", "username", "13800000120", "accessToken", server.accounts.get("13800000120").accessToken,
					"picture_id", mine, "content", "第" + i + "条");
		}
		Activity main = newsTab("13800000119");
		tap(main, R.id.comments);
		final Activity comments = launch(MessageActivity.class, shadowOf(main).getNextStartedActivity());
		final ListView list = (ListView) comments.findViewById(R.id.message_list);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter().getCount() == 10;
			}
		}, 5000);
		// Selecting the last loaded row and idling puts the list at its end before the drag.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		View refresh = comments.findViewById(R.id.refresh_view);
		long now = SystemClock.uptimeMillis();
		// A touch that moves from y 400 to y 100 on the refresh view is a pull upward at the end
		// of the list.
		refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 100, 0));
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter().getCount() == 12;
			}
		}, 5000);
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void pushCountersShowAsBadgesUntilTheListOpens() throws Exception {
		signUp("13800000114", "secret");
		Activity main = newsTab("13800000114");
		// One comment code and one fight code are delivered, so the comment badge must read 1 and
		// the fight badge must be visible.
		PushManager.getInstance().deliver(context, PushReceiver.COMMENT_CODE);
		PushManager.getInstance().deliver(context, PushReceiver.FIGHT_CODE);
		final TextView badge = (TextView) main.findViewById(R.id.comment_notice);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return badge.getVisibility() == View.VISIBLE;
			}
		}, 3000);
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fight_notice_notice).getVisibility());
		tap(main, R.id.comments);
		// Opening the comment list resets the stored COMMENT_CODE counter to 0 in the preferences
		// named by the uid plus push_notice. The default of -1 would show if the key were absent.
		assertEquals(0, context.getSharedPreferences(User.getInstance().getUid() + "push_notice", Context.MODE_PRIVATE)
				.getInt(PushReceiver.COMMENT_CODE, -1));
	}

	@Test
	public void finishedTasksPayOnceAndUnfinishedOnesDoNot() throws Exception {
		signUp("13800000115", "secret");
		post("13800000115", "7", "红色");
		Activity main = newsTab("13800000115");
		tap(main, R.id.day_task);
		Activity tasks = launch(DailyTaskActivity.class, shadowOf(main).getNextStartedActivity());
		// Three task rows load. Row 2 is the one the post in theme 7 makes claimable.
		ListView list = loaded(tasks, R.id.task_list, 3);
		TextView post = (TextView) list.getChildAt(2).findViewById(R.id.task_state);
		assertEquals("领奖励", post.getText().toString());
		post.performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				// Coins rise from 200 to 250, a reward of 50. The client's User and the server
				// account must both show 250.
				return "250".equals(User.getInstance().getCoin());
			}
		}, 5000);
		assertEquals(250, server.accounts.get("13800000115").coin);
		assertEquals("已完成", post.getText().toString());
		// The reward dialog is closed before the next taps.
		ShadowDialog.getLatestDialog().findViewById(R.id.lingjiangli_ok).performClick();

		// an awarded task and an unfinished one ask the server for nothing
		post.performClick();
		list.getChildAt(0).findViewById(R.id.task_state).performClick();
		idleFor(1000);
		// A parameter-error toast would mean a request reached the server. Coins staying at 250 on
		// both sides shows that nothing more was paid.
		assertNotEquals("参数错误！", lastToast());
		assertEquals("250", User.getInstance().getCoin());
		assertEquals(250, server.accounts.get("13800000115").coin);
	}

	@Test
	public void fightMessagesOpenAPicturesRecord() throws Exception {
		signUp("13800000116", "secret");
		signUp("13800000117", "secret");
		String mine = post("13800000116", "8", "夜");
		post("13800000117", "8", "夜2");
		api("battle/get");
		// Twelve newer posts come after mine, so mine is at position 12, outside the first page.
		for (int i = 0; i < 12; i++) {
			post("13800000116", "7", "红" + i);
		}
		Activity main = newsTab("13800000116");
		tap(main, R.id.fight_messages);
		final Activity pictures = launch(FightMessages.class, shadowOf(main).getNextStartedActivity());
		final GridView grid = (GridView) pictures.findViewById(R.id.fight_messages_grid);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return grid.getChildCount() > 0;
			}
		}, 5000);
		// The first page holds 12 pictures. The drag must bring the second page, taking the count
		// to 13.
		assertEquals(12, grid.getAdapter().getCount());
		// the oldest picture is on the second page, reached by scrolling to the end
		dragUntil(grid, new Condition() {
			@Override
			public boolean holds() {
				return grid.getAdapter().getCount() == 13;
			}
		}, 10000);
		// The child index is the position minus the first visible position, because the grid lays
		// out only visible rows.
		grid.performItemClick(grid.getChildAt(12 - grid.getFirstVisiblePosition()), 12, 12);
		Intent record = shadowOf(pictures).getNextStartedActivity();
		assertEquals(mine, record.getStringExtra("pic_id"));
		// The record intent is relaunched as MyPKStatesActivity and must list one battle, with
		// mine on the left.
		ListView battles = loaded(launch(MyPKStatesActivity.class, record), R.id.my_photo_pk_states_listview, 1);
		assertEquals("夜", ((TextView) battles.getChildAt(0).findViewById(R.id.my_photo_pk_states_leftDescription)).getText().toString());
	}

	@Test
	public void privateChatOpensTheImScreensWithFriendsFromTheLocalTable() throws Exception {
		signUp("13800000118", "secret");
		Activity main = newsTab("13800000118");
		tap(main, R.id.personal_message);
		Intent list = shadowOf(main).getNextStartedActivity();
		// The conversation list opens through a rong URI. The package manager must resolve it to
		// ConversationActivity.
		assertEquals("rong://com.galreno/conversationlist", list.getData().toString());
		assertEquals(ConversationActivity.class.getName(), context.getPackageManager().resolveActivity(list, 0).activityInfo.name);

		// a profile's 私信 starts a chat; the screen names the partner from the local friend table
		DBTFriend.addFriend(new Friend("20001", "聊天的朋友", "http://image.sketchpad.example/headpic/20001.jpg"));
		RongIM.getInstance().startPrivateChat(main, "20001", "聊天");
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), context.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
		// The screen's texts are joined with " | ". The title comes from startPrivateChat, and the
		// partner's name from the local friend table. When the id is not in the table, the bare id
		// is shown instead.
		assertEquals("聊天 | 聊天的朋友", texts(launch(ConversationActivity.class, chat)));
		RongIM.getInstance().startPrivateChat(main, "20002", "陌生人");
		assertEquals("陌生人 | 20002", texts(launch(ConversationActivity.class, shadowOf(main).getNextStartedActivity())));

		// the list holds both chats, newest first; a row opens its chat
		Activity conversations = launch(ConversationActivity.class, list);
		assertEquals("会话列表 | 20002 | 聊天的朋友", texts(conversations));
		((ViewGroup) ((ViewGroup) conversations.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
		assertEquals("rong://com.galreno/conversation/private?targetId=20001&title=%E8%81%8A%E5%A4%A9%E7%9A%84%E6%9C%8B%E5%8F%8B",
				shadowOf(conversations).getNextStartedActivity().getData().toString());
	}
}
