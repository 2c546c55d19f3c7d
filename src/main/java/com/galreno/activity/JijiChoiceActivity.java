/*
 * Builds a ten-page picker of items read from the bundled jjname.plist and shows it in a
 * ViewPager, with one JijiChoiceFragment per page. Each item's state is loaded from a preferences
 * file specific to the current account, and defaults to "2" when nothing is saved. changeJijiState
 * updates an item's state in memory by decoding its four-character id back into a page and a
 * position.
 */
package com.galreno.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreno.R;
import com.galreno.bean.JijiPage;
import com.galreno.bean.User;
import com.galreno.fragment.JijiChoiceFragment;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

public class JijiChoiceActivity extends FragmentActivity{
	private ViewPager mViewPager;
	/**
	 * Always holds ten pages, created in onCreate before parsing; page i of the plist fills entry
	 * i.
	 */
	private ArrayList<JijiPage> jijibook = new ArrayList<JijiPage>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiji_choice);
		mViewPager  = (ViewPager)this.findViewById(R.id.mViewPager);
		// The file name joins the account with a fixed suffix, so each account keeps its own
		// states.
		SharedPreferences pref = getSharedPreferences(User.getInstance().getAccount()+"jiji_state", Context.MODE_PRIVATE);
		ImageView left = (ImageView) findViewById(R.id.title_left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		TextView center = (TextView) findViewById(R.id.title_center); 
		center.setText("选择几几");
		TextView right = (TextView) findViewById(R.id.title_right);
		right.setVisibility(View.INVISIBLE);
		for(int i=0;i<10;i++)
			jijibook.add(new JijiPage());
		PListXMLParser parser = new PListXMLParser();
		PListXMLHandler handler = new PListXMLHandler();
		parser.setHandler(handler);
		// Parse errors are only printed; the root element is read afterwards regardless.
		try {
			parser.parse(getAssets().open("jjname.plist"));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The root is expected to be an array of pages, each page an array of items, and each item
		// an array whose first two entries are the name and level strings.
		Array array = (Array) ((PListXMLHandler) parser.getHandler()).getPlist().getRootElement();
		for(int i=0;i<array.size();i++) {
			Array jijis = (Array) array.get(i);
			for(int j=0;j<jijis.size();j++) {
				Array jiji = (Array) jijis.get(j);	
				com.longevitysoft.android.xml.plist.domain.String name = (com.longevitysoft.android.xml.plist.domain.String) jiji.get(0);
				com.longevitysoft.android.xml.plist.domain.String level = (com.longevitysoft.android.xml.plist.domain.String) jiji.get(1);
				Log.e("JIJI", "第" + i +"页" + "第" + j + "个："+ name.getValue() + " " + level.getValue());
				// id is the two-digit page index followed by the two-digit position
				String id;
				// Only j is zero-padded, while i always gets a leading "0", so ids stay four
				// characters only while i is a single digit. For i=3, j=7 the id is "0307"; for
				// i=3, j=12 it is "0312".
				if(String.valueOf(j).length()==1)
					id="0" + i + "0" + j;
				else
					id="0" + i + j;
				// The saved state is looked up under the same id, falling back to "2".
				jijibook.get(i).addJiji(id, name.getValue(), level.getValue(), pref.getString(id, "2"));
			}
			FragmentManager fm = getSupportFragmentManager();
			mViewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
				@Override
				public Fragment getItem(int position) {
					// Each page's fragment is created from the JijiPage at that index.
					JijiPage mpage = jijibook.get(position);
					return JijiChoiceFragment.newInstance(mpage);
				}

				@Override
				public int getCount() {
					// The count is the fixed ten pages, not the number of pages in the plist.
					return jijibook.size();
				}

				@Override
				public Object instantiateItem(View collection, int position) {
					@SuppressWarnings("static-access")
					View view = getLayoutInflater().inflate(
							R.layout.fragment_jiji_choice, null);
					((ViewPager) collection).addView(view, 0);
					return view;
				}
			});
		}
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
            	finish();
            	ret = true;
            } break;
            default:
            	ret = super.onKeyDown(keyCode, event);
            	break;
        }
        return ret;
    }
	public void changeJijiState(String id, String newstate) {
		// Reverses the id format: "0312" gives page 3 and position 12, which then index jijibook
		// and that page's items.
		int page=Integer.parseInt(id.substring(0, 2));
		int number=Integer.parseInt(id.substring(2, 4));
		jijibook.get(page).getJijis().get(number).setState(newstate);
	}
	
	/**
	 * Only session resume and pause are reported here, with no page name.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
