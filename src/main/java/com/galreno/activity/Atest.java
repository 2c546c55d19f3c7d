/*
 * Builds a demo ranking screen: five hard-coded like counts are sorted from highest to lowest,
 * then written into the first of eight fixed frame slots, with medals shown for the top three.
 * onCreate has to bind the medal views and collect the slots before setViews runs, because
 * setViews looks up each slot by the bean's position in the sorted list. Tapping the follow image
 * only increments a counter and does not refresh the screen.
 */
package com.galreno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreno.R;
import com.galreno.bean.LikeRankingListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Atest extends Activity implements View.OnClickListener {

	private ImageView followImage;//点击按钮，查看关注者
	private List<FrameLayout> mLayoutList;//关注者头像布局集合
	private List<LikeRankingListBean> mBeanList;//关注者信息集合
	private ImageView medal_1, medal_2, medal_3;
	private int myLikeNumber = 0;//关注者个数
	private int nextNumber;//下一名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_new_follow);
		followImage = (ImageView) findViewById(R.id.follow_image);
		medal_1 = (ImageView) findViewById(R.id.medal_1);
		medal_2 = (ImageView) findViewById(R.id.medal_2);
		medal_3 = (ImageView) findViewById(R.id.medal_3);
		setListeners();

		mLayoutList = new ArrayList<FrameLayout>();
		FrameLayout layout1 = (FrameLayout) findViewById(R.id.layout1);
		mLayoutList.add(layout1);
		FrameLayout layout2 = (FrameLayout) findViewById(R.id.layout2);
		mLayoutList.add(layout2);
		FrameLayout layout3 = (FrameLayout) findViewById(R.id.layout3);
		mLayoutList.add(layout3);
		FrameLayout layout4 = (FrameLayout) findViewById(R.id.layout4);
		mLayoutList.add(layout4);
		FrameLayout layout5 = (FrameLayout) findViewById(R.id.layout5);
		mLayoutList.add(layout5);
		FrameLayout layout6 = (FrameLayout) findViewById(R.id.layout6);
		mLayoutList.add(layout6);
		FrameLayout layout7 = (FrameLayout) findViewById(R.id.layout7);
		mLayoutList.add(layout7);
		FrameLayout layout8 = (FrameLayout) findViewById(R.id.layout8);
		mLayoutList.add(layout8);

		mBeanList = new ArrayList<LikeRankingListBean>();
		LikeRankingListBean bean1 = new LikeRankingListBean();
		bean1.like_number = 27;
		mBeanList.add(bean1);
		LikeRankingListBean bean2 = new LikeRankingListBean();
		bean2.like_number = 45;
		mBeanList.add(bean2);
		LikeRankingListBean bean3 = new LikeRankingListBean();
		bean3.like_number = 13;
		mBeanList.add(bean3);
		LikeRankingListBean bean4 = new LikeRankingListBean();
		bean4.like_number = 72;
		mBeanList.add(bean4);
		LikeRankingListBean bean5 = new LikeRankingListBean();
		bean5.like_number = 91;
		mBeanList.add(bean5);

		// Orders beans by like_number descending: a smaller count returns 1, so it sorts after a
		// larger one. With the counts 27, 45, 13, 72, 91 the sorted order is 91, 72, 45, 27, 13.
		Comparator<LikeRankingListBean> comp = new Comparator<LikeRankingListBean>() {
			public int compare(LikeRankingListBean bean1, LikeRankingListBean bean2) {
				if (bean1.like_number < bean2.like_number) {
					return 1;
				} else if (bean1.like_number == bean2.like_number) {
					return 0;
				} else if (bean1.like_number > bean2.like_number) {
					return -1;
				}
				return 0;
			}
		};
		Collections.sort(mBeanList, comp);

		for (int i = 0; i < mBeanList.size(); i++) {
			LikeRankingListBean bean = mBeanList.get(i);
			System.out.println("num:" + bean.like_number);
		}
		
		if (mBeanList != null) {
			// After the descending sort the last entry holds the lowest count, so with the sample
			// data nextNumber becomes 13; get(size - 1) needs at least one bean.
			nextNumber = mBeanList.get(mBeanList.size() - 1).like_number;
		}
		
		setViews();
	}

	private void setListeners() {
		followImage.setOnClickListener(this);
	}

	private void setViews() {
		// Bean i goes into slot i, so there can be no more beans than the eight slots; slots past
		// the bean count keep the visibility set in the layout.
		for (int i = 0; i < mBeanList.size(); i++) {
			mLayoutList.get(i).setVisibility(View.VISIBLE);
			// Each slot must hold the portrait ImageView as child 0 and the count TextView as
			// child 1, or these casts fail.
			ImageView por = (ImageView) mLayoutList.get(i).getChildAt(0);
			String url = mBeanList.get(i).portrait_url;
			TextView tv_num = (TextView) mLayoutList.get(i).getChildAt(1);
			String num = "" + mBeanList.get(i).like_number;
			setSingleItem(por, url, tv_num, num);
			// Medals follow sort position, so index 0 (the highest count) gets medal_1, and only
			// the first three positions get a medal.
			if (i == 0) {
				medal_1.setVisibility(View.VISIBLE);
			} else if (1 == i) {
				medal_2.setVisibility(View.VISIBLE);
			} else if (2 == i) {
				medal_3.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setSingleItem(ImageView por, String url, TextView tv_num, String num) {
		// Only a null URL changes the image, to the placeholder; a non-null URL leaves whatever
		// image the slot already shows.
		if (url == null) {
			por.setImageResource(R.drawable.pictures_no);
		}
		tv_num.setText(num);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.follow_image:
			
			// Only the counter changes here; nothing re-sorts the list or redraws the slots.
			myLikeNumber++;
			
			break;
		}
	}

}
