/*
 * Account and security screen: it shows the signed-in account from the User singleton and opens
 * the password change screen when the password row is tapped.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galreno.R;
import com.galreno.bean.User;
import com.galreno.util.TitleBar;

/**
 * 账号与安全：显示账号，进入修改密码
 */
public class AccountSafeChange extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safe);
		TitleBar.init(this, "账号与安全");
		((TextView) findViewById(R.id.account_name)).setText(User.getInstance().getAccount());
		findViewById(R.id.account_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ChangePassword opens on top of this screen, so going back returns here.
				startActivity(new Intent(AccountSafeChange.this, ChangePassword.class));
			}
		});
	}
}
