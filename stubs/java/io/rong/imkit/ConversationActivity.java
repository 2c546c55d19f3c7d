/*
 * Stand-in for RongCloud IM's chat screens (a chat service, not served): it answers the rong:// intents that RongIM starts.
 * A private chat shows its title and the partner as the app's user-info provider answers for them; the conversation list
 * shows the private chats started on this install, newest first. No chat service runs: nothing is sent or received.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ConversationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		// each private chat opened here: its partner's id to when it was last opened, counting up
		SharedPreferences chats = getSharedPreferences("rong_conversations", MODE_PRIVATE);
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setBackgroundColor(Color.WHITE);
		if ("/conversationlist".equals(uri.getPath())) {
			page.addView(title("会话列表"));
			final List<Map.Entry<String, ?>> started = new ArrayList<Map.Entry<String, ?>>(chats.getAll().entrySet());
			Collections.sort(started, new Comparator<Map.Entry<String, ?>>() {
				@Override
				public int compare(Map.Entry<String, ?> a, Map.Entry<String, ?> b) {
					return ((Long) b.getValue()).compareTo((Long) a.getValue());
				}
			});
			for (final Map.Entry<String, ?> chat : started) {
				final UserInfo info = RongIM.userInfo(chat.getKey());
				View row = user(chat.getKey(), info);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RongIM.getInstance().startPrivateChat(ConversationActivity.this, chat.getKey(),
								info == null ? chat.getKey() : info.getName());
					}
				});
				page.addView(row);
			}
		} else {
			String targetId = uri.getQueryParameter("targetId");
			long last = 0;
			for (Object opened : chats.getAll().values()) {
				last = Math.max(last, (Long) opened);
			}
			chats.edit().putLong(targetId, last + 1).commit();
			page.addView(title(uri.getQueryParameter("title")));
			page.addView(user(targetId, RongIM.userInfo(targetId)));
		}
		setContentView(page);
	}

	private TextView title(String text) {
		TextView title = new TextView(this);
		title.setText(text);
		title.setTextSize(18);
		title.setTextColor(Color.WHITE);
		title.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, dp(12), 0, dp(12));
		return title;
	}

	/** A row with the user's portrait and name; a user the provider does not know shows by id. */
	private LinearLayout user(String userId, UserInfo info) {
		LinearLayout row = new LinearLayout(this);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(dp(12), dp(8), dp(12), dp(8));
		ImageView portrait = new ImageView(this);
		portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
		row.addView(portrait, new LinearLayout.LayoutParams(dp(48), dp(48)));
		ImageLoader.getInstance().displayImage(info == null || info.getPortraitUri() == null ? null : info.getPortraitUri().toString(), portrait);
		TextView name = new TextView(this);
		name.setText(info == null ? userId : info.getName());
		name.setTextSize(16);
		name.setTextColor(Color.rgb(0x21, 0x21, 0x21));
		name.setPadding(dp(12), 0, 0, 0);
		row.addView(name);
		return row;
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
