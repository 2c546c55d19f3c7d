/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.core.seles.tusdk;

public class FilterManager {

	public interface FilterManagerDelegate {
		void onFilterManagerInited(FilterManager manager);
	}
}
