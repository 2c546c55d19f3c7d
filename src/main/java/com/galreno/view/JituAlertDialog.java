/*
 * Wraps a themed Dialog with a message and up to two buttons behind chained setters. builder()
 * must run first, because it creates the dialog and finds the views that every setter uses;
 * calling a setter before it throws NullPointerException. Each bound button dismisses the dialog
 * and then runs its listener. If no button was bound, show() adds a default positive one, so the
 * dialog always has a button.
 */
package com.galreno.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galreno.R;

/**
 * 提示对话框：builder().setMsg(...).setPositiveButton(...).show()；按钮先关闭对话框再回调
 */
public class JituAlertDialog {

	private final Context context;
	private Dialog dialog;
	private TextView msg;
	private Button positive;
	private Button negative;
	private boolean hasButton;

	public JituAlertDialog(Context context) {
		this.context = context;
	}

	public JituAlertDialog builder() {
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_jitu_alert);
		msg = (TextView) dialog.findViewById(R.id.alert_msg);
		positive = (Button) dialog.findViewById(R.id.alert_positive);
		negative = (Button) dialog.findViewById(R.id.alert_negative);
		return this;
	}

	public JituAlertDialog setMsg(String text) {
		msg.setText(text);
		return this;
	}

	public JituAlertDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public JituAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		bind(positive, text, listener);
		return this;
	}

	public JituAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		bind(negative, text, listener);
		return this;
	}

	/**
	 * Setting hasButton makes show() skip its default button; with a null listener the button only
	 * dismisses the dialog.
	 */
	private void bind(Button button, String text, final View.OnClickListener listener) {
		hasButton = true;
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means a listener that opens another screen or dialog does so
				// with this one already gone.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public void show() {
		if (!hasButton) {
			bind(positive, "确定", null);
		}
		dialog.show();
	}
}
