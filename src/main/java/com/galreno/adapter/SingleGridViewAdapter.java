/*
 * Shows user thumbnails as cells of fixed height, loading each cell's image from its bean's
 * thumbnail URL. mode picks a taller cell for the plain grid and a shorter one for a single day's
 * row.
 */
package com.galreno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galreno.R;
import com.galreno.bean.SingleImageItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用户图片的缩略图：mode 0 平铺网格，mode 1 某一天的一行
 */
public class SingleGridViewAdapter extends BaseAdapter {

	private final Context context;
	private final List<SingleImageItemBean> list;
	private final int mode;

	public SingleGridViewAdapter(Context context, List<SingleImageItemBean> list, int mode) {
		this.context = context;
		this.list = list;
		this.mode = mode;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_single_grid, parent, false);
			// The height is set once, at inflation. mode never changes, so recycled cells keep the
			// right height. Any mode other than 0 gets 75 dp; for example, density 2 gives 240 or
			// 150 pixels.
			int size = (int) ((mode == 0 ? 120 : 75) * context.getResources().getDisplayMetrics().density);
			convertView.getLayoutParams().height = size;
		}
		ImageLoader.getInstance().displayImage(list.get(position).thumb_pic_url, (ImageView) convertView);
		return convertView;
	}
}
