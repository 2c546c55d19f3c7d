/*
 * Collects a receiver's name, phone and address for the Goods item in the good extra, and shows
 * the item's name at the top. Submit checks that none of the three fields is blank after trimming,
 * then only shows a notice and closes; nothing is sent.
 */
package com.galreno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galreno.R;
import com.galreno.bean.Goods;
import com.galreno.util.TitleBar;

/**
 * 兑换商品的收货人信息（extra "good"）
 */
public class GoodReceiverInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_receiver_info);
		TitleBar.init(this, "收货信息");
		// The good extra must be present; a null here fails on the next line.
		Goods good = (Goods) getIntent().getSerializableExtra("good");
		((TextView) findViewById(R.id.receiver_good)).setText(good.getName());
		findViewById(R.id.receiver_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check stops at the first blank field, so each tap shows at most one toast.
				for (int id : new int[] {R.id.receiver_name, R.id.receiver_phone, R.id.receiver_address}) {
					if (((EditText) findViewById(id)).getText().toString().trim().length() == 0) {
						Toast.makeText(GoodReceiverInfo.this, "请填写完整的收货信息", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Toast.makeText(GoodReceiverInfo.this, "商城暂未开启，请下次再来~", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
