/*
 * Returns false for each received message and does no handling of its own.
 */
package com.galreno.util;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 后台收到私信：交给融云自己显示
 */
public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

	@Override
	public boolean onReceived(Message message, int left) {
		return false;
	}
}
