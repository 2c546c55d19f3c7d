/*
 * Lays out a header label above the first child and a footer label below it, all shifted by
 * offset, and moves that offset with touch. A vertical drag, halved, becomes the offset when the
 * child implements Pullable and allows the pull. On release, the offset snaps to the header height
 * and calls onRefresh, or to minus the footer height and calls onLoadMore, or else returns to 0.
 * While refreshing or loading, drags are ignored until the owner calls refreshFinish or
 * loadmoreFinish, which reset both state and offset.
 */
package com.galreno.view.pullToRefreshAndLoad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 包住一个实现Pullable的内容视图：下拉过头部刷新，上拉过底部加载更多
 */
public class PullToRefreshLayout extends ViewGroup {

	/**
	 * Result codes for the finish methods; any value other than SUCCEED shows the failure text.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * Drags move the content only in INIT.
	 */
	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private TextView header;
	private TextView footer;
	private View content;
	private int state = INIT;
	/** 内容下移(正)或上移(负)的距离 */
	private int offset;
	private float downY;
	/**
	 * Set once this layout takes a drag, and kept until up or cancel, even if the child would no
	 * longer allow the pull.
	 */
	private boolean pulling;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = label(context, "下拉刷新");
		footer = label(context, "上拉加载更多");
	}

	private static TextView label(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, pad, 0, pad);
		return view;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated child is taken as content before the labels are added, so the labels become
		// children 1 and 2 and are never the content.
		content = getChildAt(0);
		addView(header);
		addView(footer);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// With no height limit the layout is as tall as the content; otherwise it takes the size
		// it is given.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED && content != null
				? content.getMeasuredHeight() : MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// At offset 0 the header lies above the top edge, so it only comes into view as the offset
		// grows.
		header.layout(0, offset - header.getMeasuredHeight(), width, offset);
		if (content != null) {
			content.layout(0, offset, width, offset + content.getMeasuredHeight());
		}
		int bottom = offset + (content == null ? 0 : content.getMeasuredHeight());
		footer.layout(0, bottom, width, bottom + footer.getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state != INIT || !(content instanceof Pullable)) {
				break;
			}
			// Halving adds resistance: a 300-pixel finger move gives an offset of 150.
			int distance = (int) ((ev.getY() - downY) / 2);
			Pullable pullable = (Pullable) content;
			// canPullDown or canPullUp is needed only to start a pull; once pulling, either
			// direction is followed, so a drag can cross zero.
			if (distance > 0 && (pulling || pullable.canPullDown()) || distance < 0 && (pulling || pullable.canPullUp())) {
				pulling = true;
				offset = distance;
				header.setText(offset >= header.getMeasuredHeight() ? "释放立即刷新" : "下拉刷新");
				footer.setText(-offset >= footer.getMeasuredHeight() ? "释放立即加载" : "上拉加载更多");
				requestLayout();
				// Returning true keeps the move from the child, so the list does not scroll while
				// it is being pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a drag this layout took is consumed here; taps and ordinary scrolls still reach
			// the child.
			if (pulling) {
				pulling = false;
				release();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void release() {
		// Example: with a 100-pixel header, an offset of 120 refreshes and holds at 100, while 60
		// springs back to 0. The header is checked first.
		if (offset >= header.getMeasuredHeight()) {
			state = REFRESHING;
			offset = header.getMeasuredHeight();
			header.setText("正在刷新...");
			requestLayout();
			// The listener runs after the new layout is requested, and it must later call
			// refreshFinish, or drags stay ignored.
			if (listener != null) {
				listener.onRefresh(this);
			}
		} else if (-offset >= footer.getMeasuredHeight()) {
			state = LOADING;
			offset = -footer.getMeasuredHeight();
			footer.setText("正在加载...");
			requestLayout();
			if (listener != null) {
				listener.onLoadMore(this);
			}
		} else {
			offset = 0;
			requestLayout();
		}
	}

	/** 结束刷新；没有在刷新时什么也不做 */
	public void refreshFinish(int refreshResult) {
		if (state == REFRESHING) {
			finish(header, refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		}
	}

	/** 结束加载；没有在加载时什么也不做 */
	public void loadmoreFinish(int loadResult) {
		if (state == LOADING) {
			finish(footer, loadResult == SUCCEED ? "加载成功" : "加载失败");
		}
	}

	/**
	 * The result text stays on the label as it slides away; the next drag rewrites it.
	 */
	private void finish(TextView label, String text) {
		label.setText(text);
		state = INIT;
		offset = 0;
		requestLayout();
	}
}
