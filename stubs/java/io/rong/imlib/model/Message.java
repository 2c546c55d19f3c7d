/* Stand-in for RongCloud IM (a chat service, not served): it keeps what it is given; no chat service runs here. */
package io.rong.imlib.model;

/** A chat message from one user. */
public class Message {

	private final String senderUserId;
	private final String content;

	public Message(String senderUserId, String content) {
		this.senderUserId = senderUserId;
		this.content = content;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public String getContent() {
		return content;
	}
}
