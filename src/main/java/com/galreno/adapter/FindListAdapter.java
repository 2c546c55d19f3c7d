/*
 * Binds discovery themes to list rows. Each row shows a theme's cover, name and description, and
 * opens a ranking screen when the theme area is tapped. It also fills a horizontal strip with
 * square thumbnails, each of which opens that photo's details. Rows are recycled, so every bind
 * rewires the listeners and rebuilds the strip from the current bean.
 */
package com.galreno.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreno.R;
import com.galreno.activity.PhotoDetailsActivity;
import com.galreno.activity.RanklistActivity;
import com.galreno.activity.RanklistDeadThemeActivity;
import com.galreno.bean.FindListBean;
import com.galreno.bean.SingleImageItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发现页的主题列表：主题封面、名称、描述和一排横向的图片；state "1" 表示主题已截稿
 */
public class FindListAdapter extends BaseAdapter {

	private final Context context;
	private final List<FindListBean> list;
	/** 一屏宽度内显示的缩略图个数 */
	private final int thumbsPerScreen;

	public FindListAdapter(Context context, List<FindListBean> list, Handler handler, int thumbsPerScreen) {
		this.context = context;
		this.list = list;
		this.thumbsPerScreen = thumbsPerScreen;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_find_list, parent, false);
		}
		final FindListBean bean = list.get(position);
		ImageLoader.getInstance().displayImage(bean.find_theme_url, (ImageView) convertView.findViewById(R.id.find_theme_cover));
		((TextView) convertView.findViewById(R.id.find_theme_name)).setText(bean.find_theme_name);
		((TextView) convertView.findViewById(R.id.find_theme_desc)).setText(bean.find_theme_desc);
		convertView.findViewById(R.id.find_theme).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("theme_id", bean.find_theme_id);
				// State "1" opens the closed-theme ranking; any other value, including null, opens
				// the live one. Both receive the theme id as "theme_id".
				if ("1".equals(bean.state)) {
					intent.setClass(context, RanklistDeadThemeActivity.class);
				} else {
					intent.setClass(context, RanklistActivity.class);
				}
				context.startActivity(intent);
			}
		});
		LinearLayout strip = (LinearLayout) convertView.findViewById(R.id.find_theme_pictures);
		// A recycled row still holds the previous theme's thumbnails, so they are removed before
		// this theme's are added.
		strip.removeAllViews();
		// For example, a 1080-pixel-wide screen with 4 thumbnails per screen gives 270-pixel
		// squares. thumbsPerScreen must be non-zero or this division throws.
		int size = context.getResources().getDisplayMetrics().widthPixels / thumbsPerScreen;
		for (final SingleImageItemBean pic : bean.find_grid_list) {
			ImageView thumb = new ImageView(context);
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The padding is in raw pixels, so the gap between thumbnails does not scale with
			// screen density.
			thumb.setPadding(2, 2, 2, 2);
			thumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PhotoDetailsActivity.class);
					intent.putExtra("pic_id", pic.pic_id);
					context.startActivity(intent);
				}
			});
			strip.addView(thumb, new LinearLayout.LayoutParams(size, size));
			ImageLoader.getInstance().displayImage(pic.thumb_pic_url, thumb);
		}
		return convertView;
	}
}
