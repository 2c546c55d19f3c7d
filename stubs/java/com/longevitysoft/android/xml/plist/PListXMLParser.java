/* Replacement for the com.longevitysoft plist parser (not served): the parsing is done by dd-plist. */
package com.longevitysoft.android.xml.plist;

import com.dd.plist.NSArray;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.IOException;
import java.io.InputStream;

/** Reads a plist into the handler's PList. */
public class PListXMLParser {

	private PListXMLHandler handler;

	public void setHandler(PListXMLHandler handler) {
		this.handler = handler;
	}

	public PListXMLHandler getHandler() {
		return handler;
	}

	public void parse(InputStream in) throws IOException {
		if (handler == null) {
			throw new IllegalStateException("no handler set");
		}
		try {
			handler.setPlist(new PList(convert(PropertyListParser.parse(in))));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static PListObject convert(NSObject object) {
		if (object instanceof NSArray) {
			Array array = new Array();
			for (NSObject item : ((NSArray) object).getArray()) {
				array.add(convert(item));
			}
			return array;
		}
		// Only arrays keep their shape here: any other value, a dictionary or a number as well,
		// becomes a String of its text, unlike the library, which gives each its own type.
		String value = object instanceof NSString ? ((NSString) object).getContent() : String.valueOf(object);
		return new com.longevitysoft.android.xml.plist.domain.String(value);
	}
}
