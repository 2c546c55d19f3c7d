/*
 * Push notification switch: the toggle starts from the push SDK's current on or off state, and
 * each change turns push on or off through PushManager with the application context.
 */
package com.galreno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.galreno.R;
import com.galreno.util.TitleBar;
import com.igexin.sdk.PushManager;

/**
 * 消息通知：推送开关
 */
public class NoticeMessage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_message);
		TitleBar.init(this, "消息通知");
		CompoundButton push = (CompoundButton) findViewById(R.id.notice_push);
		// The initial state is set before the listener is attached, so this call does not switch
		// push on or off.
		push.setChecked(PushManager.getInstance().isPushTurnedOn(this));
		push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					PushManager.getInstance().turnOnPush(getApplicationContext());
				} else {
					PushManager.getInstance().turnOffPush(getApplicationContext());
				}
			}
		});
	}
}
