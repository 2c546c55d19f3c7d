/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.core.seles;

/** A texture that frames are drawn into; locked while a target reads it. */
public class SelesFramebuffer {

	private final int texture;
	private int locks;

	public SelesFramebuffer(int texture) {
		this.texture = texture;
	}

	public int getTexture() {
		return texture;
	}

	public synchronized void lock() {
		locks++;
	}

	public synchronized void unlock() {
		if (locks > 0) {
			locks--;
		}
	}
}
