/*
 * Returns false for every push message and does nothing else with it.
 */
package com.galreno.util;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 收到私信推送：交给融云自己显示通知
 */
public class MyReceivePushMessageListener implements RongIMClient.OnReceivePushMessageListener {

	@Override
	public boolean onReceivePushMessage(Message message) {
		return false;
	}
}
