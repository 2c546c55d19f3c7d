/*
 * Implemented by the list's owner; isLoading and hasLoadedAllItems gate each onLoadMore call.
 */
package com.galreno.view.attachers;

/**
 * 列表滚动到底部时加载更多的回调
 */
public interface MugenCallbacks {
	void onLoadMore();

	boolean isLoading();

	boolean hasLoadedAllItems();
}
