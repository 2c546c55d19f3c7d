/*
 * Shows a web page in the app: it sets up the title bar with the "title" extra and loads the "url"
 * extra in the embedded WebView.
 */
package com.galreno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galreno.R;
import com.galreno.util.TitleBar;

/**
 * 网页：extras "url"、"title"
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		TitleBar.init(this, getIntent().getStringExtra("title"));
		WebView web = (WebView) findViewById(R.id.web_view);
		// With a plain WebViewClient set, links that are tapped load inside this WebView.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
