/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk;

import android.app.Activity;
import android.os.Environment;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;

/** The component entry points: the album hands back the newest picture of the device's pictures folder. */
public class TuSdkGeeV1 {

	public static TuSdkComponent albumCommponent(Activity activity, final TuSdkComponent.TuSdkComponentDelegate delegate) {
		return new TuSdkComponent(delegate) {
			@Override
			public void showComponent() {
				File newest = null;
				File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					if (files[i].isFile() && (newest == null || files[i].lastModified() >= newest.lastModified())) {
						newest = files[i];
					}
				}
				if (newest == null) {
					delegate.onComponentFinished(null, new Error("the album has no picture"), null);
				} else {
					delegate.onComponentFinished(TuSdkResult.ofFile(newest, null), null, null);
				}
			}
		};
	}

	public static TuEditMultipleComponent editMultipleCommponent(TuFragment fragment, TuSdkComponent.TuSdkComponentDelegate delegate) {
		return new TuEditMultipleComponent(delegate);
	}
}
