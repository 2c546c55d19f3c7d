/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.impl.components.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponentErrorListener;

import java.io.File;
import java.io.IOException;

/** The camera: there is no camera device here, so a capture is a plain grey 4:3 frame. */
public class TuCameraFragment extends TuFragment {

	public interface TuCameraFragmentDelegate extends TuSdkComponentErrorListener {
		void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

		boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

		void onTuAlbumDemand(TuCameraFragment fragment);
	}

	private final boolean saveToAlbum;
	private TuCameraFragmentDelegate delegate;

	TuCameraFragment(boolean saveToAlbum) {
		this.saveToAlbum = saveToAlbum;
	}

	public void setDelegate(TuCameraFragmentDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	protected void run() {
		Bitmap frame = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GRAY);
		String name = "IMG_" + System.currentTimeMillis() + ".jpg";
		File capture = new File(activity.getCacheDir(), name);
		try {
			writeJpeg(frame, capture);
			if (saveToAlbum) {
				writeJpeg(frame, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name));
			}
		} catch (IOException e) {
			delegate.onComponentError(this, null, new Error(e.toString()));
			return;
		}
		TuSdkResult result = TuSdkResult.ofFile(capture, capture);
		if (!delegate.onTuCameraFragmentCapturedAsync(this, result)) {
			delegate.onTuCameraFragmentCaptured(this, result);
		}
	}
}
