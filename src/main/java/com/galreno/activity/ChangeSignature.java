/*
 * Edits the user's signature. The field starts with the value from the User singleton, and save
 * POSTs it with Volley together with the account, access token, nickname and sex from User. The
 * response Code decides what happens: 0 stores the returned access token and the new signature in
 * User, then closes. 1005 sends the user back to WXEntryActivity in a new, cleared task. Any other
 * code does nothing visible.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.bean.User;
import com.galreno.util.TitleBar;
import com.galreno.util.VolleySingleton;
import com.galreno.wxapi.WXEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改个性签名
 */
public class ChangeSignature extends Activity {

	private static final String set_person_info_url = "https://www.photoduel.example/api/index.php/v1/info/set";
	private EditText signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_signature);
		TitleBar.init(this, "个性签名");
		signature = (EditText) findViewById(R.id.signature_edit);
		signature.setText(User.getInstance().getSignature());
		findViewById(R.id.signature_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(signature.getText().toString());
			}
		});
	}

	/**
	 * intro is final so the getParams override can read it when Volley builds the body.
	 */
	private void save(final String intro) {
		StringRequest request = new StringRequest(Request.Method.POST, set_person_info_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject ret = new JSONObject(response);
					String Code = ret.getString("Code");
					if ("1005".equals(Code)) {
						Toast.makeText(ChangeSignature.this, "操作失败，该用户未登录！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(ChangeSignature.this, WXEntryActivity.class);
						// NEW_TASK with CLEAR_TASK removes every activity in the task, so back
						// cannot return here after the login screen opens.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					} else if ("0".equals(Code)) {
						// The accessToken in the response replaces the stored one, which later
						// requests read from User.
						User.getInstance().setAccessToken(ret.getString("accessToken"));
						User.getInstance().setSignature(intro);
						Toast.makeText(ChangeSignature.this, "签名修改成功！", Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing Code field is only logged; the user sees no
					// message.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// On a network error the screen stays open, so the user can tap save again.
				Toast.makeText(ChangeSignature.this, "您的网络好像出了一些问题,请重试", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", User.getInstance().getAccount());
				map.put("accessToken", User.getInstance().getAccessToken());
				map.put("nickname", User.getInstance().getNickname());
				map.put("sex", User.getInstance().getSex());
				map.put("intro", intro);
				return map;
			}
		};
		request.setTag("SIGNATURE_TAG");
		VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue().add(request);
	}
}
