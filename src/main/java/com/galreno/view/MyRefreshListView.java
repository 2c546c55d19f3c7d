/*
 * Declares only a callback interface for refreshing and loading a list; it holds no view code.
 */
package com.galreno.view;

/**
 * 可刷新、加载的列表的回调
 */
public class MyRefreshListView {

	public interface IRefreshListener {
		void onRefresh();

		void onLoad();
	}
}
