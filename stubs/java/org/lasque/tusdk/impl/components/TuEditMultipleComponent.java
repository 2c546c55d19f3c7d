/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.impl.components;

import android.graphics.Bitmap;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.image.ImageSqlInfo;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;

/** The filter and sticker editor: no renderer runs here, so the picture is handed on unchanged. */
public class TuEditMultipleComponent extends TuSdkComponent {

	public static class Option {
		private final FilterOption filterOption = new FilterOption();

		public FilterOption editFilterOption() {
			return filterOption;
		}
	}

	public static class FilterOption {
		private boolean enableFilterConfig;

		public void setEnableFilterConfig(boolean enableFilterConfig) {
			this.enableFilterConfig = enableFilterConfig;
		}
	}

	private final Option option = new Option();
	private final TuSdkResult result = new TuSdkResult();

	public TuEditMultipleComponent(TuSdkComponentDelegate delegate) {
		super(delegate);
	}

	public Option componentOption() {
		return option;
	}

	public TuEditMultipleComponent setImage(Bitmap image) {
		result.image = image;
		return this;
	}

	public TuEditMultipleComponent setImageSqlInfo(ImageSqlInfo imageSqlInfo) {
		result.imageSqlInfo = imageSqlInfo;
		return this;
	}

	public TuEditMultipleComponent setTempFilePath(File file) {
		result.imageFile = file;
		return this;
	}

	public TuEditMultipleComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
		return this;
	}

	@Override
	public void showComponent() {
		delegate.onComponentFinished(result, null, null);
	}
}
