/*
 * A ScrollView that never allows pulling down. It allows pulling up only when the flag is set and
 * the scroll has reached the bottom of the inner LinearLayout it was given.
 */
package com.galreno.view.pullToRefreshAndLoad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 个人页的滚动视图：只在平铺模式下滚到底部时可上拉加载更多
 */
public class MyScrollView extends ScrollView implements Pullable {

	private LinearLayout scrollView;
	private ImageView header;
	private boolean isPingpu;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(LinearLayout scrollView) {
		this.scrollView = scrollView;
	}

	public void setHeader(ImageView header) {
		this.header = header;
	}

	public void setIsPingpu(boolean isPingpu) {
		this.isPingpu = isPingpu;
	}

	@Override
	public boolean canPullDown() {
		return false;
	}

	@Override
	public boolean canPullUp() {
		// Example: scrollY 600 plus height 800 reaches a 1400-pixel inner layout, so pulling up is
		// allowed; a null inner layout always blocks it.
		return isPingpu && scrollView != null && getScrollY() + getHeight() >= scrollView.getHeight();
	}
}
