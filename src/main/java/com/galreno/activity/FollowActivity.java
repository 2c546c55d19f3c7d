/*
 * Hosts the follow list: the title shows the num extra, or 0 when it is absent, and a
 * FollowListFragment goes into the content container.
 */
package com.galreno.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galreno.R;
import com.galreno.fragment.FollowListFragment;
import com.galreno.util.TitleBar;

/**
 * 关注列表（extras "uid"、"num"）
 */
public class FollowActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_fans);
		String num = getIntent().getStringExtra("num");
		TitleBar.init(this, "关注(" + (num == null ? "0" : num) + ")");
		// Only on first creation, because after a restore the fragment manager already holds the
		// fragment and adding it again would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.follow_fans_content, new FollowListFragment()).commit();
		}
	}
}
