/* Replacement for the com.longevitysoft plist parser (not served): the parsing is done by dd-plist. */
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;
import java.util.List;

public class Array extends PListObject {

	private final List<PListObject> items = new ArrayList<PListObject>();

	public void add(PListObject item) {
		items.add(item);
	}

	public int size() {
		return items.size();
	}

	public PListObject get(int index) {
		return items.get(index);
	}
}
