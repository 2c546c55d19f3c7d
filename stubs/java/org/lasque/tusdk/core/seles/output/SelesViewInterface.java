/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.core.seles.output;

public interface SelesViewInterface {
	int getRendererFPS();

	boolean isCreatedSurface();
}
