/*
 * Builds a bottom sheet through chained calls. builder() must run first because it creates the
 * dialog, title and item container that every other setter uses; items are then added and show()
 * displays the sheet. Tapping an item dismisses the sheet and reports the item's 1-based position;
 * the cancel row only dismisses.
 */
package com.galreno.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreno.R;

/**
 * 底部弹出的选项菜单，带取消行；点击一项先关闭菜单再回调
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		/**
		 * Hex colour strings, parsed with Color.parseColor when an item is added.
		 */
		Blue("#037BFF"), Red("#FD4A2E");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context context;
	private Dialog dialog;
	private TextView title;
	private LinearLayout items;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_action_sheet);
		title = (TextView) dialog.findViewById(R.id.sheet_title);
		items = (LinearLayout) dialog.findViewById(R.id.sheet_items);
		dialog.findViewById(R.id.sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// The window spans the full screen width with wrap-content height and sits on the bottom
		// edge.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setTitle(String text) {
		title.setText(text);
		// This call makes the title visible; a sheet without a setTitle call leaves it at its
		// layout's visibility.
		title.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// Counted before the item is added, so the first item reports 1 and the second 2, in the
		// order they were added.
		final int which = items.getChildCount() + 1;
		TextView item = (TextView) View.inflate(context, R.layout.item_action_sheet, null);
		item.setText(text);
		// A null colour falls back to Blue.
		item.setTextColor(Color.parseColor((color == null ? SheetItemColor.Blue : color).color));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the callback closes the sheet even if the listener throws.
				dialog.dismiss();
				listener.onClick(which);
			}
		});
		items.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
