/*
 * Ranking screen built on IndicatorFragmentActivity; this subclass adds only the ways to close it,
 * the back image and the hardware back key.
 */
package com.galreno.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.galreno.R;

/** 
* Description: 排行榜Activity
 */
public class RanklistActivity extends IndicatorFragmentActivity {
	// 返回
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No layout is set here, so ranklist_back must come from the layout installed by the
		// superclass onCreate.
		back = (ImageView) findViewById(R.id.ranklist_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
