/*
 * Uploads image bytes in two stages. upload() posts the user's account and access token to get
 * temporary STS credentials, then put() sends the bytes to a fixed OSS bucket under the caller's
 * key, with a server callback. OSS then posts a form to callbackUrl holding the caller's fields,
 * the credentials and the image URL, and the JSON reply decides the outcome. The listener gets the
 * URL on success, or a code (which may be null) on failure.
 */
package com.galreno.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传图片：先取STS凭证，再PutObject到阿里云OSS，由OSS回调服务器记录图片
 */
public class OssUploader {

	private static final String STS_token_url = "https://www.sketchpad.example/api/sts/sts.php";
	private static final String endpoint = "http://oss-cn-beijing.aliyuncs.com";
	private static final String bucket = "jitu-image";
	private static final String image_host = "http://image.sketchpad.example/";

	public interface Listener {
		/**
		 * Receives the fixed image host followed by the key.
		 */
		void onUploaded(String url);

		/** code: 服务器的Code（如"1005"未登录），网络或上传失败时为null */
		void onFailed(String code);
	}

	/** 读出图片的全部字节 */
	public static byte[] read(Context context, Uri picture) throws IOException {
		// The whole picture is buffered in memory in 8 KiB reads, and the stream is closed in
		// finally even when reading fails.
		InputStream in = context.getContentResolver().openInputStream(picture);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 上传到key；回调callbackUrl时带上username、accessToken、fields和urlField=图片地址
	 */
	public static void upload(final Context context, final byte[] data, final String key, final String callbackUrl,
			final Map<String, String> fields, final String urlField, final Listener listener) {
		// Volley delivers both callbacks on the main thread, so on this path the listener is
		// called there.
		StringRequest request = new StringRequest(Request.Method.POST, STS_token_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject ret = new JSONObject(response);
					String status = ret.getString("status");
					// These two statuses are passed on as codes; any other status is treated as
					// carrying credentials.
					if ("1000".equals(status) || "1005".equals(status)) {
						listener.onFailed(status);
						return;
					}
					// A missing credential field throws JSONException, which is reported as
					// onFailed(null).
					final OSSFederationToken token = new OSSFederationToken(ret.getString("AccessKeyId"),
							ret.getString("AccessKeySecret"), ret.getString("SecurityToken"), ret.getString("Expiration"));
					OSSClient oss = new OSSClient(context.getApplicationContext(), endpoint, new OSSFederationCredentialProvider() {
						@Override
						public OSSFederationToken getFederationToken() {
							// Returns the same captured token on every request.
							return token;
						}
					});
					put(oss, data, key, callbackUrl, fields, urlField, listener);
				} catch (JSONException e) {
					listener.onFailed(null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				listener.onFailed(null);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", User.getInstance().getAccount());
				map.put("accessToken", User.getInstance().getAccessToken());
				return map;
			}
		};
		// The tag lets pending STS requests be cancelled with the queue's cancelAll.
		request.setTag("GET_STS_TAG");
		VolleySingleton.getVolleySingleton(context).getRequestQueue().add(request);
	}

	private static void put(OSSClient oss, byte[] data, String key, final String callbackUrl, Map<String, String> fields,
			String urlField, final Listener listener) {
		final String url = image_host + key;
		// Copying leaves the caller's map untouched; the entries put below overwrite any keys of
		// the same name from fields.
		Map<String, String> body = new HashMap<String, String>(fields);
		body.put("username", User.getInstance().getAccount());
		body.put("accessToken", User.getInstance().getAccessToken());
		body.put(urlField, url);
		final StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : body.entrySet()) {
				// Only values are URL-encoded, not keys, and the order follows HashMap iteration.
				// For example, fields {tid: "7"} with urlField "pic" could give
				// "tid=7&username=...&pic=...", with the colons and slashes in the URL
				// percent-encoded.
				form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		PutObjectRequest put = new PutObjectRequest(bucket, key, data);
		ObjectMetadata metadata = new ObjectMetadata();
		// The content type is image/jpeg whatever the bytes hold.
		metadata.setContentType("image/jpeg");
		put.setMetadata(metadata);
		// OSS posts callbackBody to callbackUrl after storing the object and passes the server's
		// reply back in the put result.
		put.setCallbackParam(new HashMap<String, String>() {
			{
				put("callbackUrl", callbackUrl);
				put("callbackBody", form.toString());
			}
		});
		// OSS runs its callbacks off the main thread, so results are posted back to the main
		// thread to match the Volley path.
		final Handler main = new Handler(Looper.getMainLooper());
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, final PutObjectResult result) {
				main.post(new Runnable() {
					@Override
					public void run() {
						String code = null;
						try {
							// An empty reply, one that is not JSON, or one without a Code leaves
							// code null and ends in onFailed(null).
							code = new JSONObject(result.getServerCallbackReturnBody()).getString("Code");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Only Code "0" counts as success; any other code is passed on unchanged.
						if ("0".equals(code)) {
							listener.onUploaded(url);
						} else {
							listener.onFailed(code);
						}
					}
				});
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				main.post(new Runnable() {
					@Override
					public void run() {
						// Client and service errors are not told apart; both report null.
						listener.onFailed(null);
					}
				});
			}
		});
	}
}
