/*
 * Checks that the local friend table belongs to whichever user is logged in. After setUid and
 * createNewTable, a friend added through DBTFriend is reported by isAdded and returned by
 * getDataList with its name and portrait. After a different uid and a second createNewTable,
 * neither call sees that friend.
 */
package com.galreno.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galreno.AppTest;
import com.galreno.bean.Friend;
import com.galreno.bean.User;

import org.junit.Test;

import java.util.List;

public class FriendTableTest extends AppTest {

	@Test
	public void friendsAreKeptForTheLoggedInUser() {
		User.getInstance().setUid("10001");
		DBManager.getInstance().createNewTable();
		assertFalse(DBTFriend.isAdded("10002"));

		DBTFriend.addFriend(new Friend("10002", "小鸡", "http://image.sketchpad.example/head.png"));

		assertTrue(DBTFriend.isAdded("10002"));
		List<Friend> friends = DBTFriend.getDataList();
		assertEquals(1, friends.size());
		assertEquals("小鸡", friends.get(0).getUserName());
		assertEquals("http://image.sketchpad.example/head.png", friends.get(0).getPortraitUri());

		// another user logs in within the same process: the friends are his own
		User.getInstance().setUid("10003");
		// createNewTable is called again after the uid changes; without it the second user's table
		// is never set up, and the checks below would not show that friends stay with their own
		// user.
		DBManager.getInstance().createNewTable();
		assertFalse(DBTFriend.isAdded("10002"));
		assertEquals(0, DBTFriend.getDataList().size());
	}
}
