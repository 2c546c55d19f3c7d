/*
 * Reports another user. The uid comes from the intent and the reason from a text box. A blank
 * reason is refused with a toast; otherwise report POSTs the account, access token, target uid and
 * reason. Code 0 confirms and closes the screen, any other code shows a failure toast, and a
 * network error asks the user to retry.
 */
package com.galreno.activity;

import android.app.Activity;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 举报用户（extra "uid"）：填写原因后提交
 */
public class PersonVisitorReport extends Activity {

	private static final String report_url = "http://www.galreno.com/api/index.php/v1/report/send";
	private EditText reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_visitor_report);
		TitleBar.init(this, "举报用户");
		reason = (EditText) findViewById(R.id.report_reason);
		findViewById(R.id.report_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only text counts as empty, but the untrimmed text is what gets sent.
				if (reason.getText().toString().trim().length() == 0) {
					Toast.makeText(PersonVisitorReport.this, "请填写举报原因", Toast.LENGTH_SHORT).show();
				} else {
					report();
				}
			}
		});
	}

	private void report() {
		StringRequest request = new StringRequest(Request.Method.POST, report_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					if ("0".equals(new JSONObject(response).getString("Code"))) {
						Toast.makeText(PersonVisitorReport.this, "举报成功，我们会尽快处理", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(PersonVisitorReport.this, "举报失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A parse error is only logged, and the screen stays as it is.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(PersonVisitorReport.this, "您的网络好像出了一些问题,请重试", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", User.getInstance().getAccount());
				map.put("accessToken", User.getInstance().getAccessToken());
				// Read from the intent when Volley builds the body; a missing extra gives a null
				// value.
				map.put("uid", getIntent().getStringExtra("uid"));
				map.put("reason", reason.getText().toString());
				return map;
			}
		};
		request.setTag("REPORT_TAG");
		VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue().add(request);
	}
}
