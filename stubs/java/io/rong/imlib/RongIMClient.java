/* Stand-in for RongCloud IM (a chat service, not served): it keeps what it is given; no chat service runs here. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

	public enum ErrorCode {
		UNKNOWN, RC_NET_UNAVAILABLE, RC_CONN_REFUSED
	}

	public abstract static class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(Message message);
	}
}
