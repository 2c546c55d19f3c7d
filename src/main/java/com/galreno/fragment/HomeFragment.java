/*
 * Hosts three child fragments in the R.id.home_content container and switches between them with
 * two tab labels; flag records the choice, 0 for the fight view, 1 for the follow view and 2 for
 * the no-follow view. setSelect is the single switching path: it hides every child it holds, then
 * adds the chosen one under a tag on first use or shows it again, and restyles both labels.
 * onCreate must run before onCreateView, since it obtains the child FragmentManager that setSelect
 * uses. After recreation the saved flag and the tagged children are recovered, so children are not
 * added twice.
 */
package com.galreno.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galreno.R;
import com.galreno.bean.User;

import org.apache.commons.lang.StringUtils;

public class HomeFragment extends Fragment implements OnClickListener{

	private final String TAG = getClass().getName();
	private final boolean isShowLog = false;

	/**
	 * Tab state: 0 fight, 1 follow, 2 no-follow; saved under "flag" in onSaveInstanceState and
	 * restored in onCreate.
	 */
	private int flag = 0;
	private TextView tv_follow;
	private TextView tv_fight;
	private FragmentManager fragmentManager;
	private FollowFragment followFragment;
	private NoFollowFragmentNew noFollowFragment;
	private Fragment fightFragment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MLoge(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.activity_home_page, container,
				false);
		tv_fight = (TextView) view.findViewById(R.id.tv_fight);
		tv_follow = (TextView) view.findViewById(R.id.tv_follow);
		tv_fight.setOnClickListener(this);
		tv_follow.setOnClickListener(this);
	
