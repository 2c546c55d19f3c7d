/*
 * Binds a list of ranklist beans to grid cells. Each cell shows two remote images loaded through
 * the shared ImageLoader, a nickname, a description and a level. It also shows either a medal
 * image for rank codes "0" to "2" or a 1-based position label for any other code. Recycled cells
 * keep their widgets in a ViewHolder stored as the view's tag, and that holder also handles
 * clicks: it reads its current position to open a photo details screen or a user page with the
 * matching id.
 */
package com.galreno.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreno.R;
import com.galreno.activity.PersonVisitor;
import com.galreno.activity.PhotoDetailsActivity;
import com.galreno.bean.RanklistGridItemBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 排行榜DataListAdapter
 * 
 */
public class RanklistGridAdapter extends BaseAdapter {

	/**
	 * Kept so the ViewHolder's click handler can build intents and start activities.
	 */
	private Context context;
	/**
	 * Held by reference, so getCount and getView always read the list's current contents; it must
	 * not be null, since getCount calls size on it.
	 */
	private List<RanklistGridItemBean> rankBeanList;
	private LayoutInflater mInflater;
	// 声明ImageLoader对象
	private ImageLoader mNewImageLoader;
	/**
	 * Caches each loaded image in memory and on disc, and decodes to RGB_565, which uses 2 bytes
	 * per pixel instead of the 4 of ARGB_8888.
	 */
	private DisplayImageOptions options;

	public RanklistGridAdapter(Context context,
			List<RanklistGridItemBean> rankBeanList,GridView gridview) {
		this.rankBeanList = rankBeanList;
		mInflater = LayoutInflater.from(context);
		this.context=context;
		// 获取ImageLoader 的实例
		mNewImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return rankBeanList.size();
	}

	public Object getItem(int position) {
		return rankBeanList.get(position);
	}

	/**
	 * The id is just the position, so ids are not stable when the list's order or contents change.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when one is given and fetches its holder from the tag; otherwise it
	 * inflates a new cell, looks up each widget once and registers the holder as the click
	 * listener of both images.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			// 获取listitem view
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_ranklist_single, null);
			viewHolder.ranklist_img = (ImageView) convertView
					.findViewById(R.id.ranklist_img);
			viewHolder.ranklist_por = (ImageView) convertView
					.findViewById(R.id.ranklist_por);
			viewHolder.ranklist_id = (TextView) convertView
					.findViewById(R.id.ranklist_id);
			viewHolder.ranklist_desc = (TextView) convertView
					.findViewById(R.id.ranklist_desc);
			viewHolder.ranklist_level = (TextView) convertView
					.findViewById(R.id.ranklist_level);
			viewHolder.ranklist_label = (TextView) convertView
					.findViewById(R.id.ranklist_label);
			viewHolder.ranklist_medal = (ImageView) convertView
					.findViewById(R.id.ranklist_medal);
			// Listeners are attached only when a cell is created, so the same holder serves every
			// item the recycled view later shows.
			viewHolder.ranklist_img.setOnClickListener(viewHolder);
			viewHolder.ranklist_por.setOnClickListener(viewHolder);
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Must be set on every bind, recycled or not; otherwise a click would open the item the
		// view showed before.
		viewHolder.position = position;
		

		// 设置图片内容
		viewHolder.ranklist_img.setImageResource(R.drawable.pictures_no);
		// The placeholder set just above clears a recycled view's old picture while this URL
		// loads.
		mNewImageLoader.displayImage(rankBeanList.get(position).ranklist_img_url,
				viewHolder.ranklist_img, options);
		viewHolder.ranklist_por.setImageResource(R.drawable.pictures_no);
		mNewImageLoader.displayImage(rankBeanList.get(position).ranklist_por_url,
				viewHolder.ranklist_por, options);
		
		// 设置文本内容
		viewHolder.ranklist_id.setText(rankBeanList.get(position).ranklist_nickname);
		viewHolder.ranklist_desc.setText(rankBeanList.get(position).ranklist_desc);
		viewHolder.ranklist_level.setText(rankBeanList.get(position).ranklist_level);
		// Visibility is set on every bind so that the view's earlier state never carries over.
		viewHolder.ranklist_level.setVisibility(View.VISIBLE);
		// 设置奖牌
		if ("0".equals(rankBeanList.get(position).ranklist_rank)) {
			// The rank code, not the position, picks the medal: "0", "1" and "2" each hide the
			// number label and show their own medal drawable.
			viewHolder.ranklist_label.setVisibility(View.GONE);
			viewHolder.ranklist_medal.setVisibility(View.VISIBLE);
			viewHolder.ranklist_medal.setImageResource(R.drawable.ranklist_11);
		}
		else if ("1".equals(rankBeanList.get(position).ranklist_rank)) {
			viewHolder.ranklist_label.setVisibility(View.GONE);
			viewHolder.ranklist_medal.setVisibility(View.VISIBLE);
			viewHolder.ranklist_medal.setImageResource(R.drawable.ranklist_22);
		}
		else if ("2".equals(rankBeanList.get(position).ranklist_rank)) {
			viewHolder.ranklist_label.setVisibility(View.GONE);
			viewHolder.ranklist_medal.setVisibility(View.VISIBLE);
			viewHolder.ranklist_medal.setImageResource(R.drawable.ranklist_33);
		}
		else {
			// Any other rank code, null included, shows position + 1 instead; for example,
			// position 3 shows "4". Each branch sets both label and medal visibility because views
			// are recycled.
			viewHolder.ranklist_label.setVisibility(View.VISIBLE);
			viewHolder.ranklist_label.setText((position + 1) + "");
			viewHolder.ranklist_medal.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 绑定Widgets的ViewHolder
	 * 
	 */
	class ViewHolder implements View.OnClickListener{

		public ImageView ranklist_img;
		public ImageView ranklist_por;
		public TextView ranklist_id;
		public TextView ranklist_desc;
		public TextView ranklist_level;
		public TextView ranklist_label;
		public ImageView ranklist_medal;
		/**
		 * Index of the item this holder's view currently shows, rewritten by getView on each bind.
		 */
		public int position;

		@Override
		public void onClick(View v) {
			// The portrait opens a user page with the uid, and the main image opens photo details
			// with the pic_id. A click on any other id does nothing.
			switch (v.getId()){
				case R.id.ranklist_img:
				Intent intentP = new Intent(RanklistGridAdapter.this.context,PhotoDetailsActivity.class);
				intentP.putExtra("pic_id", rankBeanList.get(position).ranklist_pic_id);
				context.startActivity(intentP);
				break;
				case R.id.ranklist_por:
					Intent intent = new Intent(RanklistGridAdapter.this.context,PersonVisitor.class);
					intent.putExtra("uid", rankBeanList.get(position).ranklist_uid);
					context.startActivity(intent);
					break;
			}
		
		}
	}
}
