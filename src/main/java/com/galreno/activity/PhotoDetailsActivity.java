/*
 * Runs the detail screen for one picture, whose id arrives as the "pic_id" intent extra. On
 * creation it sends two Volley POST requests: one fills the list's header with the picture's
 * owner, image, theme, life and like counts, and the other loads the first page of comments into
 * commentList, the list the adapter renders. Scrolling to the bottom asks for further pages,
 * offset by how many comments are already held. Taps on the heart area raise the like count on
 * screen and are batched into one like request. Replies, the send-life dialog and the toasts
 * depend on shared fields set by these callbacks: comment_to_id, send_code, isLoading and
 * touchNum.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.adapter.PhotoDetailsListViewAdapter;
import com.galreno.bean.CommentBean;
import com.galreno.bean.User;
import com.galreno.util.AlertDialogSendHeart;
import com.galreno.util.VolleySingleton;
import com.galreno.view.attachers.BaseAttacher;
import com.galreno.view.attachers.Mugen;
import com.galreno.view.attachers.MugenCallbacks;
import com.galreno.view.floatHeart.HeartLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PhotoDetailsActivity extends Activity implements View.OnClickListener{
	private final String TAG = this.getClass().getName();
    private final static String get_detail_url = "http://www.picshow.example/api/index.php/v1/picture/getdetail";
    private final static String like_url = "http://www.picshow.example/api/index.php/v1/picture/zan";
    private final static String get_comment_url = "http://www.picshow.example/api/index.php/v1/comment/get";
    private final static String comment_url = "https://www.picshow.example/api/index.php/v1/comment/send";
    private final static String send_heart_url = "https://www.picshow.example/api/index.php/v1/blood/send";
	private RequestQueue requestQueue = null;
	private String comment_content;
	/**
	 * Reply target for the next comment; "-1" means a top-level comment, so sendComment leaves out
	 * "to_id" and the local copy gets no reply nickname.
	 */
	private String comment_to_id="-1";
	private String comment_to_nickname;
	private String pic_id,pic_uid;
	private ImageView photo_details_back,photo_details_PK_record;
	private TextView photo_details_title;
	private Context context;
	/**
	 * Shared with the adapter; fetched pages are appended, comments posted here are inserted at
	 * index 0, and its size is the offset for the next page.
	 */
	private List<CommentBean> commentList=new ArrayList<CommentBean>();
	private ListView photo_details_comment_listview;
	private PhotoDetailsListViewAdapter mAdapter;
	private HeartLayout mHeartLayout;
	private ImageView photo_details_send_heart,photo_details_img,photo_details_portrait;
	private TextView photo_details_level,photo_details_theme,photo_details_heart_flag,
			photo_details_like_number,photo_details_nickname,photo_details_describe,photo_details_time;
	private EditText photo_details_comment_edittext;
	private TextView photo_details_comment_send;
	/**
	 * Toggled by comment-row taps: one tap that picks another user's comment as reply target sets
	 * it, and the next row tap clears the target and the flag.
	 */
	private Boolean isPopUp=false;
	private Timer touchTimer;
	private TimerTask touchTask;
	/**
	 * Taps counted since the last like request was scheduled; the delayed task sends this total
	 * and resets it to 0.
	 */
	private int touchNum=0;
	private LayoutInflater mInflater;
	private View photo_details_header;
	private ImageLoader mNewImageLoader;
	private BaseAttacher mBaseAttacher;
	/**
	 * Set when the scroll attacher asks for more comments and cleared in both comment callbacks
	 * and in onStop, so a second page request is not started while one is pending.
	 */
	private boolean isLoading=false;
	/**
	 * One inflated toast layout reused by every custom toast here; each caller sets its icon and
	 * text before showing it.
	 */
	private View toast_view;
	private ImageView toast_img;
	private TextView toast_text;
	/**
	 * Send-life state from the details response: "0" allowed, "1" free sends used up, "2" theme
	 * closed, "3" set locally for the user's own picture; it stays null until details arrive, so
	 * the heart button does nothing before that.
	 */
	private String send_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_details);
		context=this;
		mInflater=LayoutInflater.from(this);
		mNewImageLoader=ImageLoader.getInstance();
		
		// The picture id must be read before initDatas, which sends it in both first requests; the
		// queue is set up before initDatas queues anything, and views are looked up before
		// initEvents attaches listeners to them.
		pic_id =getIntent().getStringExtra("pic_id");
		//初始化VolleyRequestQueue
		initVolleyRequest();
		//初始化控件
		initViews();
		//初始化事件
		initEvents();
		//初始化数据
		initDatas();
		
		//评论列表的item点击事件
		photo_details_comment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list header takes position 0, so subtracting one turns the row position into
				// a commentList index; a tap on the header gives -1 and is ignored.
				position=position-1; 
				if(!isPopUp){
					// Only other users' comments can be replied to; tapping one's own comment
					// changes nothing and leaves isPopUp false.
					if(position>=0&&!commentList.get(position).comment_uid.equals(User.getInstance().getUid())){
						comment_to_nickname=commentList.get(position).comment_nickname;
						photo_details_comment_edittext.setHint("回复 "+comment_to_nickname);
						photo_details_comment_edittext.setFocusable(true);
						photo_details_comment_edittext.setFocusableInTouchMode(true);
						photo_details_comment_edittext.requestFocus();
						photo_details_comment_edittext.findFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// Shows the soft keyboard for the reply, since requesting focus alone does
						// not open it.
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						isPopUp=true;
						// The reply target is the commenter's uid, which sendComment sends as
						// "to_id".
						comment_to_id=commentList.get(position).comment_uid;
					}
				}else{
					// Any row tap while a reply is open cancels it instead of choosing a new
					// target.
					comment_to_id="-1";
					isPopUp=false;
				} 
			}});
	}
	
	private void initVolleyRequest() {
		requestQueue = VolleySingleton.getVolleySingleton(
				getApplicationContext()).getRequestQueue();
	}

	private void initViews() {
		// The header is inflated without a parent and added to the list here, before initDatas
		// sets the adapter; older platform releases only accept header views added before an
		// adapter.
		photo_details_header=mInflater.inflate(R.layout.header_photo_details_comment1, null);
		photo_details_back=(ImageView)findViewById(R.id.photo_details_back);
		photo_details_title=(TextView)findViewById(R.id.photo_details_title);
		photo_details_title.getPaint().setFakeBoldText(true); 
		
		photo_details_PK_record=(ImageView)findViewById(R.id.photo_details_PK_record);
		photo_details_comment_listview=(ListView)findViewById(R.id.photo_details_comment_listview);
		photo_details_comment_listview.addHeaderView(photo_details_header);
		
		mHeartLayout=(HeartLayout)photo_details_header.findViewById(R.id.heart_layout);
		photo_details_send_heart=(ImageView)photo_details_header.findViewById(R.id.photo_details_sent_heart);
		photo_details_img=(ImageView)photo_details_header.findViewById(R.id.photo_details_image);
		photo_details_portrait=(ImageView)photo_details_header.findViewById(R.id.photo_details_portrait);
		photo_details_level=(TextView)photo_details_header.findViewById(R.id.photo_details_level);
		photo_details_heart_flag=(TextView)photo_details_header.findViewById(R.id.photo_details_heart_flag);
		photo_details_theme=(TextView)photo_details_header.findViewById(R.id.photo_details_theme);
		photo_details_like_number=(TextView)photo_details_header.findViewById(R.id.photo_details_like_number);
		photo_details_nickname=(TextView)photo_details_header.findViewById(R.id.photo_details_id);
		photo_details_time=(TextView)photo_details_header.findViewById(R.id.photo_details_time);
		photo_details_describe=(TextView)photo_details_header.findViewById(R.id.photo_details_describe);
		
		photo_details_comment_edittext=(EditText)findViewById(R.id.photo_details_comment_edittext);
		photo_details_comment_send=(TextView)findViewById(R.id.photo_details_comment_send);
		photo_details_comment_edittext.clearFocus();
		// Keeps the keyboard hidden when the screen opens and resizes the window when it appears,
		// so the bottom comment box stays visible.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN  
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// Needs the image and heart layout already looked up from the header above.
		adjustSize();
		
		toast_view = mInflater.inflate(
				R.layout.toast_send_heart, null);
		toast_img = (ImageView) toast_view
				.findViewById(R.id.toast_img);// 加载ImageView控件
		toast_text = (TextView) toast_view
				.findViewById(R.id.toast_text);
		
		//滚动至底自动加载更多
		mBaseAttacher = Mugen.with(photo_details_comment_listview, new MugenCallbacks() {
		            @Override
		            public void onLoadMore() {
		                // Marked busy before the request so the attacher does not fire again while
		                // this page is pending.
		                isLoading = true;
		                // Offset is the count already held, including comments posted locally at
		                // index 0; for example, 20 loaded plus 1 just sent asks for offset 21.
		                int num=commentList.size();
		                getCommentData(num);
		            }

		            @Override
		            public boolean isLoading() {
		                return isLoading;
		            }

		            @Override
		            public boolean hasLoadedAllItems() {
		                // Never reports the end, so each scroll to the bottom sends another
		                // request; an empty page adds nothing and only refreshes the list.
		                return false;
		            }
		        }).start();
	}

	private void initEvents() {
		// One timer for the screen; every delayed like task is scheduled on it.
		touchTimer = new Timer();
		mHeartLayout.setOnTouchListener(new HeartLayout.OnTouchListener(){

			@Override
			public void touched() {
				// Once the details have filled the count, each tap raises the shown like number at
				// once, before any request is sent.
				if(photo_details_like_number.getText().toString()!=null && photo_details_like_number.getText().toString().length()>0){
					int like_num0=Integer.parseInt(photo_details_like_number.getText().toString());
					like_num0+=1;
					photo_details_like_number.setText(""+like_num0);
					touchNum++;
					// Debounce: each tap cancels the pending send and starts a new 5-second wait,
					// so only a pause of 5 seconds sends a like.
					if(touchTask!=null){
						touchTask.cancel();
					}
					touchTask = new TimerTask() {
						
						@Override
						public void run() {
							// Runs on the timer's own thread; postLike only builds the request and
							// adds it to the Volley queue.
							postLike(touchNum);
							touchNum=0;
						}
					};
				
					// Example: taps at 0 s, 1 s and 2 s leave one task due at 7 s, which sends
					// count 3.
					touchTimer.schedule(touchTask, 5000);
				}
			}});
		photo_details_back.setOnClickListener(this);
		photo_details_PK_record.setOnClickListener(this);
		photo_details_portrait.setOnClickListener(this);
		photo_details_comment_send.setOnClickListener(this);
		photo_details_send_heart.setOnClickListener(this);
		mHeartLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((HeartLayout) v).callTouchAction();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Handles back, the owner's portrait, the PK record, comment send and the send-life
		// button, which all share this listener.
		switch(v.getId()){
		case R.id.photo_details_back:
			this.finish();
			break;
		case R.id.photo_details_portrait:
			Intent intent=new Intent(this,PersonVisitor.class);
			intent.putExtra("uid", pic_uid);
			startActivity(intent);
			break;
		case R.id.photo_details_PK_record:
			Intent intent0=new Intent(this,MyPKStatesActivity.class);
			intent0.putExtra("pic_id", pic_id);
			startActivity(intent0);
			break;
		case R.id.photo_details_comment_send:
			comment_content=photo_details_comment_edittext.getText().toString();
			// An empty box sends nothing; the text is kept in comment_content, which sendComment
			// reads again when its request runs.
			if(comment_content!=null && comment_content.length()>0){
				sendComment();
			}
			break;
		case R.id.photo_details_sent_heart:
			Toast toast = new Toast(context);
			// Until the details response has set send_code nothing happens; an unknown code is
			// ignored as well.
			if(send_code!=null && send_code.length()>0){
				switch (send_code) {
				case "0"://可以赠送
					// Confirms with the user's remaining send count from User; only the positive
					// button sends the life.
					new AlertDialogSendHeart(context).builder()
							.setCancelable(false)
							.setSendHeartNum(User.getInstance().getSend_life())
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											sendHeart();
										}
									})
							.setNegativeButton("取消", 
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
					break;
				// Both the send-life icon state and this toast come from send_code, which the
				// details response sets and a successful send can change to "1".
				case "1"://免费次数已用完
					toast_img.setImageResource(R.drawable.hud_info);
					toast_text.setText("今日免费生命赠送次数已用完");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(toast_view);
					toast.show();
					break;
				case "2"://已截稿
					toast_img.setImageResource(R.drawable.hud_info);
					toast_text.setText("该主题已截稿，无法再赠送生命！");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(toast_view);
					toast.show();
					break;
				case "3"://不能给自己送
					toast_img.setImageResource(R.drawable.hud_info);
					toast_text.setText("不能送给自己的图片哦");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(toast_view);
					toast.show();
					break;
				default:
					break;
				}
			}
			break;
		}
	}

	private void initDatas() {
		// The adapter holds this same list object, so adding to commentList and calling
		// notifyDataSetChanged is enough to refresh the rows.
		mAdapter=new PhotoDetailsListViewAdapter(context,commentList);
		photo_details_comment_listview.setAdapter(mAdapter);
		// Details and the first comment page are requested together; their replies can arrive in
		// either order.
		getPhotoDetailsData();
		getCommentData(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down the keyboard is hidden when the focused view is the comment box and
		// the touch lands outside it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
		    View v = getCurrentFocus();  
		    if (isShouldHideInput(v, ev)) {  
		        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		        if (imm != null) {  
		            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
		        }  
		    }  
		    // The touch-down still reaches the views after the keyboard check.
		    return super.dispatchTouchEvent(ev);  
		}  
		// 必不可少，否则所有的组件都不会有TouchEvent了  
		if (getWindow().superDispatchTouchEvent(ev)) {  
		    return true;  
		}  
		// Other touch actions go to the window first and only fall back to the activity's
		// onTouchEvent when no view consumes them.
		return onTouchEvent(ev);
	}
   
	/**
	 * Returns true only when the focused view is an EditText and the touch is outside its window
	 * bounds; that case also clears any reply target.
	 */
	public  boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置  
			v.getLocationInWindow(leftTop);  
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Bounds are strict, so a touch exactly on the box's edge counts as outside and hides
			// the keyboard.
			if (event.getX() > left && event.getX() < right  
			        && event.getY() > top && event.getY() < bottom) {  
				// 点击的是输入框区域，保留点击EditText的事件  
			    return false;  
			} else {
				// Leaving the comment box also drops the reply target and restores the default
				// hint.
				photo_details_comment_edittext.setHint("说点什么...");
				comment_to_id = "-1";
			    return true;  
			}  
			
		}  
		return false;  
	}
	
	
	/**
	 * Fills the header from the details response; only Code "0" updates views, "1002" shows a
	 * toast, and "1000" and other codes are only logged.
	 */
	private void getPhotoDetailsData(){
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				get_detail_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("网络请求成功...");
						System.out.println("tupian:"+response);
						try {
							JSONObject ret = new JSONObject(response);
							String Code=ret.getString("Code");
							if("1000".equals(Code)){//参数错误
								System.out.println("参数错误！");
							}else if("1002".equals(Code)){//获取失败,不存在该用户个人信息
								System.out.println("获取失败,不存在该用户个人信息！");
								Toast.makeText(context, "获取失败,不存在该用户个人信息！", 0).show();
							}else if("0".equals(Code)){//数据获取成功
								System.out.println("详情获取成功！");
								JSONObject Data=ret.getJSONObject("Data");
								if(!"".equals(Data)){
									// Kept for the portrait click and compared with the current
									// user's uid below to detect the user's own picture.
									pic_uid=Data.getString("uid");
									String pic_nickname=Data.getString("nickname");
									photo_details_nickname.setText(pic_nickname);
									String head_pic_path=Data.getString("head_pic_path");
									if(head_pic_path!=null && head_pic_path.length()>0){
										mNewImageLoader.displayImage(head_pic_path, photo_details_portrait);
									}else{
										photo_details_portrait.setImageResource(R.drawable.default_portrait);
									}
									String content=Data.getString("content");
									photo_details_describe.setText(content);
									String original_pic=Data.getString("original_pic");
									mNewImageLoader.displayImage(original_pic,photo_details_img);
									String theme_id=Data.getString("jt_theme_id");//主题
									// The theme id picks one of six colours by remainder; for
									// example, id 14 gives 14 % 6 = 2 and theme2, and a negative
									// id gives a negative remainder that hits default and keeps
									// the current background.
									int i=Integer.parseInt(theme_id);
									switch (i % 6) {
									case 0:
										photo_details_theme.setBackgroundResource(R.color.theme0);
										break;
									case 1:
										photo_details_theme.setBackgroundResource(R.color.theme1);
										break;
									case 2:
										photo_details_theme.setBackgroundResource(R.color.theme2);
										break;
									case 3:
										photo_details_theme.setBackgroundResource(R.color.theme3);
										break;
									case 4:
										photo_details_theme.setBackgroundResource(R.color.theme4);
										break;
									case 5:
										photo_details_theme.setBackgroundResource(R.color.theme5);
										break;
									default:
										break;
									
									}
									String level=Data.getString("level");
									photo_details_level.setText(level);
									String life=Data.getString("life");
									photo_details_heart_flag.setText(life);//生命数
									String time=Data.getString("time");
									photo_details_time.setText(time);
									String praise_count=Data.getString("praise_count");
									photo_details_like_number.setText(praise_count);
									String theme=Data.getString("theme");
									photo_details_theme.setText(theme);//主题名称
									send_code=Data.getString("send_code");
									System.out.println("uid:"+pic_uid+","+User.getInstance().getUid());
									// Codes "1" and "2" and the user's own picture get the grey
									// icon; "0" gets the active one, and any other code keeps the
									// icon from the layout.
									if("1".equals(send_code) || "2".equals(send_code) || pic_uid.equals(User.getInstance().getUid())){
										photo_details_send_heart.setImageResource(R.drawable.send_heart_gray);//不能点击
									}else if("0".equals(send_code)){
										photo_details_send_heart.setImageResource(R.drawable.send_heart);//可以赠送
									}
									// Runs after the icon choice, so the server's code still
									// decides the icon, but a tap on one's own picture takes the
									// "3" branch and shows the not-to-yourself toast.
									if(pic_uid.equals(User.getInstance().getUid())){
										send_code="3";
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println("网络请求失败...");
						Log.e("DETAIL_TAG", volleyError.getMessage(), volleyError);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("picture_id", pic_id);
				map.put("uid",User.getInstance().getUid());//用户id
				return map;
			}
		};
		stringRequest.setTag("GET_PIC_TAG");
		requestQueue.add(stringRequest);
	}
	
	/**
	 * The offset is sent as a decimal string; each returned row becomes a CommentBean added to the
	 * end of commentList.
	 */
	private void getCommentData(final int offset){
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				get_comment_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("网络请求成功...");
						System.out.println(response);
						// Cleared before parsing, so a reply that fails to parse still lets the
						// next scroll load again.
						isLoading = false;
						try {
							JSONObject ret = new JSONObject(response);
							String Code=ret.getString("Code");
							if("1000".equals(Code)){//参数错误
								System.out.println("参数错误！");
							}else if("1002".equals(Code)){//获取失败,不存在该用户个人信息
								System.out.println("获取失败,不存在该用户个人信息！");
								Toast.makeText(context, "获取失败,不存在该用户个人信息！", 0).show();
							}else if("0".equals(Code)){//数据获取成功
								System.out.println("评论获取成功！");
								JSONArray dataArray=ret.getJSONArray("Data");
								if(dataArray.length()!=0){
									for(int i=0;i<dataArray.length();i++){
										JSONObject data=dataArray.getJSONObject(i);
										CommentBean mBean=new CommentBean();
										mBean.comment_uid=data.getString("uid");
										mBean.comment_nickname=data.getString("nickname");
										mBean.comment_content=data.getString("content");
										mBean.comment_por_url=data.getString("head_pic_path");
										mBean.comment_to_id=data.getString("to_id");
										// "to_nickName" is read only when the row is a reply,
										// since "-1" marks a top-level comment.
										if(!"-1".equals(mBean.comment_to_id)){
											mBean.comment_to_nickname=data.getString("to_nickName");
										}
										mBean.comment_time=data.getString("time");
										commentList.add(mBean);
									}
								}
								mAdapter.notifyDataSetChanged();
								// On the first page focus moves to the image, away from the
								// comment box.
								if(offset==0){
									photo_details_img.setFocusable(true);
									photo_details_img.setFocusableInTouchMode(true);
									photo_details_img.requestFocus();
									photo_details_img.requestFocusFromTouch();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println("网络请求失败...");
						isLoading = false;
						Log.e("COMMENT_TAG", volleyError.getMessage(), volleyError);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("picture_id", pic_id);
				map.put("offset", offset+"");
				return map;
			}
		};
		stringRequest.setTag("GET_PIC_TAG");
		requestQueue.add(stringRequest);
	}
	
	/**
	 * The count argument is the number of taps gathered by the debounce task, and the picture id
	 * and uid go with it.
	 */
	private void postLike(final int touch_num){
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				like_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("网络请求成功...");
						System.out.println(response);
						try {
							JSONObject ret = new JSONObject(response);
							String Code=ret.getString("Code");
							if("1000".equals(Code)){//参数错误
								System.out.println("参数错误！");
							}else {//点赞成功
								System.out.println("点赞成功！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println("网络请求失败...");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", User.getInstance().getUid());
				System.out.println("用户id："+User.getInstance().getUid());
				map.put("count", touch_num+"");
				map.put("picture_id", pic_id);
				System.out.println("pic_id："+pic_id);
				return map;
			}
		};
		stringRequest.setTag("GET_PIC_TAG");
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Posts comment_content with the stored account and access token; a reply also carries
	 * "to_id".
	 */
	private void sendComment(){
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				comment_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("网络请求成功...");
						System.out.println(response);
						try {
							JSONObject ret = new JSONObject(response);
							String Code=ret.getString("Code");
							if("1000".equals(Code)){//参数错误
								System.out.println("参数错误！");
							}else if("1002".equals(Code)){//获取失败,不存在该用户个人信息
								System.out.println("获取失败,不存在该用户个人信息！");
								Toast.makeText(context, "获取失败,不存在该用户个人信息！", 0).show();
							}else if("0".equals(Code)){//评论发送成功
								System.out.println("评论发送成功！");
								// Each successful send returns a new access token, stored in User
								// for the next authenticated request.
								String accessToken=ret.getString("accessToken");
								User.getInstance().setAccessToken(accessToken);
								CommentBean mBean=new CommentBean();
								mBean.comment_uid=User.getInstance().getUid();
								mBean.comment_nickname=User.getInstance().getNickname();
								mBean.comment_content=comment_content;
								mBean.comment_por_url=User.getInstance().getHead_pic_path();
								mBean.comment_to_id=comment_to_id;
								if(!"-1".equals(mBean.comment_to_id)){
									mBean.comment_to_nickname=comment_to_nickname;
								}
								mBean.comment_time="刚刚";
								// The posted comment is put at the top right away with the time
								// label "刚刚", without reloading the list.
								commentList.add(0,mBean);
								System.out.println("commentList.size:"+commentList.size());
								mAdapter.notifyDataSetChanged();
								System.out.println("更新");
								photo_details_comment_edittext.setText("");
								photo_details_comment_edittext.setHint("说点什么...");
								// Clears the reply target so the next send is a top-level comment.
								comment_to_id = "-1";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println("网络请求失败...");
						Log.e("DETAIL_TAG", volleyError.getMessage(), volleyError);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", User.getInstance().getAccount());
				map.put("accessToken", User.getInstance().getAccessToken());
				map.put("picture_id", pic_id);
				map.put("content", comment_content);
				// Reply target is read when Volley builds the body, so it reflects the field at
				// that moment.
				if(!"-1".equals(comment_to_id)){
					map.put("to_id", comment_to_id);
				}
				System.out.println("picture_id；"+pic_id);
				return map;
			}
		};
		stringRequest.setTag("GET_PIC_TAG");
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Sends one life to this picture using the stored account and token; codes "1006", "3" and "0"
	 * each show a toast, and other codes are ignored.
	 */
	private void sendHeart(){
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				send_heart_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("网络请求成功...");
						System.out.println(response);
						try {
							JSONObject ret = new JSONObject(response);
							String Code=ret.getString("Code");
							if("1006".equals(Code)){//失败
								System.out.println("主题已结束！");
								toast_img.setImageResource(R.drawable.hud_info);
								toast_text.setText("该主题已截稿，无法再赠送生命！");
								Toast toast = new Toast(context);
								toast.setDuration(Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.setView(toast_view);
								toast.show();
							}else if("3".equals(Code)){
								toast_img.setImageResource(R.drawable.hud_info);
								toast_text.setText("该图片未达标哦");
								Toast toast = new Toast(context);
								toast.setDuration(Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.setView(toast_view);
								toast.show();
							}else if("0".equals(Code)){//赠送成功
								System.out.println("赠送成功！");
								toast_img.setImageResource(R.drawable.hud_success);
								toast_text.setText("赠送成功！");
								Toast toast = new Toast(context);
								toast.setDuration(Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.setView(toast_view);
								toast.show();
								// On success the life count on screen goes up by one, read back
								// from the header text.
								int life=Integer.parseInt(photo_details_heart_flag.getText().toString());
								life+=1;
								photo_details_heart_flag.setText(life+"");
								// The user's remaining free sends go down by one; for example, "1"
								// becomes 0.
								life=Integer.parseInt(User.getInstance().getSend_life().toString())-1;
								User.getInstance().setSend_life(life+"");
								// At zero the icon turns grey and send_code becomes "1", so the
								// next tap shows the used-up toast instead of the dialog.
								if(life==0){
									photo_details_send_heart.setImageResource(R.drawable.send_heart_gray);
									send_code="1";
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println("网络请求失败...");
						Log.e("DETAIL_TAG", volleyError.getMessage(), volleyError);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", User.getInstance().getAccount());
				map.put("accessToken", User.getInstance().getAccessToken());
				map.put("picture_id", pic_id);
				return map;
			}
		};
		stringRequest.setTag("GET_PIC_TAG");
		requestQueue.add(stringRequest);
	}
	

	
	/**
	 * Stores the screen size in Constant for other code and makes the image and heart layout
	 * square.
	 */
	private void adjustSize(){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Constant.displayWidth = displayMetrics.widthPixels;
		Constant.displayHeight = displayMetrics.heightPixels;
		
		//设置图片大小
		FrameLayout.LayoutParams paramsI = new FrameLayout.LayoutParams(Constant.displayWidth, Constant.displayWidth);
		// Both views share one layout object of screen width by screen width, e.g. 1080 by 1080 on
		// a 1080-pixel-wide screen, so the heart area covers the image.
		photo_details_img.setLayoutParams(paramsI);
		mHeartLayout.setLayoutParams(paramsI);
	}
	
	 
	/**
	 * Back closes the screen and returns true to consume the key; other keys get the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听返回键
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing in the analytics library uses the class name as the page name, begun here
		// and ended in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        // Every request on this screen uses this tag (details, comments, likes, comment sends and
        // life sends), so all of them that are still pending are cancelled here.
        requestQueue.cancelAll("GET_PIC_TAG");
        isLoading = false; // 被取消的加载不再回调，回来后可以重新加载
    }
}
