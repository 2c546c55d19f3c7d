/*
 * Shows a message-center screen with rows for the daily task, fight messages, comments, love,
 * fight notices and private chats, each opening its own screen on click. Unread counts come from
 * two per-user SharedPreferences files named from the user's uid. setnotice draws them as badges
 * when the view is built and again on every resume. Opening the comment, love or fight-notice
 * screen sets that counter to zero, so its badge is gone on the next resume. The view also
 * registers a RongIM user-info provider that resolves chat user ids against the local friend
 * table.
 */
package com.galreno.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreno.R;
import com.galreno.activity.DailyTaskActivity;
import com.galreno.activity.FightMessages;
import com.galreno.activity.MessageActivity;
import com.galreno.app.JituApplication;
import com.galreno.bean.Friend;
import com.galreno.bean.User;
import com.galreno.db.DBTFriend;
import com.galreno.receiver.PushReceiver;
import com.galreno.util.MyReceiveUnreadCountChangedListener;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class NewsFragment extends Fragment implements View.OnClickListener{

	private final static String TAG = NewsFragment.class.getName();
	private TextView love_notice,comment_notice,fightnotice_notice,personal_message_notice;
	private RelativeLayout tasklayout, commentlayout, lovelayout,
	fightlayout, fightnoticelayout, personalmessagelayout;
	/**
	 * Per-user file "<uid>push_notice" holding the comment, love and fight counters under
	 * PushReceiver's keys; the editor is used to zero them in onClick.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Per-user file "<uid>personal_notice" holding the private-chat unread count under
	 * MyReceiveUnreadCountChangedListener.MSG_COUNT; this class only reads it and never resets it.
	 */
	private SharedPreferences personal_msg_pref;
	private SharedPreferences.Editor personal_msg_editor;
	private Context context;
	private List<Friend> friendList;
	
	public NewsFragment(){
		// Opened in the constructor, so User.getInstance() must already hold the logged-in uid
		// when the fragment is created; each uid gets its own file and so its own counters.
		pref = JituApplication.getMyContext().getSharedPreferences(User.getInstance().getUid()+"push_notice", getActivity().MODE_PRIVATE);
		editor = pref.edit();
		personal_msg_pref = JituApplication.getMyContext().getSharedPreferences(User.getInstance().getUid()+"personal_notice", Context.MODE_PRIVATE);
		personal_msg_editor = personal_msg_pref.edit();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

    	View view = inflater.inflate(R.layout.activity_news, container,false);
		// Kept for building the intents in onClick and for opening the RongIM conversation list.
		context = getActivity();
		ImageView left = (ImageView) view.findViewById(R.id.title_left); // 最左边的控件
		left.setVisibility(View.INVISIBLE);
		TextView text_center = (TextView) view.findViewById(R.id.title_center); // 中间
		text_center.setText("中心"); // 标题
		TextView right = (TextView) view.findViewById(R.id.title_right); // 最右边的控件
		right.setVisibility(View.INVISIBLE);
		tasklayout = (RelativeLayout)view.findViewById(R.id.day_task);
		commentlayout = (RelativeLayout)view.findViewById(R.id.comments);
		fightlayout = (RelativeLayout)view.findViewById(R.id.fight_messages);
		fightnoticelayout = (RelativeLayout)view.findViewById(R.id.fight_notice);
		lovelayout = (RelativeLayout)view.findViewById(R.id.love);
		personalmessagelayout = (RelativeLayout)view.findViewById(R.id.personal_message);
		comment_notice = (TextView)view.findViewById(R.id.comment_notice);
		fightnotice_notice = (TextView)view.findViewById(R.id.fight_notice_notice);
		love_notice = (TextView)view.findViewById(R.id.love_notice);
		personal_message_notice = (TextView)view.findViewById(R.id.personal_message_notice);
		// Hidden until setnotice finds a private-message count above zero.
		personal_message_notice.setVisibility(View.GONE);
		// Called after all four badge views are found, so its null guard passes here.
		setnotice();
		tasklayout.setOnClickListener(this);
		commentlayout.setOnClickListener(this);
		fightlayout.setOnClickListener(this);
		fightnoticelayout.setOnClickListener(this);
		lovelayout.setOnClickListener(this);
		personalmessagelayout.setOnClickListener(this);
		// RongIM calls this when it needs a name and portrait for a chat user id. The friend table
		// is reloaded on every call and scanned in order, so the first matching id wins. Null is
		// returned when no friend matches.
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String userId) {
				friendList = DBTFriend.getDataList();
				for(Friend friend:friendList){
					if(friend.getUserId().equals(userId)){
						Log.e("PersonVisitor",friend.getPortraitUri());
						return new UserInfo(friend.getUserId(),friend.getUserName(),Uri.parse(friend.getPortraitUri()));
					}
				}
				Log.e("MainActivity","UserId is ："+userId);
				return null;
			}
		}, true);
		return view;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.day_task:
			Intent intent1 = new Intent();
			intent1.setClass(context, DailyTaskActivity.class);
			startActivity(intent1);
			break;
		case R.id.fight_messages:
			Intent intent2 = new Intent();
			intent2.setClass(context, FightMessages.class);
			startActivity(intent2);
			break;
		case R.id.comments:
			Intent intent3 = new Intent();
			intent3.setClass(context, MessageActivity.class);
			// Each of the three MessageActivity rows passes its own notice value: 1 here, 2 for
			// love and 3 for fight notices.
			intent3.putExtra("notice", 1);
			startActivity(intent3);
			// commit writes synchronously, so after returning, onResume reads 0 and setnotice
			// hides this badge.
			editor.putInt(PushReceiver.COMMENT_CODE, 0);
			editor.commit();
			break;
		case R.id.love:
			Intent intent4 = new Intent();
			intent4.setClass(context, MessageActivity.class);
			intent4.putExtra("notice", 2);
			startActivity(intent4);
			editor.putInt(PushReceiver.LOVE_CODE, 0);
			editor.commit();
			break;
		case R.id.fight_notice:
			Intent intent5 = new Intent();
			intent5.setClass(context, MessageActivity.class);
			intent5.putExtra("notice", 3);
			startActivity(intent5);
			editor.putInt(PushReceiver.FIGHT_CODE, 0);
			editor.commit();
			break;
		case R.id.personal_message:
			// The private-message count is not reset here; it stays as stored under MSG_COUNT.
			if(RongIM.getInstance() != null)
				RongIM.getInstance().startConversationList(context);
			break;
		}
	}
	/**
	 * Public, with a null guard, so a call before onCreateView has found the badges does nothing.
	 * Each counter above 0 is shown as its number, and any other value removes the badge. For
	 * example, a COMMENT_CODE of 3 shows "3", while a missing key reads as 0 and hides it.
	 */
	public void setnotice(){
		if(comment_notice != null && love_notice != null && fightnotice_notice != null && personal_message_notice != null){
			if(pref.getInt(PushReceiver.COMMENT_CODE, 0)>0){
				comment_notice.setVisibility(View.VISIBLE);
				comment_notice.setText(""+pref.getInt(PushReceiver.COMMENT_CODE, 0));
			}else{
				comment_notice.setVisibility(View.GONE);
			}
			if(pref.getInt(PushReceiver.LOVE_CODE, 0)>0){
				love_notice.setVisibility(View.VISIBLE);
				love_notice.setText(""+pref.getInt(PushReceiver.LOVE_CODE, 0));
			}else{
				love_notice.setVisibility(View.GONE);
			}
			if(pref.getInt(PushReceiver.FIGHT_CODE, 0)>0){
				fightnotice_notice.setVisibility(View.VISIBLE);
				fightnotice_notice.setText(""+pref.getInt(PushReceiver.FIGHT_CODE, 0));
			}else{
				fightnotice_notice.setVisibility(View.GONE);
			}
			if(personal_msg_pref.getInt(MyReceiveUnreadCountChangedListener.MSG_COUNT, 0)>0){
				personal_message_notice.setVisibility(View.VISIBLE);
				personal_message_notice.setText(""+personal_msg_pref.getInt(MyReceiveUnreadCountChangedListener.MSG_COUNT, 0));
			}else{
				personal_message_notice.setVisibility(View.GONE);
			}
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the badges each time the fragment comes back, picking up counters zeroed in
		// onClick or changed while away.
		setnotice();
		// Paired with onPageEnd in onPause so that Umeng records the time spent on this page.
		MobclickAgent.onPageStart(NewsFragment.class.getSimpleName()); //统计页面	
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(NewsFragment.class.getSimpleName()); 
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }
}
