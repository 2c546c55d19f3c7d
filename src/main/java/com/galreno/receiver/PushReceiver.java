/*
 * Handles push broadcasts whose payload names one of three notice kinds. It increments that kind's
 * counter in a per-user preferences file and broadcasts a refresh action. A missing payload or any
 * other payload is ignored.
 */
package com.galreno.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galreno.bean.User;
import com.igexin.sdk.PushManager;

/**
 * 个推透传消息：评论、赞、对战提醒各自计数，并通知界面刷新红点
 */
public class PushReceiver extends BroadcastReceiver {

	public static final String COMMENT_CODE = "comment";
	public static final String LOVE_CODE = "love";
	public static final String FIGHT_CODE = "fight";
	public static final String ACTION_INTENT_NOTIFY_RECEIVED = "com.galreno.NOTIFY_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		byte[] payload = intent.getByteArrayExtra(PushManager.EXTRA_PAYLOAD);
		if (payload == null) {
			return;
		}
		String kind = new String(payload);
		if (COMMENT_CODE.equals(kind) || LOVE_CODE.equals(kind) || FIGHT_CODE.equals(kind)) {
			// The file name starts with the current uid, so each account keeps its own counts.
			SharedPreferences pref = context.getSharedPreferences(User.getInstance().getUid() + "push_notice", Context.MODE_PRIVATE);
			// A missing key counts as 0, so the first notice stores 1. commit writes
			// synchronously, before the broadcast goes out.
			pref.edit().putInt(kind, pref.getInt(kind, 0) + 1).commit();
			context.sendBroadcast(new Intent(ACTION_INTENT_NOTIFY_RECEIVED));
		}
	}
}
