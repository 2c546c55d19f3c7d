package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK (not served by any registry). No push service runs here:
 * it hands out a client id that stays the same for this install, keeps the push switch, and
 * delivers a pass-through payload to the app's receiver as the Getui service does.
 */
public class PushManager {

	/** The broadcast that carries a pass-through message to the app. */
	public static final String ACTION_PAYLOAD = "com.igexin.sdk.action.galreno";
	public static final String EXTRA_PAYLOAD = "payload";

	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("getui", Context.MODE_PRIVATE);
	}

	public void initialize(Context context) {
		getClientid(context);
	}

	public String getClientid(Context context) {
		String cid = prefs(context).getString("cid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			prefs(context).edit().putString("cid", cid).commit();
		}
		return cid;
	}

	public void turnOnPush(Context context) {
		prefs(context).edit().putBoolean("on", true).commit();
	}

	public void turnOffPush(Context context) {
		prefs(context).edit().putBoolean("on", false).commit();
	}

	public boolean isPushTurnedOn(Context context) {
		return prefs(context).getBoolean("on", true);
	}

	/** What the push service does when a message for this install arrives; nothing while push is off. */
	public void deliver(Context context, String payload) {
		if (isPushTurnedOn(context)) {
			Intent intent = new Intent(ACTION_PAYLOAD).setPackage(context.getPackageName());
			intent.putExtra(EXTRA_PAYLOAD, payload.getBytes());
			context.sendBroadcast(intent);
		}
	}
}
