/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.core.utils.image;

public enum ImageOrientation {
	Up, Down, Left, Right, UpMirrored, DownMirrored, LeftMirrored, RightMirrored;

	/** Turned a quarter: width and height swap. */
	public boolean isTransposed() {
		return this == Left || this == Right || this == LeftMirrored || this == RightMirrored;
	}
}
