/*
 * Static rules screen: it shows the rules layout under the shared title bar and does nothing else.
 */
package com.galreno.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galreno.R;
import com.galreno.util.TitleBar;

/**
 * 几币规则
 */
public class RuleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);
		TitleBar.init(this, "几币规则");
	}
}
