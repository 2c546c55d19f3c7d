/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.lasque.tusdk.core.utils.image.ImageSqlInfo;

import java.io.File;

/** A picture handed from one component to the next. */
public class TuSdkResult {

	public ImageSqlInfo imageSqlInfo;
	public Bitmap image;
	public File imageFile;

	/** The picture stored in the file; temp is the file to remove once it is used, or null. */
	public static TuSdkResult ofFile(File file, File temp) {
		TuSdkResult result = new TuSdkResult();
		result.imageSqlInfo = new ImageSqlInfo(file.getAbsolutePath());
		result.image = BitmapFactory.decodeFile(file.getAbsolutePath());
		result.imageFile = temp;
		return result;
	}

	@Override
	public String toString() {
		return "TuSdkResult{path=" + (imageSqlInfo == null ? null : imageSqlInfo.path) + "}";
	}
}
