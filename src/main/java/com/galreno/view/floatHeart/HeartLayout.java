/*
 * On each callTouchAction, adds a 40dp heart image at the bottom center. Over one second it raises
 * the heart by half the layout's height while fading it out, then removes it. The listener is told
 * straight away, without waiting for the animation. Calls that overlap each get their own image.
 */
package com.galreno.view.floatHeart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galreno.R;

/**
 * 盖在图片上的点赞层：每次点击飘起一颗心并通知监听者
 */
public class HeartLayout extends FrameLayout {

	public interface OnTouchListener {
		void touched();
	}

	private OnTouchListener touchListener;

	public HeartLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This overload takes the layout's own interface, so it sits beside View's setOnTouchListener;
	 * only callTouchAction calls touched().
	 */
	public void setOnTouchListener(OnTouchListener listener) {
		this.touchListener = listener;
	}

	public void callTouchAction() {
		final ImageView heart = new ImageView(getContext());
		heart.setImageResource(R.drawable.send_heart);
		// Example: at density 3.0 the heart is 120 by 120 pixels.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		addView(heart, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		AnimatorSet set = new AnimatorSet();
		// The rise is read from getHeight() when the animation starts; on a 900-pixel layout the
		// heart ends 450 pixels up.
		set.playTogether(ObjectAnimator.ofFloat(heart, "translationY", 0, -getHeight() / 2f),
				ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
		set.setDuration(1000);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Removing each finished heart keeps spent images from piling up as children.
				removeView(heart);
			}
		});
		set.start();
		if (touchListener != null) {
			touchListener.touched();
		}
	}
}
