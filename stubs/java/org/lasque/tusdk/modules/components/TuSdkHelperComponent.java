/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.impl.activity.TuFragment;

/** Shows a component's step over the activity. */
public class TuSdkHelperComponent {

	private final Activity activity;

	public TuSdkHelperComponent(Activity activity) {
		this.activity = activity;
	}

	public void presentModalNavigationActivity(TuFragment fragment, boolean animated) {
		fragment.present(activity);
	}

	public void presentModalNavigationActivity(TuFragment fragment) {
		presentModalNavigationActivity(fragment, true);
	}
}
