/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.core.utils.image;

/** Where a picture is stored. */
public class ImageSqlInfo {

	public String path;

	public ImageSqlInfo(String path) {
		this.path = path;
	}
}
