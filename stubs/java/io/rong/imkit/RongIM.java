/* Stand-in for RongCloud IM (a chat service, not served): it keeps what it is given; no chat service runs here. */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.EnumMap;
import java.util.Map;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);
	}

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}

	private static final RongIM instance = new RongIM();
	private static UserInfoProvider userInfoProvider;
	private static ConversationBehaviorListener conversationBehaviorListener;
	private static RongIMClient.OnReceiveMessageListener receiveMessageListener;
	private static RongIMClient.OnReceivePushMessageListener receivePushMessageListener;
	private static String connectedUserId;

	private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
			new EnumMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>(Conversation.ConversationType.class);
	private OnReceiveUnreadCountChangedListener unreadCountListener;
	private boolean messageAttachedUserInfo;

	public static RongIM getInstance() {
		return instance;
	}

	/** A token the IM server gave out is "<userId>@<secret>". */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		// No server is asked here, unlike RongIM, which checks the token with its server: a token
		// with text before its first '@' connects at once with that text as the user id, any other
		// token or null is reported incorrect, and onError is never called.
		int at = token == null ? -1 : token.indexOf('@');
		if (at <= 0) {
			callback.onTokenIncorrect();
			return;
		}
		connectedUserId = token.substring(0, at);
		callback.onSuccess(connectedUserId);
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		// The cache flag is ignored, so each lookup asks the provider again.
		userInfoProvider = provider;
	}

	/** What the app's provider answers for the user; null when it has none or no provider is set. */
	static UserInfo userInfo(String userId) {
		return userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		conversationBehaviorListener = listener;
	}

	/**
	 * The listeners set here and below are only kept: no message ever arrives in this stub, so
	 * none of them is called.
	 */
	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
		receivePushMessageListener = listener;
	}

	public void setMessageAttachedUserInfo(boolean attached) {
		messageAttachedUserInfo = attached;
	}

	public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
		extendProviders.put(type, providers);
	}

	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
			Conversation.ConversationType... types) {
		unreadCountListener = listener;
	}

	/** Opens the chat screen with one user: the intent names the conversation. */
	public void startPrivateChat(Context context, String targetUserId, String title) {
		startChatScreen(context, Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath("private")
				.appendQueryParameter("targetId", targetUserId).appendQueryParameter("title", title).build());
	}

	/** Opens the list of conversations. */
	public void startConversationList(Context context) {
		startChatScreen(context, Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist").build());
	}

	private static void startChatScreen(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
