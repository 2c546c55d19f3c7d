/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.modules.components;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

/** A component that answers its delegate once its work is done. */
public abstract class TuSdkComponent {

	public interface TuSdkComponentDelegate {
		void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
	}

	protected final TuSdkComponentDelegate delegate;

	protected TuSdkComponent(TuSdkComponentDelegate delegate) {
		this.delegate = delegate;
	}

	public abstract void showComponent();
}
