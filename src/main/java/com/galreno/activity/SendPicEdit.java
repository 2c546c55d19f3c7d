/*
 * Publishes a picture. The Uri in the pic extra is previewed. On publish its bytes are read and
 * passed to OssUploader with the theme extra and the typed description as form fields. The publish
 * button is off while an upload runs and comes back on after a failure, so one tap starts at most
 * one upload at a time. Success returns RESULT_OK with the same pic Uri and closes; failure code
 * 1005 restarts at WXEntryActivity in a new, cleared task, and any other failure asks the user to
 * retry.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galreno.R;
import com.galreno.bean.User;
import com.galreno.util.OssUploader;
import com.galreno.util.TitleBar;
import com.galreno.wxapi.WXEntryActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布图片：extras "pic"（图片Uri）和 "theme"（主题id）；写描述后上传，成功后带回 "pic"
 */
public class SendPicEdit extends Activity {

	private static final String set_picture_url = "http://www.sketchpad.example/api/index.php/v1/file/setpicture";
	/**
	 * Read once in onCreate; both the preview and the upload use it.
	 */
	private Uri pic;
	private EditText content;
	private View publish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_pic_edit);
		TitleBar.init(this, "发布");
		pic = getIntent().getParcelableExtra("pic");
		((ImageView) findViewById(R.id.send_pic)).setImageURI(pic);
		content = (EditText) findViewById(R.id.send_content);
		publish = findViewById(R.id.send_publish);
		publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	private void publish() {
		byte[] data;
		try {
			// A read failure returns before the button is disabled, so the user can tap again.
			data = OssUploader.read(this, pic);
		} catch (IOException e) {
			Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled only after the bytes are read; it stays off on success because the screen
		// closes.
		publish.setEnabled(false);
		// Account abc gives picture/abc followed by the yyyy-MM-dd-HH:mm:ss time and .jpg, with no
		// separator between account and time.
		String key = "picture/" + User.getInstance().getAccount() + new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date()) + ".jpg";
		Map<String, String> fields = new HashMap<String, String>();
		// A missing theme extra gives a null value in the fields.
		fields.put("theme", getIntent().getStringExtra("theme"));
		fields.put("content", content.getText().toString());
		OssUploader.upload(this, data, key, set_picture_url, fields, "picture", new OssUploader.Listener() {
			@Override
			public void onUploaded(String url) {
				Toast.makeText(SendPicEdit.this, "发布成功！", Toast.LENGTH_SHORT).show();
				// The caller receives the same Uri it passed in.
				setResult(RESULT_OK, new Intent().putExtra("pic", pic));
				finish();
			}

			@Override
			public void onFailed(String code) {
				// Turned back on before the branch, so a retry is possible whenever this screen
				// stays open.
				publish.setEnabled(true);
				if ("1005".equals(code)) {
					Toast.makeText(SendPicEdit.this, "操作失败，该用户未登录！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SendPicEdit.this, WXEntryActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				} else {
					Toast.makeText(SendPicEdit.this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
