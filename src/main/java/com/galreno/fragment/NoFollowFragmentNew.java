/*
 * Shows a page while the user's follow value is "0", with pull-to-refresh and load-more gestures
 * that check it again. When User's follow value is anything other than "0", it calls the
 * owner-supplied ChangeFragmentListener so the owner can swap pages. The check runs once in
 * onActivityCreated and again 500 ms after each gesture.
 */
package com.galreno.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galreno.R;
import com.galreno.bean.User;
import com.galreno.view.pullToRefreshAndLoad.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

public class NoFollowFragmentNew extends Fragment implements PullToRefreshLayout.OnRefreshListener{

	private final String TAG = getClass().getName();

	private PullToRefreshLayout pullToRefreshLayout;

	/**
	 * Starts empty: if User has no follow value, init compares "" with "0", which differs, so the
	 * listener is called.
	 */
	String follow_number = "";

	public NoFollowFragmentNew(){
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_no_follow_new, container,false);
		pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		return view;
	}

	private void init(){
		if(User.getInstance().getFollow() != null && User.getInstance().getFollow().length() > 0){
			follow_number = User.getInstance().getFollow();
		}
		if(!"0".equals(follow_number)){
			// The listener has no null check, so setChangeFragmentListener must be called before
			// the fragment reaches onActivityCreated.
			listener.changeFragment();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Here a missing follow value defaults to "0", so unlike init, no switch happens.
				String follow_number = "0";
				if(User.getInstance().getFollow() != null && User.getInstance().getFollow().length() > 0){
					follow_number = User.getInstance().getFollow();
				}
				// The layout is told the refresh succeeded whether or not the switch fires, which
				// ends the pull state.
				if(!"0".equals(follow_number)){
					listener.changeFragment();
					Log.e(TAG, "change to follow");
				}
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}, 500);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String follow_number = "0";
				if(User.getInstance().getFollow() != null && User.getInstance().getFollow().length() > 0){
					follow_number = User.getInstance().getFollow();
				}
				if(!"0".equals(follow_number)){
					listener.changeFragment();
				}
				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}, 500);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(NoFollowFragmentNew.class.getSimpleName()); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(NoFollowFragmentNew.class.getSimpleName());
	}

	public interface ChangeFragmentListener{
		void changeFragment();
	}

	private ChangeFragmentListener listener;

	public void setChangeFragmentListener(ChangeFragmentListener listener){
		this.listener = listener;
	}
}