		setSelect(flag);
		return view;
	}

	// Lifecycle logging is disabled
	private void MLoge(String tag, String content) {
	}

	@Override
	public void onAttach(Activity activity) {
		MLoge(TAG, "onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		MLoge(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Child fragments belong to this manager, so they are restored together with this
		// fragment; setSelect in onCreateView depends on this being set first.
		fragmentManager = getChildFragmentManager();
		if (null != savedInstanceState) {
			flag = savedInstanceState.getInt("flag", 0);
			// The system restores child fragments itself, so they are found by the tags setSelect
			// gave them; leaving these fields null would make setSelect add a second copy.
			fightFragment = fragmentManager.findFragmentByTag("fight");
			followFragment = (FollowFragment) fragmentManager.findFragmentByTag("follow");
			noFollowFragment = (NoFollowFragmentNew) fragmentManager.findFragmentByTag("no_follow");


		} else {
			flag = 0;
		}

		
	}
	

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		MLoge(TAG, "onViewStateRestored");
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onStart() {
		MLoge(TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		MLoge(TAG, "onResume");
		// The follow count may have changed while paused, so a non-fight tab is chosen again:
		// follow "3" gives setSelect(1), while "0", empty or null gives setSelect(2); flag itself
		// is left as it was.
		if (flag != 0) {
			if (getFollowNum() == 0)
				setSelect(2);
			else
				setSelect(1);
		}

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		MLoge(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		outState.putInt("flag", flag);
	}

	@Override
	public void onPause() {
		MLoge(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		MLoge(TAG, "onStop");

		super.onStop();
	}
	@Override
	public void onDestroyView() {
		MLoge(TAG, "onDestroyView");
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy");
	
	     
		super.onDestroy();
	}
	@Override

	public void onDetach() {
		MLoge(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fight:
			flag = 0;
			setSelect(flag);
			break;
		case R.id.tv_follow:

			// Only the exact string "0" leads to the no-follow view; a null or empty follow value
			// leaves "" here and picks the follow view.
			String follow_number = "";
			if (User.getInstance().getFollow() != null
					&& User.getInstance().getFollow().length() > 0) {
				follow_number = User.getInstance().getFollow();
			}
			if ("0".equals(follow_number)) {
				flag = 2;
			} else {
				flag = 1;
			}
			setSelect(flag);

			break;
		default:
			break;
		}
	}

	
	
	private void setSelect(int i) {
		FragmentTransaction fragmentTransaction = fragmentManager .beginTransaction();
		// Hiding every existing child first keeps only the chosen one visible in the shared
		// container.
		hideFragment(fragmentTransaction);

		switch (i) {
		case 0:
			// Children are created lazily and added once with a tag; later selections only show
			// them again.
			if (null == fightFragment) {
				fightFragment = new FightFragment();
				fragmentTransaction.add(R.id.home_content, fightFragment,"fight");
			} else {
				fragmentTransaction.show(fightFragment);
			}
			tv_fight.setTextColor(getResources().getColor(R.color.white));
			tv_fight.setBackgroundResource(R.drawable.selected_rounded_l);
			tv_follow.setTextColor(getResources().getColor(R.color.task_txt_gray));
			tv_follow.setBackgroundResource(R.drawable.rounded_r);
			break;
		case 1:

			if (null == followFragment) {
				followFragment = new FollowFragment();

				// Lets the follow view ask for the no-follow view; the no-follow view has the
				// mirror listener below.
				followFragment.setChangeFragmentListener(new FollowFragment.ChangeFragmentListener() {
					@Override
					public void changeFragment() {
						setSelect(2);
					}
				});
				fragmentTransaction.add(R.id.home_content, followFragment, "follow");
			} else {
				Log.e(TAG, "Follow Num "+ getFollowNum());
				// A pending follow change is consumed here: the shown view reloads its data, then
				// the flag is cleared so the next show skips the reload.
				if(User.getInstance().isFollowChange()){
					followFragment.getFollowData(0, false);
					Log.e(TAG, "Get new data...");
					User.getInstance().setFollowChange(false);
				}
				fragmentTransaction.show(followFragment);
			}
			tv_fight.setTextColor(getResources().getColor(R.color.task_txt_gray));
			tv_fight.setBackgroundResource(R.drawable.rounded_l);
			tv_follow.setTextColor(getResources().getColor(R.color.white));
			tv_follow.setBackgroundResource(R.drawable.selected_rounded_r);
			break;
		case 2:
			if (null == noFollowFragment) {
				noFollowFragment = new NoFollowFragmentNew();
				noFollowFragment.setChangeFragmentListener(new NoFollowFragmentNew.ChangeFragmentListener() {
					@Override
					public void changeFragment() {
						setSelect(1);
					}
				});
				fragmentTransaction.add(R.id.home_content, noFollowFragment, "no_follow");
			} else {
				fragmentTransaction.show(noFollowFragment);
			}
			// The no-follow view shares the follow tab's styling, since both are reached from the
			// follow label.
			tv_fight.setTextColor(getResources().getColor(R.color.task_txt_gray));
			tv_fight.setBackgroundResource(R.drawable.rounded_l);
			tv_follow.setTextColor(getResources().getColor(R.color.white));
			tv_follow.setBackgroundResource(R.drawable.selected_rounded_r);
			break;
		default:
			break;
		}
		// Hide, add and show steps take effect together only when this commit runs.
		fragmentTransaction.commit();
	}

	private void hideFragment(FragmentTransaction fragmentTransaction) {
		if (null != fragmentTransaction) {
			if (null != fightFragment) {
				fragmentTransaction.hide(fightFragment);
			}
			if (null != followFragment) {
				fragmentTransaction.hide(followFragment);
			}
			if (null != noFollowFragment) {
				fragmentTransaction.hide(noFollowFragment);
			}
		}

	}
	private int getFollowNum() {
		int follow_number = 0;
		// A null or empty follow value counts as 0 without parsing.
		if (!StringUtils.isEmpty(User.getInstance().getFollow())) {
			follow_number = Integer.parseInt(User.getInstance().getFollow());
		}
		return follow_number;
	}
}
