/* Replacement for the com.longevitysoft plist parser (not served): the parsing is done by dd-plist. */
package com.longevitysoft.android.xml.plist.domain;

public class PList {

	private final PListObject rootElement;

	public PList(PListObject rootElement) {
		this.rootElement = rootElement;
	}

	public PListObject getRootElement() {
		return rootElement;
	}
}
