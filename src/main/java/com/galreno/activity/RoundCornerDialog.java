/*
 * A dialog that shows a message, or a default success text when the message is null, and passes
 * clicks on its OK button to the caller's listener.
 */
package com.galreno.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galreno.R;

/**
 * 圆角提示框（如领取奖励成功），点击lingjiangli_ok交给监听者
 */
public class RoundCornerDialog extends Dialog {

	/**
	 * Callback for the OK button; it receives the clicked view.
	 */
	public interface OnDialogClickListener {
		void onClick(View view);
	}

	private final String message;
	/**
	 * Must not be null, because the click handler calls it without a check.
	 */
	private final OnDialogClickListener listener;

	/** message为null时显示“领取成功！” */
	public RoundCornerDialog(Context context, int theme, String message, int unused, OnDialogClickListener listener) {
		super(context, theme);
		this.message = message;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_round_corner);
		((TextView) findViewById(R.id.round_corner_msg)).setText(message == null ? "领取成功！" : message);
		findViewById(R.id.lingjiangli_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog does not close itself; the listener decides whether to dismiss it.
				listener.onClick(v);
			}
		});
	}
}
