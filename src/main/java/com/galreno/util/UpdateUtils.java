/*
 * Asks the version endpoint for the latest release through the shared Volley queue and, when the
 * returned version code is higher than this build's, shows a dialog offering to open the download
 * link. checkUpdate queues the request, and Volley delivers the response on the main thread. The
 * response handler parses it, tells the optional listener whether an update exists, then calls
 * offer. A listener only hears the result if it is set before the response arrives. Network errors
 * are only printed.
 */
package com.galreno.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.BuildConfig;
import com.galreno.view.JituAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新：向服务器询问最新版本，比当前版本新时提示下载
 */
public class UpdateUtils {

	private static final String version_url = "http://www.galreno.com/api/index.php/v1/version/get";

	public interface UpdateListener {
		void update(boolean hasUpdate);
	}

	private final Context context;
	private UpdateListener listener;

	public UpdateUtils(Context context) {
		this.context = context;
	}

	public void setUpdateListener(UpdateListener listener) {
		this.listener = listener;
	}

	public boolean isNetworkAble(Context context) {
		return new ConnectDirect(context).isConnectingToInternet();
	}

	public void checkUpdate() {
		StringRequest request = new StringRequest(Request.Method.GET, version_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject ret = new JSONObject(response);
					// Any Code other than "0" ends handling quietly, so the listener is not called
					// either.
					if (!"0".equals(ret.getString("Code"))) {
						return;
					}
					JSONObject data = ret.getJSONObject("Data");
					// Example: a server version_code of 12 against a build VERSION_CODE of 11
					// gives newer true, and equal codes give false.
					boolean newer = data.getInt("version_code") > BuildConfig.VERSION_CODE;
					if (listener != null) {
						listener.update(newer);
					}
					if (newer) {
						offer(data.getString("version_name"), data.getString("url"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				System.out.println("检查更新失败...");
			}
		});
		// The tag lets other code cancel this request from the shared queue by tag.
		request.setTag("UPDATE_TAG");
		VolleySingleton.getVolleySingleton(context).getRequestQueue().add(request);
	}

	private void offer(String versionName, final String url) {
		new JituAlertDialog(context).builder().setMsg("发现新版本 " + versionName + "，是否下载？")
				.setPositiveButton("下载", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
