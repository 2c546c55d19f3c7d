/*
 * Full-screen image viewer for the url extra: the image loads through ImageLoader, and a tap on
 * the image closes the screen.
 */
package com.galreno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galreno.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏查看图片（extra "url"），点击关闭
 */
public class BigPhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_photo);
		ImageView photo = (ImageView) findViewById(R.id.big_photo);
		String url = getIntent().getStringExtra("url");
		// A missing or empty url shows the default portrait drawable and does not ask ImageLoader
		// to load anything.
		if (url == null || url.length() == 0) {
			photo.setImageResource(R.drawable.default_portrait);
		} else {
			ImageLoader.getInstance().displayImage(url, photo);
		}
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
