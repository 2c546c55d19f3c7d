/*
 * Shows the about screen: it loads the about layout, sets the shared title bar, and fills the
 * version label with the build's version name.
 */
package com.galreno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galreno.BuildConfig;
import com.galreno.R;
import com.galreno.util.TitleBar;

/**
 * 关于几几：名称和版本
 */
public class AboutJiji extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TitleBar.init(this, "关于几几");
		((TextView) findViewById(R.id.about_version)).setText("版本 " + BuildConfig.VERSION_NAME);
	}
}
