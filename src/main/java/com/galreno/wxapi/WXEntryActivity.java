/*
 * A phone-and-password screen whose two buttons share one handler. Both require non-empty fields
 * and save them, marked valid, in the user preferences. Login then sets account type "0" and goes
 * to SplashActivity. Register goes to RegisterFinish, passing the name and password as extras. The
 * screen finishes itself either way.
 */
package com.galreno.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galreno.R;
import com.galreno.activity.RegisterFinish;
import com.galreno.activity.SplashActivity;
import com.galreno.bean.User;

/**
 * 登录界面：手机号和密码登录或注册
 */
public class WXEntryActivity extends Activity implements View.OnClickListener {

	private EditText username;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		username = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.register_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the phone is trimmed; the password is kept exactly as typed.
		String name = username.getText().toString().trim();
		String pass = password.getText().toString();
		if (name.length() == 0 || pass.length() == 0) {
			Toast.makeText(this, "手机号和密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// commit() writes synchronously, so the next screen can read these values as soon as it
		// starts.
		getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("valid", true)
				.putString("username", name).putString("password", pass).commit();
		Intent intent = new Intent();
		if (v.getId() == R.id.login_button) {
			// The account type on the shared User is set only for login; registering leaves it as
			// it was.
			User.getInstance().setAccount_type("0");
			intent.setClass(this, SplashActivity.class);
		} else {
			intent.setClass(this, RegisterFinish.class);
			intent.putExtra("name", name);
			intent.putExtra("password", pass);
		}
		startActivity(intent);
		finish();
	}
}
