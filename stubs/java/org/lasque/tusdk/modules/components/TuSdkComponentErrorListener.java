/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.modules.components;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public interface TuSdkComponentErrorListener {
	void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
}
