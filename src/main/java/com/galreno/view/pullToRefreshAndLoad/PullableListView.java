/*
 * A ListView that reports when it can be pulled. Pulling down is allowed when it is empty or
 * scrolled fully to the top. Pulling up is allowed when it is empty or its last item's bottom is
 * inside the view.
 */
package com.galreno.view.pullToRefreshAndLoad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在顶部时可下拉，到底部时可上拉的ListView
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		if (getLastVisiblePosition() != getCount() - 1) {
			return false;
		}
		// Child indexes count from the first visible item; for example, positions 5 to 9 on screen
		// put the last item at child 4.
		android.view.View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return last != null && last.getBottom() <= getMeasuredHeight();
	}
}
