/*
 * Stores the latest unread count under MSG_COUNT in the current user's personal_notice
 * preferences, replacing the old value instead of adding to it. It then sends the same refresh
 * action that PushReceiver uses.
 */
package com.galreno.util;

import android.content.Context;
import android.content.Intent;

import com.galreno.app.JituApplication;
import com.galreno.bean.User;
import com.galreno.receiver.PushReceiver;

import io.rong.imkit.RongIM;

/**
 * 私信未读数变化：存入偏好并通知界面刷新红点
 */
public class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {

	public static final String MSG_COUNT = "msg_count";

	@Override
	public void onMessageIncreased(int count) {
		// The callback receives no Context, so it uses the one saved by JituApplication.
		Context context = JituApplication.getMyContext();
		context.getSharedPreferences(User.getInstance().getUid() + "personal_notice", Context.MODE_PRIVATE)
				.edit().putInt(MSG_COUNT, count).commit();
		context.sendBroadcast(new Intent(PushReceiver.ACTION_INTENT_NOTIFY_RECEIVED));
	}
}
