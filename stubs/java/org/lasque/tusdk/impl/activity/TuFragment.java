/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.impl.activity;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** One step of a component: shown over an activity, it does its work and answers its delegate. */
public abstract class TuFragment {

	protected Activity activity;

	public void present(Activity activity) {
		this.activity = activity;
		run();
	}

	protected abstract void run();

	public void pushFragment(TuFragment fragment) {
		fragment.present(activity);
	}

	public void hubDismissRightNow() {
	}

	public void dismissActivityWithAnim() {
	}

	protected static void writeJpeg(Bitmap bitmap, File file) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}
