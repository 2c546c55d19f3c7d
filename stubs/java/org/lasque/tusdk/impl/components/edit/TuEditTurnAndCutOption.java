/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.impl.components.edit;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class TuEditTurnAndCutOption {

	private TuSdkSize cutSize;
	private boolean autoRemoveTemp;

	public void setCutSize(TuSdkSize cutSize) {
		this.cutSize = cutSize;
	}

	public void setAutoRemoveTemp(boolean autoRemoveTemp) {
		this.autoRemoveTemp = autoRemoveTemp;
	}

	public TuEditTurnAndCutFragment fragment() {
		return new TuEditTurnAndCutFragment(cutSize, autoRemoveTemp);
	}
}
