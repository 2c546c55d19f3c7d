/*
 * Replaces the user's avatar. The current head picture comes from the User singleton, and
 * TuHandler opens the album or camera. TuHandler passes each chosen picture back through its Post
 * callback, which calls upload. upload reads the bytes, previews the image and hands them to
 * OssUploader with a key built from the account and the current time. On success the returned url
 * goes back into User and the screen closes; on failure a toast asks the user to try again.
 */
package com.galreno.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galreno.R;
import com.galreno.bean.User;
import com.galreno.util.OssUploader;
import com.galreno.util.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 修改头像：从相册或相机取图裁剪后上传
 */
public class ChangePortrait extends Activity {

	private static final String set_head_pic_url = "http://www.sketchpad.example/api/index.php/v1/file/setheadpic";
	private ImageView portrait;
	/**
	 * Created in onCreate before either button listener can fire; both buttons depend on it.
	 */
	private TuHandler tuHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_portrait);
		TitleBar.init(this, "修改头像");
		portrait = (ImageView) findViewById(R.id.portrait_image);
		String head = User.getInstance().getHead_pic_path();
		// A null or empty path leaves the layout's default image in place.
		if (head != null && head.length() > 0) {
			ImageLoader.getInstance().displayImage(head, portrait);
		}
		tuHandler = new TuHandler(this);
		// Each image delivered through the Post callback is uploaded at once, with no confirm
		// step.
		tuHandler.setPost(new TuHandler.Post() {
			@Override
			public void PostToNext(Uri uri) {
				upload(uri);
			}
		});
		findViewById(R.id.portrait_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tuHandler.showAlbumComponent();
			}
		});
		findViewById(R.id.portrait_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tuHandler.showCameraComponent();
			}
		});
	}

	private void upload(Uri uri) {
		byte[] data;
		try {
			// The whole image is read into memory first; if that fails, nothing is previewed or
			// sent.
			data = OssUploader.read(this, uri);
		} catch (IOException e) {
			Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		portrait.setImageURI(uri);
		// The account and the timestamp are joined with no separator: account abc gives
		// headpic/abc followed by the yyyy-MM-dd-HH:mm:ss time and .jpg, so two keys for the same
		// account differ only when the second differs.
		String key = "headpic/" + User.getInstance().getAccount() + new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date()) + ".jpg";
		// An empty map is passed where SendPicEdit passes its theme and content fields.
		OssUploader.upload(this, data, key, set_head_pic_url, new HashMap<String, String>(), "headpic", new OssUploader.Listener() {
			@Override
			public void onUploaded(String url) {
				// Storing the returned url in User means this screen shows the new avatar the next
				// time it opens.
				User.getInstance().setHead_pic_path(url);
				Toast.makeText(ChangePortrait.this, "头像修改成功！", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onFailed(String code) {
				// The screen stays open, and the preview still shows the picked image even though
				// it was not saved.
				Toast.makeText(ChangePortrait.this, "头像上传失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
