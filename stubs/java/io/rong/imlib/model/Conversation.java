/* Stand-in for RongCloud IM (a chat service, not served): it keeps what it is given; no chat service runs here. */
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE
	}
}
