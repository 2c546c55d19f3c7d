/* Stand-in for RongCloud IM (a chat service, not served): it keeps what it is given; no chat service runs here. */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/** An entry of the chat screen's input bar. */
public abstract class InputProvider {

	public abstract static class ExtendProvider extends InputProvider {
		protected final RongContext context;

		public ExtendProvider(RongContext context) {
			this.context = context;
		}
	}
}
