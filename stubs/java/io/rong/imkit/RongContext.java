/* Stand-in for RongCloud IM (a chat service, not served): it keeps what it is given; no chat service runs here. */
package io.rong.imkit;

public class RongContext {

	private static final RongContext instance = new RongContext();

	public static RongContext getInstance() {
		return instance;
	}
}
