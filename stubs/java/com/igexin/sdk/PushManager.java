package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK (not served by any registry). No push service runs here:
 * it hands out a client id that stays the same for this install.
 */
public class PushManager {

	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		getClientid(context);
	}

	public String getClientid(Context context) {
		SharedPreferences pref = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
		String cid = pref.getString("cid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			pref.edit().putString("cid", cid).commit();
		}
		return cid;
	}
}
