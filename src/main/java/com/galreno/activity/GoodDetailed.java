/*
 * Shows one exchangeable item passed in by the starting intent and lets the user go on to redeem
 * it. onCreate looks up the views in init, then setData copies the Goods object from the "good"
 * extra into them. The buy button hands that same object on to GoodReceiverInfo, and the title
 * bar's left image closes the screen.
 */
package com.galreno.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreno.R;
import com.galreno.bean.Goods;
import com.umeng.analytics.MobclickAgent;

public class GoodDetailed extends Activity {

	private final String TAG = this.getClass().getName();
	private int id;
	ImageView image;
	TextView name, info;
	Button buy;
	private Goods good;
	Thread thread;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, otherwise
		// the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_detailed);
		// init must run first because setData writes into the views it looks up.
		init();
		Intent intent = getIntent();
		id = intent.getExtras().getInt("goodsId");
		setData(id);
	}

	private void setData(int id) {
		Intent intent = getIntent();
		// good is kept in a field so the buy click can forward the same object unchanged.
		good = (Goods) intent.getExtras().getSerializable("good");
		image.setImageResource(good.getImage());
		name.setText(good.getName());
		info.setText(good.getInfo());
		// The button label is the price followed by a fixed suffix.
		buy.setText(good.getPrice() + "几币兑换");
	}

	private void init() {
		image = (ImageView) findViewById(R.id.detail_image);
		name = (TextView) findViewById(R.id.detail_name);
		info = (TextView) findViewById(R.id.detail_info);
		buy = (Button) findViewById(R.id.goods_buy);
		ImageView left = (ImageView) findViewById(R.id.title_left); 
		TextView center = (TextView) findViewById(R.id.title_center); 
		TextView right = (TextView) findViewById(R.id.title_right);
		center.setText("兑换商品详情");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(onClick);
		buy.setOnClickListener(onClick);
	}

	/**
	 * One listener serves both the back image and the buy button, choosing the action by the
	 * clicked view's id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {


			case R.id.title_left:
				finish();
				break;


			case R.id.goods_buy:
				Intent intent = new Intent();
				intent.setClass(GoodDetailed.this, GoodReceiverInfo.class);
				intent.putExtra("good", good);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The dialog is built on the first call and reused by later calls.
	 */
	protected void openDialog() {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).setMessage("兑换成功")
					.create();
		}
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			this.finish();
			ret = true;
		}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Page start and end are reported under the class name held in TAG, paired across onResume and
	 * onPause.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
}
