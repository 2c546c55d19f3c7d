/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.impl.components.camera;

public class TuCameraOption {

	private boolean saveToAlbum;

	public void setSaveToAlbum(boolean saveToAlbum) {
		this.saveToAlbum = saveToAlbum;
	}

	public TuCameraFragment fragment() {
		return new TuCameraFragment(saveToAlbum);
	}
}
