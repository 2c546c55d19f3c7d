/*
 * Shows today's six themes as thumbnails and lets the user upload one picture per theme. onCreate
 * fetches the themes with a GET; only after they are stored in themes does a POST fetch the user's
 * uploads and mark the matching slots. Tapping a loaded theme slides in a panel with its large
 * picture, and flag records which theme is open (0 means none). The upload button copies flag into
 * pflag, then opens an album or camera picker whose picture goes to an edit screen. The edit
 * screen's result uses pflag to choose which thumbnail to replace and which theme to mark as
 * uploaded.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.bean.Theme;
import com.galreno.bean.User;
import com.galreno.util.ActionSheetDialog;
import com.galreno.util.VolleySingleton;
import com.galreno.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;

public class SendActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "SendActivity";
	private int flag=0;			//当前弹出的主题序号（1-6），0表示未弹出
	/**
	 * Theme chosen for upload, 1-6. It is copied from flag before flag is reset to 0, so the
	 * picker callback and onActivityResult still know the theme after the panel closes.
	 */
	private int pflag=0;
	private RelativeLayout underlayout;
	private RelativeLayout mLayout;
	private FrameLayout layout;
	private ImageView upload,theme1,theme2,theme3,theme4,theme5,theme6,cancel,upload_background;
	/**
	 * pingyi and c_pingyi move the lower layout down 100 pixels and back; pop and c_pop drop the
	 * panel from 800 pixels above into place and lift it out again.
	 */
	private Animation pingyi,c_pingyi,pop,c_pop;
	private TuHandler tuHandler;  
	private final int SYS_INTENT_REQUEST  = 1;      //打开系统相册返回图片时的identity;
	private final int CAMERA_INTENT_REQUEST = 2;    //打开相机返回图片时的identity; 
	private final int CUT_INTENT_REQUEST = 3;		//打开截图界面的identity;
	private final int EDIT_INTENT_REQUEST = 4;		//打开编辑界面的identity;
	private Context context;
	/**
	 * Filled by position from the theme response; entries stay null until it arrives, which is why
	 * each theme click checks for null.
	 */
	private Theme[] themes=new Theme[6];
	
	private ImageLoader mNewImageLoader;

  	private File tempFile =new File(Environment.getExternalStorageDirectory(),getPhotoFileName());
  	
  //网络请求
  	private RequestQueue requestQueue=null;
  	private String pic_id,theme_id,pic_path;
  	
  	private static final String get_today_theme_url="http://www.daily-theme.example/api/index.php/v1/theme/get";//获取当天主题
	private static final String get_today_img_url="https://www.daily-theme.example/api/index.php/v1/theme/getuser";//获取用户当天上传的图片

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The loader is a process-wide singleton; it must be set before any response callback
		// calls displayImage.
		mNewImageLoader = ImageLoader.getInstance();
		super.onCreate(savedInstanceState);
		init();//读取布局
		findViews();//加载控件
		setListeners();//设置点击等事件响应
		// Must be set before any network response arrives, because the not-logged-in branch builds
		// its Toast and Intent with it.
		context=SendActivity.this;
		initVolleyRequest();//初始化volly网络请求
		// Starts the request chain; the user-upload request is sent only from this request's
		// success path, since matching uploads needs the theme ids.
		GetTodayTheme();//获取当日主题
	}
	protected void init(){
		setContentView(R.layout.activity_send);
		TuSdk.checkFilterManager(mFilterManagerDelegate);
		
		
		//初始化动画对象
		pingyi=new TranslateAnimation(0,0,0,100);
		// Each pair runs in opposite directions, so starting the reverse animation after the
		// forward one returns the view to where it was.
		c_pingyi=new TranslateAnimation(0,0,100,0);    //平移
		
		pop=new TranslateAnimation(0,0,-800,0);
		c_pop=new TranslateAnimation(0,0,0,-800);  //平移        
        
        pingyi.setDuration(200);				//设置动画持续时间
        // Without fill-after the view would jump back to its layout position once the 200 ms
        // animation ended.
        pingyi.setFillAfter(true);          //动画执行完后是否停留在执行完的状态
        c_pingyi.setDuration(200);
        c_pingyi.setFillAfter(true);
            
        pop.setDuration(200);
        pop.setFillAfter(true);
        c_pop.setDuration(200);
        c_pop.setFillAfter(true);;
        
	}
	protected void findViews(){
		underlayout=(RelativeLayout)findViewById(R.id.under);
		mLayout = (RelativeLayout)findViewById(R.id.mLayout);
		
		layout=(FrameLayout)findViewById(R.id.pop_layout);
		theme1=(ImageView)findViewById(R.id.theme1);
		theme2=(ImageView)findViewById(R.id.theme2);
		theme3=(ImageView)findViewById(R.id.theme3);
		theme4=(ImageView)findViewById(R.id.theme4);
		
		theme5=(ImageView)findViewById(R.id.theme5);
		theme6=(ImageView)findViewById(R.id.theme6);
		
	    cancel=(ImageView)findViewById(R.id.cancel_button);
	    upload_background=(ImageView)findViewById(R.id.background);
	    upload=(ImageView)findViewById(R.id.upload);	
	
	    // The background is set in code here, after setContentView in init, so it replaces any
	    // background given in the layout.
	    mLayout.setBackgroundResource(R.drawable.bg_ranklist);
	}
	
	protected void setListeners(){
		upload.setOnClickListener(this);
		theme3.setOnClickListener(this);
		theme4.setOnClickListener(this);
		theme5.setOnClickListener(this);
		theme6.setOnClickListener(this);
		theme1.setOnClickListener(this);
		theme2.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// Giving the panel a listener makes it clickable, so touches on it are consumed there.
		// They do not reach onTouchEvent, so tapping the panel does not close it.
		layout.setOnClickListener(this);
	}

	
	private void initVolleyRequest() {
		requestQueue=VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue();
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Any touch the child views do not consume closes an open panel with the reverse
		// animations and shows the cancel button again. With no panel open it does nothing. It
		// always returns true.
		if(flag!=0){
			underlayout.startAnimation(c_pingyi);
			layout.startAnimation(c_pop);
			
			layout.setVisibility(View.GONE);
			cancel.setVisibility(View.VISIBLE);
			flag=0;
		}
		return true;

	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.theme1: 
				// Each theme case follows the same pattern: open only when no panel is showing and
				// the theme has loaded, set flag to the 1-based slot, and choose the upload button
				// image from the theme's uploaded state.
				if(flag==0&&themes[0]!=null){//主题加载完才能点开
					layout.setVisibility(View.VISIBLE);
					//显示主题
					mNewImageLoader.displayImage(themes[0].getTheme_bigpic(), upload_background);
					underlayout.startAnimation(pingyi);
					layout.startAnimation(pop);
					cancel.setVisibility(View.GONE);
					flag=1;
					if(themes[0].isIshave())
						upload.setImageResource(R.drawable.uploaded);
					else upload.setImageResource(R.drawable.upload_button);
				}
				break;
			case R.id.theme2: 
				if(flag==0&&themes[1]!=null){
					//显示主题
					mNewImageLoader.displayImage(themes[1].getTheme_bigpic(), upload_background); 
					layout.setVisibility(View.VISIBLE);
					underlayout.startAnimation(pingyi);
					layout.startAnimation(pop);
					cancel.setVisibility(View.GONE);
					flag=2;
					if(themes[1].isIshave())
						upload.setImageResource(R.drawable.uploaded);
					else upload.setImageResource(R.drawable.upload_button);
				}
				break;
			case R.id.theme3: 
				if(flag==0&&themes[2]!=null){
					layout.setVisibility(View.VISIBLE);
					underlayout.startAnimation(pingyi);
					//显示主题
					mNewImageLoader.displayImage(themes[2].getTheme_bigpic(), upload_background);
					layout.startAnimation(pop);
					cancel.setVisibility(View.GONE);
					flag=3;
					if(themes[2].isIshave())
						upload.setImageResource(R.drawable.uploaded);
					else upload.setImageResource(R.drawable.upload_button);
				}
				break;
				
			case R.id.theme4: 
				if(flag==0&&themes[3]!=null){
					layout.setVisibility(View.VISIBLE);
					underlayout.startAnimation(pingyi);
					layout.startAnimation(pop);
					//显示主题
					mNewImageLoader.displayImage(themes[3].getTheme_bigpic(), upload_background);
					cancel.setVisibility(View.GONE);
					flag=4;
					if(themes[3].isIshave()) upload.setImageResource(R.drawable.uploaded);
					else upload.setImageResource(R.drawable.upload_button);
				}
				break;
			case R.id.theme5: 
				if(flag==0&&themes[4]!=null){
					layout.setVisibility(View.VISIBLE);
					underlayout.startAnimation(pingyi);
					layout.startAnimation(pop);
					cancel.setVisibility(View.GONE);
					//显示主题
					mNewImageLoader.displayImage(themes[4].getTheme_bigpic(), upload_background);
					
					flag=5;
					if(themes[4].isIshave()) upload.setImageResource(R.drawable.uploaded);
					else upload.setImageResource(R.drawable.upload_button);
				}
				break;
			case R.id.theme6: 
				if(flag==0&&themes[5]!=null){
					//显示主题
					mNewImageLoader.displayImage(themes[5].getTheme_bigpic(), upload_background);
					layout.setVisibility(View.VISIBLE);
					underlayout.startAnimation(pingyi);
					layout.startAnimation(pop);
					cancel.setVisibility(View.GONE);
					flag=6;
					if(themes[5].isIshave()) upload.setImageResource(R.drawable.uploaded);
					else upload.setImageResource(R.drawable.upload_button);
				}
				break;
			case R.id.cancel_button:
				// The cancel button is hidden while a panel is open, so this only finishes the
				// screen from the thumbnail view.
				if(flag==0){
					finish();
					overridePendingTransition(0, R.anim.activity_out_bottom);
				}break;

			case R.id.upload:
				if(flag!=0){
					pflag=flag;
					// flag is 1-based, so themes[flag-1] is the open theme. For a theme already
					// uploaded the tap does nothing and the panel stays open.
					if(!themes[flag-1].isIshave()){//还没有上传的主题才弹出上传选项
						// The dialog is shown first; the panel is then closed and flag reset,
						// while pflag keeps the chosen theme.
						showCustomAlertDialog();	
						underlayout.startAnimation(c_pingyi);
						layout.startAnimation(c_pop);
						layout.setVisibility(View.GONE);
						cancel.setVisibility(View.VISIBLE);
						flag=0;
					}
				
				}//end if flag
				break;	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// keyCode == 4的时候是返回键
		boolean res=true;
		// 4 is KeyEvent.KEYCODE_BACK. Back finishes with the same slide-out animation as cancel,
		// even while a panel is open.
		if (keyCode == 4) {
			finish();
			overridePendingTransition(0, R.anim.activity_out_bottom);
		} else {
			res= super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	 
	private void showCustomAlertDialog() {		
		// A new handler is made on each upload tap, so its callback always sees the current pflag.
		tuHandler = new TuHandler(this);
		tuHandler.setPost(new TuHandler.Post() {
			
			// Receives the picked picture's Uri and forwards it with the chosen theme's id to
			// SendPicEdit. The edit screen's result comes back to onActivityResult under
			// EDIT_INTENT_REQUEST.
			public void PostToNext(Uri pic_path) {
				Intent intent=new Intent();
				intent.setClass(SendActivity.this, SendPicEdit.class);
				intent.putExtra("pic", pic_path);//传入图片uri地址
				intent.putExtra("theme", themes[pflag-1].getId());
				startActivityForResult(intent, EDIT_INTENT_REQUEST);
			}
		});	
		
		// Two sheet items: album and camera. Both go through the same handler and so end in the
		// same PostToNext callback.
		new ActionSheetDialog(SendActivity.this)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("从相册上传", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							public void onClick(int which) {
										tuHandler.showAlbumComponent();
							}
						})
				.addSheetItem("拍照上传", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							public void onClick(int which) {
								tuHandler.showCameraComponent();
							}
						}).show();
	}
		
	
	@Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //编辑界面返回上传结果
        if(requestCode==EDIT_INTENT_REQUEST && resultCode== Activity.RESULT_OK && data!= null){
        		Bitmap bitmap=null;
				Uri uri= data.getParcelableExtra("pic");
            // A result without a "pic" Uri closes the whole screen.
            if (uri == null) {
            	finish();
            }else{
				try {
					// If the Uri cannot be opened the exception is printed and bitmap stays null,
					// so the chosen thumbnail gets a null bitmap but the theme is still marked
					// uploaded.
					bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}	
			// pflag picks the slot; for example pflag 3 updates theme3 and themes[2].
			switch(pflag){
			case 1:
				theme1.setImageBitmap(bitmap);
				themes[0].setIshave(true);
				 break;
			case 2:
				theme2.setImageBitmap(bitmap);
				themes[1].setIshave(true);
				 break;
			case 3:
				theme3.setImageBitmap(bitmap);
				themes[2].setIshave(true);
				 break;
			case 4:
				theme4.setImageBitmap(bitmap);
				themes[3].setIshave(true);
				 break;
			case 5:
				theme5.setImageBitmap(bitmap);
				themes[4].setIshave(true);
				 break;
			case 6:
				theme6.setImageBitmap(bitmap);
				themes[5].setIshave(true);
				 break;
			}
        }
        }
        
    }
	//获取用户当日上传的照片
	private void GetTodayImgPost() {
		// The user is identified by the form fields built in getParams below.
		StringRequest stringRequest=new StringRequest(Request.Method.POST,//必须为POST
				get_today_img_url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						System.out.println("网络请求成功...");
						try {
							JSONObject ret=new JSONObject(response);//一次获取当天的6张图片
							String Code=ret.getString("Code");
							// Server codes: 1000 means bad parameters, 1005 means not logged in,
							// and 1031 means no uploads today. Any other code is treated as
							// success with a Data array.
							if("1000".equals(Code)){
								System.out.println("参数错误！");
							}
							else if("1005".equals(Code)){
								System.out.println("操作失败，该用户未登录！");
								
								//自定义一个Toast来实现该功能
								View toast_view=View.inflate(context, R.layout.toast_send_heart, null);
								ImageView toast_img=(ImageView)toast_view.findViewById(R.id.toast_img);
								TextView toast_text=(TextView)toast_view.findViewById(R.id.toast_text);
								
								toast_img.setImageResource(R.drawable.hud_error);
								toast_text.setText("操作失败，该用户未登录！");
								
								Toast toast=new Toast(context);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.setView(toast_view);
								toast.show();
								 
								//返回登录分享主界面，重新登录
								Intent intent=new Intent();
								intent.setClass(context, WXEntryActivity.class);
								// NEW_TASK with CLEAR_TASK removes this activity and the rest of
								// the back stack, leaving only the login screen.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//只留登录界面Activity
								startActivity(intent);
								
							}
							else if("1031".equals(Code)){
								System.out.println("获取失败，用户未发送当日任何主题的图片！");
							}else {
								System.out.println("获取图片成功！");
								//获取成功则同时更新Client存储的用户信息（accessToken）
								String accessToken=ret.getString("accessToken");

								JSONArray dataArray=ret.getJSONArray("Data");
								// Each entry is compared with all six theme ids; a match shows
								// that upload's thumbnail in the slot and marks the theme
								// uploaded, so the upload button later shows the uploaded image.
								for(int i=0;i<dataArray.length();i++){
									JSONObject data=dataArray.getJSONObject(i);	
									pic_id=data.getString("id");
									theme_id=data.getString("jt_theme_id");
									
									System.out.println("id:"+i+pic_id);
									
									pic_path=data.getString("thumb_pic");//缩略图路径
									pic_path.replace(pic_path.substring(0, 13), "http://");
									// themes is already filled here, because this request is only
									// sent after the theme response has been parsed.
									if(theme_id.equals(themes[0].getId())){
										//调用ImageLoader.DisplayImage()方法。
										mNewImageLoader.displayImage(pic_path, theme1);
										themes[0].setIshave(true);
									}
									if(theme_id.equals(themes[1].getId())){
										mNewImageLoader.displayImage(pic_path, theme2);
										themes[1].setIshave(true);
									}
									if(theme_id.equals(themes[2].getId())){
										mNewImageLoader.displayImage(pic_path, theme3);
										themes[2].setIshave(true);
									}
									if(theme_id.equals(themes[3].getId())){
										mNewImageLoader.displayImage(pic_path, theme4);
										themes[3].setIshave(true);
									}
									if(theme_id.equals(themes[4].getId())){
										mNewImageLoader.displayImage(pic_path, theme5);
										themes[4].setIshave(true);
									}
									if(theme_id.equals(themes[5].getId())){
										mNewImageLoader.displayImage(pic_path, theme6);
										themes[5].setIshave(true);
									}
								}
								// The new token is stored only after the whole loop parses; a
								// JSONException part way through skips it.
								User.getInstance().setAccessToken(accessToken);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
	
				},  
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println("网络请求失败...");
						Log.e("TAG", volleyError.getMessage(), volleyError);  
					}
				})
		{	
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends this map as form-encoded body fields of the POST.
				Map<String,String> map=new HashMap<String,String>();
				map.put("username", User.getInstance().getAccount());
				System.out.println("用户名："+User.getInstance().getAccount());
				
				map.put("accessToken", User.getInstance().getAccessToken());
				
				return map;
			}
			
		};
		// The tag lets the queue cancel this request with cancelAll.
		stringRequest.setTag("GETIMG_TAG");
		requestQueue.add(stringRequest);
	}
	
	//获取当日主题
	private void GetTodayTheme() {
		StringRequest stringRequest=new StringRequest(Request.Method.GET,
				get_today_theme_url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						System.out.println("网络请求成功...");
						System.out.println(response);
						try {
							JSONObject ret=new JSONObject(response);//一次获取当天的6张图片
							String Code=ret.getString("Code");
						// Code 1030 means today's themes are not updated yet; themes stays empty,
						// and no upload request follows.
						if("1030".equals(Code)){
								System.out.println("获取当日主题失败，主题未更新！");
							}
						else {//应该封装为一个方法
								System.out.println("获取主题成功！");
							JSONArray dataArray=ret.getJSONArray("Data");
							for(int i=0;i<dataArray.length();i++){
								JSONObject data=dataArray.getJSONObject(i);	
								// Themes are stored by array position, so the i-th Data entry
								// belongs to slot i+1 and to view theme(i+1).
								themes[i]=new Theme(data.getString("id"),
										data.getString("theme"),
										data.getString("content"),
										data.getString("updatetime"),
										data.getString("theme_thumb_pic"),
										data.getString("theme_bigpic"));
								
								System.out.println("id:"+i+themes[i].getId());
							}
							
								//调用ImageLoader.DisplayImage()方法。
								mNewImageLoader.displayImage(themes[0].getTheme_thumb_pic(), theme1);
								mNewImageLoader.displayImage(themes[1].getTheme_thumb_pic(), theme2);
								mNewImageLoader.displayImage(themes[2].getTheme_thumb_pic(), theme3);
								mNewImageLoader.displayImage(themes[3].getTheme_thumb_pic(), theme4);
								mNewImageLoader.displayImage(themes[4].getTheme_thumb_pic(), theme5);
								mNewImageLoader.displayImage(themes[5].getTheme_thumb_pic(), theme6);
								
								// Chained here so the upload lookup runs only once every slot has
								// a Theme to compare against.
								GetTodayImgPost();
							
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
	
				},  
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println("网络请求失败...");
						Log.e("TAG", volleyError.getMessage(), volleyError);  
					}
				})
		;
		stringRequest.setTag("GETTHEME_TAG");
		requestQueue.add(stringRequest);
	}
	
	
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CUT_INTENT_REQUEST);
	}
	/**
	 * The quoted 'IMG' is a literal, so the result has the form IMG_yyyyMMdd_HHmmss.jpg, stamped
	 * with the current local time.
	 */
	private String getPhotoFileName() {
		Date date=new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat=new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date)+".jpg";
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking and session timing are started here and ended in onPause, so each visible
		// period is counted once.
		MobclickAgent.onPageStart("SendActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	protected void onRestart(){
		super.onRestart();
	
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SendActivity"); // （仅有Activity的应用中SDK自动调用不需要单独写）保证 onPageEnd 在onPause
													// 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);
	}
	public void onStop(){
		super.onStop();
		// cancelAll removes only queued or running requests whose tag equals the given string.
		requestQueue.cancelAll("SETINFO_TAG");
		requestQueue.cancelAll("SETIMG_TAG");
		requestQueue.cancelAll("SETTHEME_TAG");
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		Log.e(TAG, "onDestroy");

	}
	
	/**
	 * Passed to TuSdk.checkFilterManager in init; the ready callback takes no action.
	 */
	private FilterManager.FilterManagerDelegate mFilterManagerDelegate = new FilterManager.FilterManagerDelegate(){

		@Override
		public void onFilterManagerInited(FilterManager manager) {
		}	
	};
}
