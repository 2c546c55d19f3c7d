/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.core.utils;

import android.graphics.Rect;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class RectHelper {

	/** The largest rect of the aspect's ratio that fits in the bounds, centred in them. */
	public static Rect makeRectWithAspectRatioInsideRect(TuSdkSize aspect, Rect bounds) {
		if (aspect == null || !aspect.isSize()) {
			return new Rect(bounds);
		}
		int width = bounds.width();
		int height = (int) ((long) width * aspect.height / aspect.width);
		if (height > bounds.height()) {
			height = bounds.height();
			width = (int) ((long) height * aspect.width / aspect.height);
		}
		int left = bounds.left + (bounds.width() - width) / 2;
		int top = bounds.top + (bounds.height() - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}
}
