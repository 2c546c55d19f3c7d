package com.galreno.view.attachers;

import android.widget.AbsListView;

/**
 * 监听列表滚动，末项出现时请求加载更多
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
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& !callbacks.isLoading() && !callbacks.hasLoadedAllItems()) {
			callbacks.onLoadMore();
		}
	}
}
