/* Stand-in for RongCloud IM (a chat service, not served): it keeps what it is given; no chat service runs here. */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {

	public CameraInputProvider(RongContext context) {
		super(context);
	}
}
