/*
 * Binds each MyPKStatesItemBean to a two-sided list row showing a left and a right entry. Each
 * entry has a photo, portrait, level, name, description, win marker and five slot images. getView
 * inflates a row once, caches its child views in a ViewHolder stored as the row's tag, and on
 * every call rebinds all visible state because rows are recycled. Photos and portraits load
 * through the shared ImageLoader singleton. The holder is also the click listener for the four
 * image views, and it reads its position field, refreshed on every bind, to pick the bean whose
 * ids go into the launched intent.
 */
package com.galreno.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreno.R;
import com.galreno.activity.Constant;
import com.galreno.activity.MyPKStatesActivity;
import com.galreno.activity.PersonVisitor;
import com.galreno.activity.PhotoDetailsActivity;
import com.galreno.bean.AllChickens;
import com.galreno.bean.MyPKStatesItemBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyPKStatesAdapter extends BaseAdapter {

	/**
	 * The backing list is held by reference and never modified here; the row count and contents
	 * are read straight from it on each call.
	 */
	private List<MyPKStatesItemBean> mBeanList;
	private LayoutInflater mInflater;
	/**
	 * The constructor's context, cast to the activity; it is used for screen metrics, resources
	 * and starting activities.
	 */
	private MyPKStatesActivity mActivity;
	/**
	 * One options object shared by every load: it caches in memory and on disc and decodes as
	 * RGB_565, which uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;
	private ImageLoader mNewImageLoader;

	public MyPKStatesAdapter(Context context,
			List<MyPKStatesItemBean> beanList) {
		mBeanList = beanList;
		// The cast means the adapter must be built with a MyPKStatesActivity; any other Context
		// throws ClassCastException here.
		mActivity = (MyPKStatesActivity) context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		mNewImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available. The row is inflated and every
		// child is looked up once, so later binds of the same row skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_my_photo_pk_states,
					null);
			holder.mState = (TextView) convertView
					.findViewById(R.id.my_photo_pk_states_tv);
			holder.mImg = (ImageView) convertView
					.findViewById(R.id.my_photo_pk_states_leftImage);
			holder.mPor = (ImageView) convertView
					.findViewById(R.id.my_photo_pk_states_leftPortrait);
			holder.mLevel = (TextView) convertView
					.findViewById(R.id.my_photo_pk_states_leftLevel);
			holder.mId = (TextView) convertView
					.findViewById(R.id.my_photo_pk_states_leftId);
			holder.mDesc = (TextView) convertView
					.findViewById(R.id.my_photo_pk_states_leftDescription);
			holder.mJJ0 = (ImageView) convertView
					.findViewById(R.id.my_photo_pk_states_leftJJ0);
			holder.mJJ1 = (ImageView) convertView
					.findViewById(R.id.my_photo_pk_states_leftJJ1);
			holder.mJJ2 = (ImageView) convertView
					.findViewById(R.id.my_photo_pk_states_leftJJ2);
			holder.mJJ3 = (ImageView) convertView
					.findViewById(R.id.my_photo_pk_states_leftJJ3);
			holder.mJJ4 = (ImageView) convertView
					.findViewById(R.id.my_photo_pk_states_leftJJ4);
			holder.oppoImg = (ImageView) convertView
					.findViewById(R.id.my_photo_pk_states_rightImage);
			holder.oppoPor = (ImageView) convertView
					.findViewById(R.id.my_photo_pk_states_rightPortrait);
			holder.oppoLevel = (TextView) convertView
					.findViewById(R.id.my_photo_pk_states_rightLevel);
			holder.oppoId = (TextView) convertView
					.findViewById(R.id.my_photo_pk_states_rightId);
			holder.oppoDesc = (TextView) convertView
					.findViewById(R.id.my_photo_pk_states_rightDescription);
			holder.oppoJJ0 = (ImageView) convertView
					.findViewById(R.id.my_photo_pk_states_rightJJ0);
			holder.oppoJJ1 = (ImageView) convertView
					.findViewById(R.id.my_photo_pk_states_rightJJ1);
			holder.oppoJJ2 = (ImageView) convertView
					.findViewById(R.id.my_photo_pk_states_rightJJ2);
			holder.oppoJJ3 = (ImageView) convertView
					.findViewById(R.id.my_photo_pk_states_rightJJ3);
			holder.oppoJJ4 = (ImageView) convertView
					.findViewById(R.id.my_photo_pk_states_rightJJ4);
			holder.left_win_image = (ImageView) convertView
					.findViewById(R.id.left_victory);
			holder.right_win_image = (ImageView) convertView
					.findViewById(R.id.right_victory);
			holder.zuojiaji0 = (ImageView) convertView
					.findViewById(R.id.zuojiaji0);
			holder.zuojiaji1 = (ImageView) convertView
					.findViewById(R.id.zuojiaji1);
			holder.zuojiaji2 = (ImageView) convertView
					.findViewById(R.id.zuojiaji2);
			holder.zuojiaji3 = (ImageView) convertView
					.findViewById(R.id.zuojiaji3);
			holder.zuojiaji4 = (ImageView) convertView
					.findViewById(R.id.zuojiaji4);
			holder.youjiaji0 = (ImageView) convertView
					.findViewById(R.id.youjiaji0);
			holder.youjiaji1 = (ImageView) convertView
					.findViewById(R.id.youjiaji1);
			holder.youjiaji2 = (ImageView) convertView
					.findViewById(R.id.youjiaji2);
			holder.youjiaji3 = (ImageView) convertView
					.findViewById(R.id.youjiaji3);
			holder.youjiaji4 = (ImageView) convertView
					.findViewById(R.id.youjiaji4);
			// String tags let the shared onClick tell the four clickable images apart. The same
			// holder instance is the listener for all four.
			holder.mImg.setTag("mImg");
			holder.mPor.setTag("mPor");
			holder.oppoImg.setTag("oppoImg");
			holder.oppoPor.setTag("oppoPor");
			holder.mImg.setOnClickListener(holder);
			holder.mPor.setOnClickListener(holder);
			holder.oppoImg.setOnClickListener(holder);
			holder.oppoPor.setOnClickListener(holder);
			// The holder is stored on the row so the else branch can recover it when the row is
			// recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This must be refreshed on every bind. A recycled holder still carries the position of
		// the row it last showed, and onClick reads this field.
		holder.position = position;
		// The screen size is read on every bind and also written to the static
		// Constant.displayWidth and displayHeight as a side effect.
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		Constant.displayWidth = screenWidth;
		Constant.displayHeight = screenHeight;
		// Both photos are square at 49.5 percent of screen width, rounded by adding 0.5 before the
		// int cast truncates. For a 1080-pixel-wide screen, 1080 * 0.495 + 0.5 = 535.1, which
		// gives 535.
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
				(int) (screenWidth * 0.495f + 0.5f),
				(int) (screenWidth * 0.495f + 0.5f));
		holder.mImg.setLayoutParams(params);
		holder.oppoImg.setLayoutParams(params);
		// Descriptions take the same width and 7 percent of screen height. A 1920-pixel-tall
		// screen gives 1920 * 0.07 + 0.5 = 134.9, so the height is 134.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				(int) (screenWidth * 0.495f + 0.5f),
				(int) (screenHeight * 0.07f + 0.5f));
		holder.mDesc.setLayoutParams(mParams);
		holder.oppoDesc.setLayoutParams(mParams);

		// Placeholders are set first so a recycled row does not keep showing the previous item's
		// pictures while the new ones load.
		holder.mImg.setImageResource(R.drawable.pictures_no);
		holder.mPor.setImageResource(R.drawable.pictures_no);
		holder.oppoImg.setImageResource(R.drawable.pictures_no);
		holder.oppoPor.setImageResource(R.drawable.pictures_no);
		mNewImageLoader.displayImage(mBeanList.get(position).left_img_url,
				holder.mImg, options);
		mNewImageLoader.displayImage(mBeanList.get(position).right_img_url,
				holder.oppoImg, options);
		// A null or empty portrait URL falls back to the default portrait instead of starting a
		// load.
		if (mBeanList.get(position).left_por != null
				&& mBeanList.get(position).left_por.length() > 0) {
			mNewImageLoader.displayImage(mBeanList.get(position).left_por,
					holder.mPor, options);
		} else {
			holder.mPor.setImageResource(R.drawable.default_portrait);
		}

		if (mBeanList.get(position).right_por != null
				&& mBeanList.get(position).right_por.length() > 0) {
			mNewImageLoader.displayImage(mBeanList.get(position).right_por,
					holder.oppoPor, options);
		} else {
			holder.oppoPor.setImageResource(R.drawable.default_portrait);
		}

		// Only a count equal to the string "5" shows a win marker. The left side is checked first,
		// so if both counts are "5" only the left marker shows. Each branch also hides the other
		// marker, because a recycled row may still show it.
		if ("5".equals(mBeanList.get(position).left_count)) {
			holder.left_win_image.setImageResource(R.drawable.win_tag);
			holder.left_win_image.setVisibility(View.VISIBLE);
			holder.right_win_image.setVisibility(View.GONE);
		} else if ("5".equals(mBeanList.get(position).right_count)) {
			holder.right_win_image.setImageResource(R.drawable.win_tag);
			holder.right_win_image.setVisibility(View.VISIBLE);
			holder.left_win_image.setVisibility(View.GONE);
		} else {
			holder.left_win_image.setVisibility(View.GONE);
			holder.right_win_image.setVisibility(View.GONE);
		}

		// All ten slot images are hidden before binding, because the slot blocks below only ever
		// make them visible. Without this reset, a recycled row could keep slots from the previous
		// item.
		holder.mJJ0.setVisibility(View.GONE);
		holder.mJJ1.setVisibility(View.GONE);
		holder.mJJ2.setVisibility(View.GONE);
		holder.mJJ3.setVisibility(View.GONE);
		holder.mJJ4.setVisibility(View.GONE);
		holder.oppoJJ0.setVisibility(View.GONE);
		holder.oppoJJ1.setVisibility(View.GONE);
		holder.oppoJJ2.setVisibility(View.GONE);
		holder.oppoJJ3.setVisibility(View.GONE);
		holder.oppoJJ4.setVisibility(View.GONE);

		// Only a pk_state of "1" gets the first label; any other value, including null, gets the
		// second.
		if ("1".equals(mBeanList.get(position).pk_state)) {
			holder.mState.setText("进行中");
		} else {
			holder.mState.setText("已结束");
		}
		holder.mId.setText(mBeanList.get(position).left_username);
		holder.mDesc.setText(mBeanList.get(position).left_desc);
		holder.mLevel.setText(mBeanList.get(position).left_level);
		holder.oppoId.setText(mBeanList.get(position).right_username);
		holder.oppoDesc.setText(mBeanList.get(position).right_desc);
		holder.oppoLevel.setText(mBeanList.get(position).right_level);
		// A slot value of "0" means the slot is empty: the zuojiaji placeholder is shown and mJJ0
		// stays hidden from the reset above. Any other value, null included, is passed to
		// AllChickens for a drawable id, which is shown in mJJ0 with the placeholder hidden. The
		// next four blocks repeat this for left slots two to five.
		if (!"0".equals(mBeanList.get(position).left1_chicken)) {
			holder.zuojiaji0.setVisibility(View.GONE);
			holder.mJJ0.setVisibility(View.VISIBLE);
			holder.mJJ0.setImageResource(AllChickens.getInstance()
					.getChickenResourceId(
							mBeanList.get(position).left1_chicken));
		} else {
			holder.zuojiaji0.setVisibility(View.VISIBLE);
		}

		if (!"0".equals(mBeanList.get(position).left2_chicken)) {
			holder.zuojiaji1.setVisibility(View.GONE);
			holder.mJJ1.setVisibility(View.VISIBLE);
			holder.mJJ1.setImageResource(AllChickens.getInstance()
					.getChickenResourceId(
							mBeanList.get(position).left2_chicken));
		} else {
			holder.zuojiaji1.setVisibility(View.VISIBLE);
		}

		if (!"0".equals(mBeanList.get(position).left3_chicken)) {
			holder.zuojiaji2.setVisibility(View.GONE);
			holder.mJJ2.setVisibility(View.VISIBLE);
			holder.mJJ2.setImageResource(AllChickens.getInstance()
					.getChickenResourceId(
							mBeanList.get(position).left3_chicken));
		} else {
			holder.zuojiaji2.setVisibility(View.VISIBLE);
		}

		if (!"0".equals(mBeanList.get(position).left4_chicken)) {
			holder.zuojiaji3.setVisibility(View.GONE);
			holder.mJJ3.setVisibility(View.VISIBLE);
			holder.mJJ3.setImageResource(AllChickens.getInstance()
					.getChickenResourceId(
							mBeanList.get(position).left4_chicken));
		} else {
			holder.zuojiaji3.setVisibility(View.VISIBLE);
		}

		if (!"0".equals(mBeanList.get(position).left5_chicken)) {
			holder.zuojiaji4.setVisibility(View.GONE);
			holder.mJJ4.setVisibility(View.VISIBLE);
			holder.mJJ4.setImageResource(AllChickens.getInstance()
					.getChickenResourceId(
							mBeanList.get(position).left5_chicken));
		} else {
			holder.zuojiaji4.setVisibility(View.VISIBLE);
		}

		// Right-side slots follow the same rule, but the drawable is decoded to a Bitmap and
		// mirrored by convertBmp, so right-side images face the opposite way from left-side ones.
		// A new bitmap is decoded and flipped on every bind.
		if (!"0".equals(mBeanList.get(position).right1_chicken)) {
			holder.youjiaji0.setVisibility(View.GONE);
			holder.oppoJJ0.setVisibility(View.VISIBLE);
			Bitmap map = BitmapFactory.decodeResource(mActivity.getResources(),
					AllChickens.getInstance().getChickenResourceId(
							mBeanList.get(position).right1_chicken));
			map = convertBmp(map);
			holder.oppoJJ0.setImageBitmap(map);

		} else {
			holder.youjiaji0.setVisibility(View.VISIBLE);
		}

		if (!"0".equals(mBeanList.get(position).right2_chicken)) {
			holder.youjiaji1.setVisibility(View.GONE);
			holder.oppoJJ1.setVisibility(View.VISIBLE);
			Bitmap map = BitmapFactory.decodeResource(mActivity.getResources(),
					AllChickens.getInstance().getChickenResourceId(
							mBeanList.get(position).right2_chicken));
			map = convertBmp(map);
			holder.oppoJJ1.setImageBitmap(map);
		} else {
			holder.youjiaji1.setVisibility(View.VISIBLE);
		}

		if (!"0".equals(mBeanList.get(position).right3_chicken)) {
			holder.youjiaji2.setVisibility(View.GONE);
			holder.oppoJJ2.setVisibility(View.VISIBLE);
			Bitmap map = BitmapFactory.decodeResource(mActivity.getResources(),
					AllChickens.getInstance().getChickenResourceId(
							mBeanList.get(position).right3_chicken));
			map = convertBmp(map);
			holder.oppoJJ2.setImageBitmap(map);
		} else {
			holder.youjiaji2.setVisibility(View.VISIBLE);
		}

		if (!"0".equals(mBeanList.get(position).right4_chicken)) {
			holder.youjiaji3.setVisibility(View.GONE);
			holder.oppoJJ3.setVisibility(View.VISIBLE);
			Bitmap map = BitmapFactory.decodeResource(mActivity.getResources(),
					AllChickens.getInstance().getChickenResourceId(
							mBeanList.get(position).right4_chicken));
			map = convertBmp(map);
			holder.oppoJJ3.setImageBitmap(map);
		} else {
			holder.youjiaji3.setVisibility(View.VISIBLE);
		}

		if (!"0".equals(mBeanList.get(position).right5_chicken)) {
			holder.youjiaji4.setVisibility(View.GONE);
			holder.oppoJJ4.setVisibility(View.VISIBLE);
			Bitmap map = BitmapFactory.decodeResource(mActivity.getResources(),
					AllChickens.getInstance().getChickenResourceId(
							mBeanList.get(position).right5_chicken));
			map = convertBmp(map);
			holder.oppoJJ4.setImageBitmap(map);
		} else {
			holder.youjiaji4.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches one row's child views. Because the class is non-static, it can also reach the
	 * adapter's list and activity when handling clicks.
	 */
	public class ViewHolder implements View.OnClickListener {
		public TextView mState;
		public ImageView mImg, mPor;
		public TextView mId;
		public TextView mLevel;
		public TextView mDesc;
		public ImageView mJJ0, mJJ1, mJJ2, mJJ3, mJJ4;

		public ImageView oppoImg, oppoPor;
		public TextView oppoLevel;
		public TextView oppoId;
		public TextView oppoDesc;
		public ImageView oppoJJ0, oppoJJ1, oppoJJ2, oppoJJ3, oppoJJ4;

		public ImageView left_win_image, right_win_image;

		public ImageView zuojiaji0, zuojiaji1, zuojiaji2, zuojiaji3, zuojiaji4;
		public ImageView youjiaji0, youjiaji1, youjiaji2, youjiaji3, youjiaji4;
		/**
		 * The index into mBeanList of the bean this row currently shows; getView sets it.
		 */
		public int position;
		
		@Override
		public void onClick(View v) {
			// Photo taps open PhotoDetailsActivity with that side's pic_id, and portrait taps open
			// PersonVisitor with that side's uid. Both read the bean at the holder's current
			// position.
			String tag = (String) v.getTag();
			Intent intent = null;
			switch (tag) {
			case "mImg":
				intent = new Intent(mActivity, PhotoDetailsActivity.class);
				intent.putExtra("pic_id", mBeanList.get(position).left_pic_id);
				mActivity.startActivity(intent);
				break;
			case "mPor":
				intent = new Intent(mActivity, PersonVisitor.class);
				intent.putExtra("uid", mBeanList.get(position).left_uid);
				mActivity.startActivity(intent);
				break;
			case "oppoImg":
				intent = new Intent(mActivity, PhotoDetailsActivity.class);
				intent.putExtra("pic_id", mBeanList.get(position).right_pic_id);
				mActivity.startActivity(intent);
				break;
			case "oppoPor":
				intent = new Intent(mActivity, PersonVisitor.class);
				intent.putExtra("uid", mBeanList.get(position).right_uid);
				mActivity.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns a horizontally mirrored copy, with filtering on. Scaling by (-1, 1) negates x, and
	 * createBitmap shifts the result back into range, so a pixel in column 0 of a w-wide image
	 * ends up in column w - 1.
	 */
	public Bitmap convertBmp(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(-1, 1); // 镜像水平翻转
		return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
	}

}
