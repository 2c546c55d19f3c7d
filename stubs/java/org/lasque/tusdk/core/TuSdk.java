/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.core;

import org.lasque.tusdk.core.seles.tusdk.FilterManager;

public class TuSdk {

	private static final FilterManager filterManager = new FilterManager();

	/** The filters are built in: the delegate hears at once that they are ready. */
	public static FilterManager checkFilterManager(FilterManager.FilterManagerDelegate delegate) {
		if (delegate != null) {
			delegate.onFilterManagerInited(filterManager);
		}
		return filterManager;
	}
}
