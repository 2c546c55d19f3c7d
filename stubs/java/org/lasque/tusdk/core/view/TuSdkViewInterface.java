/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.core.view;

public interface TuSdkViewInterface {
	void loadView();

	void viewDidLoad();

	void viewNeedRest();

	void viewWillDestory();
}
