/*
 * Binds banner beans to ad rows, one row per bean, showing each thumbnail through the shared image
 * loader along with its title and content text. It keeps the caller's list itself, so changes to
 * it appear after notifyDataSetChanged.
 */
package com.galreno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreno.R;
import com.galreno.bean.BannerBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 几币页的广告列表，每行一条广告
 */
public class JiBiAdAdapter extends BaseAdapter {

	private final Context context;
	private final List<BannerBean> list;

	public JiBiAdAdapter(Context context, List<BannerBean> list) {
		this.context = context;
		this.list = list;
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
		// Only a missing row is inflated; a recycled one is fully rebound below, so no view keeps
		// an older ad's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jibi_ad, parent, false);
		}
		BannerBean bean = list.get(position);
		ImageLoader.getInstance().displayImage(bean.thumb_pic_url, (ImageView) convertView.findViewById(R.id.ad_thumb));
		((TextView) convertView.findViewById(R.id.ad_title)).setText(bean.title);
		((TextView) convertView.findViewById(R.id.ad_content)).setText(bean.content);
		return convertView;
	}
}
