/*
 * Builds the send-life confirmation dialog through chained calls. builder() must run first because
 * every setter looks up views in the dialog it creates. Each button closes the dialog and then
 * forwards the click.
 */
package com.galreno.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galreno.R;

/**
 * 赠送生命的确认框，显示今日剩余的免费次数；按钮先关闭对话框再回调
 */
public class AlertDialogSendHeart {

	private final Context context;
	private Dialog dialog;

	public AlertDialogSendHeart(Context context) {
		this.context = context;
	}

	public AlertDialogSendHeart builder() {
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_send_heart);
		return this;
	}

	public AlertDialogSendHeart setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	/**
	 * A null count is shown as "0".
	 */
	public AlertDialogSendHeart setSendHeartNum(String num) {
		((TextView) dialog.findViewById(R.id.send_heart_num)).setText("今日剩余免费次数：" + (num == null ? "0" : num));
		return this;
	}

	public AlertDialogSendHeart setPositiveButton(String text, View.OnClickListener listener) {
		bind(R.id.send_heart_positive, text, listener);
		return this;
	}

	public AlertDialogSendHeart setNegativeButton(String text, View.OnClickListener listener) {
		bind(R.id.send_heart_negative, text, listener);
		return this;
	}

	/**
	 * Wraps the caller's listener so that dismiss always runs before it; the listener receives the
	 * tapped button as its view.
	 */
	private void bind(int id, String text, final View.OnClickListener listener) {
		Button button = (Button) dialog.findViewById(id);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
