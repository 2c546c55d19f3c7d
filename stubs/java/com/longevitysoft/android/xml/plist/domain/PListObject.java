/* Replacement for the com.longevitysoft plist parser (not served): the parsing is done by dd-plist. */
package com.longevitysoft.android.xml.plist.domain;

/** One value of a plist. */
public abstract class PListObject {
}
