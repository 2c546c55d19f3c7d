/*
 * Wires an activity's shared title bar: the left view finishes the activity, the center shows the
 * given title, and the right view is hidden.
 */
package com.galreno.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galreno.R;

/**
 * 公共标题栏：左侧返回，中间标题，右侧隐藏
 */
public class TitleBar {

	public static void init(final Activity activity, String title) {
		activity.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		((TextView) activity.findViewById(R.id.title_center)).setText(title);
		// INVISIBLE keeps the right view's space in the layout, unlike GONE.
		activity.findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
	}
}
