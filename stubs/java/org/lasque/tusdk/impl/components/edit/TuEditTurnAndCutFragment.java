/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.impl.components.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.RectHelper;
import org.lasque.tusdk.core.utils.image.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponentErrorListener;

import java.io.File;
import java.io.IOException;

/** Turn and cut: the middle of the picture in the cut size's shape, scaled to the cut size. */
public class TuEditTurnAndCutFragment extends TuFragment {

	public interface TuEditTurnAndCutFragmentDelegate extends TuSdkComponentErrorListener {
		void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result);

		boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result);
	}

	private final TuSdkSize cutSize;
	private final boolean autoRemoveTemp;
	private ImageSqlInfo imageSqlInfo;
	private TuEditTurnAndCutFragmentDelegate delegate;

	TuEditTurnAndCutFragment(TuSdkSize cutSize, boolean autoRemoveTemp) {
		this.cutSize = cutSize;
		this.autoRemoveTemp = autoRemoveTemp;
	}

	public void setImageSqlInfo(ImageSqlInfo imageSqlInfo) {
		this.imageSqlInfo = imageSqlInfo;
	}

	public void setDelegate(TuEditTurnAndCutFragmentDelegate delegate) {
		this.delegate = delegate;
	}

	public boolean isShowResultPreview() {
		return false;
	}

	@Override
	protected void run() {
		File source = new File(imageSqlInfo.path);
		Bitmap picture = BitmapFactory.decodeFile(source.getAbsolutePath());
		if (picture == null) {
			delegate.onComponentError(this, null, new Error("no picture at " + source));
			return;
		}
		Rect crop = RectHelper.makeRectWithAspectRatioInsideRect(cutSize, new Rect(0, 0, picture.getWidth(), picture.getHeight()));
		Bitmap cut = Bitmap.createBitmap(picture, crop.left, crop.top, crop.width(), crop.height());
		if (cutSize != null && cutSize.isSize()) {
			cut = Bitmap.createScaledBitmap(cut, cutSize.width, cutSize.height, true);
		}
		File output = new File(activity.getCacheDir(), "cut_" + System.currentTimeMillis() + ".jpg");
		try {
			writeJpeg(cut, output);
		} catch (IOException e) {
			delegate.onComponentError(this, null, new Error(e.toString()));
			return;
		}
		// a capture waiting in the cache is a temp file; the album's own pictures stay
		if (autoRemoveTemp && activity.getCacheDir().equals(source.getParentFile())) {
			source.delete();
		}
		TuSdkResult result = TuSdkResult.ofFile(output, output);
		if (!delegate.onTuEditTurnAndCutFragmentEditedAsync(this, result)) {
			delegate.onTuEditTurnAndCutFragmentEdited(this, result);
		}
	}
}
