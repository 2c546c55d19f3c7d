/*
 * Opens the visitor profile screen for whoever's avatar is tapped in a chat, passing that user's
 * id as "uid" and returning true for each tap.
 */
package com.galreno.util;

import android.content.Context;
import android.content.Intent;

import com.galreno.activity.PersonVisitor;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * 会话界面中点击头像打开此人的主页
 */
public class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

	@Override
	public boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user) {
		Intent intent = new Intent(context, PersonVisitor.class);
		intent.putExtra("uid", user.getUserId());
		context.startActivity(intent);
		return true;
	}
}
