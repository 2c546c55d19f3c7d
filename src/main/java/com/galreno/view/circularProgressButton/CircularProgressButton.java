/*
 * Makes a Button's text and enabled state follow a progress value. Strictly between 0 and 100, the
 * button shows a percentage, or an ellipsis in indeterminate mode, and is disabled. At any other
 * value, it shows the idle text and is enabled.
 */
package com.galreno.view.circularProgressButton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带进度状态的按钮：进度0为空闲（显示空闲文字），0到100之间为进行中
 */
public class CircularProgressButton extends Button {

	private int progress;
	private boolean indeterminateProgressMode;
	private CharSequence idleText;

	public CircularProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The idle text starts as the text the layout gave the button.
		idleText = getText();
	}

	public void setIndeterminateProgressMode(boolean indeterminateProgressMode) {
		this.indeterminateProgressMode = indeterminateProgressMode;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		if (progress > 0 && progress < 100) {
			setText(indeterminateProgressMode ? "..." : progress + "%");
			setEnabled(false);
		} else {
			setText(idleText);
			setEnabled(true);
		}
	}

	public void setIdleText(String text) {
		idleText = text;
		// Only progress 0 shows the new text at once; at 100 or below 0, the old idle text stays
		// until the next setProgress.
		if (progress == 0) {
			setText(text);
		}
	}
}
