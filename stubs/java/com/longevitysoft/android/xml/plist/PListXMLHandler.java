/* Replacement for the com.longevitysoft plist parser (not served): the parsing is done by dd-plist. */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.PList;

/** Holds the plist that the parser read. */
public class PListXMLHandler {

	private PList plist;

	public PList getPlist() {
		return plist;
	}

	void setPlist(PList plist) {
		this.plist = plist;
	}
}
