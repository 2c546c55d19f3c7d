/*
 * Builds an attacher for a list; nothing listens until start() is called on the result.
 */
package com.galreno.view.attachers;

import android.widget.AbsListView;

/**
 * Mugen.with(list, callbacks).start()：列表到底时自动加载更多
 */
public class Mugen {

	public static BaseAttacher with(AbsListView listView, MugenCallbacks callbacks) {
		return new BaseAttacher(listView, callbacks);
	}
}
