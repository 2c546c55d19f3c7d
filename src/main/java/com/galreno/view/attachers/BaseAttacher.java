/*
 * Asks for more items when a list stops scrolling with its last item visible, unless the callbacks
 * report a load in progress or nothing left to load. start() must be called to install it as the
 * list's scroll listener.
 */
package com.galreno.view.attachers;

import android.widget.AbsListView;

/**
 * 监听列表滚动，用户把列表滚到末项停下时请求加载更多（布局时不算）
 */
public class BaseAttacher implements AbsListView.OnScrollListener {

	private final AbsListView listView;
	private final MugenCallbacks callbacks;

	BaseAttacher(AbsListView listView, MugenCallbacks callbacks) {
		this.listView = listView;
		this.callbacks = callbacks;
	}

	public BaseAttacher start() {
		listView.setOnScrollListener(this);
		return this;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checking only at idle gives one request per scroll, and the count test keeps an empty
		// list from asking.
		if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1
				&& !callbacks.isLoading() && !callbacks.hasLoadedAllItems()) {
			callbacks.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
