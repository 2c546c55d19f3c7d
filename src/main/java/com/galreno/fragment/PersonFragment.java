/*
 * Shows the signed-in user's profile screen: header details from the shared User object, a
 * swipeable month calendar that marks days with pictures, a paged list of the user's pictures, and
 * a background-image upload. Three helper requests (covers for a month, pictures for one day, and
 * the paged list) post to one picture endpoint and differ only in the "model" field and in a date
 * or an offset. A separate request fetches temporary storage credentials when the view is created;
 * uploads are refused until that request has built the storage client. The calendar's shown month
 * is the current month plus the static jumpMonth offset. Every month switch rebuilds the grid, its
 * adapter and its cover list before the covers are requested again.
 */
package com.galreno.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.activity.CareerActivity;
import com.galreno.activity.ChangePortrait;
import com.galreno.activity.FansActivity;
import com.galreno.activity.FollowActivity;
import com.galreno.activity.JiBiActivity;
import com.galreno.activity.JijiChoiceActivity;
import com.galreno.activity.PhotoDetailsActivity;
import com.galreno.activity.SettingActivity;
import com.galreno.activity.TuHandler;
import com.galreno.adapter.CalendarAdapter;
import com.galreno.adapter.SingleGridViewAdapter;
import com.galreno.app.JituApplication;
import com.galreno.bean.AllChickens;
import com.galreno.bean.CalendarCoverPic;
import com.galreno.bean.SingleImageItemBean;
import com.galreno.bean.User;
import com.galreno.util.ActionSheetDialog;
import com.galreno.util.VolleySingleton;
import com.galreno.view.JituAlertDialog;
import com.galreno.view.pullToRefreshAndLoad.MyScrollView;
import com.galreno.view.pullToRefreshAndLoad.PullToRefreshLayout;
import com.galreno.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own header clicks through onClick. The calendar, list and popup grids use their own
 * listeners, which are set up in addGridView, initPingpu and setOnGridItemClickListener.
 */
public class PersonFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = PersonFragment.class.getName();

	/**
	 * Shared Volley queue. Picture requests are tagged GET_PIC_TAG so onStop can cancel them; the
	 * credential request uses a different tag and is not cancelled.
	 */
	private RequestQueue requestQueue = null;

	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Replaced each time addGridView runs. The cover response and the month header always read the
	 * latest adapter, which is the one for the month now shown.
	 */
	private CalendarAdapter adapterCalV = null;
	/**
	 * Holds one month grid at rest. During a swipe it briefly holds the old and the new grid, and
	 * then the old one is removed.
	 */
	private ViewFlipper flipper = null;
	private GridView gridView = null;

	private LinearLayout ll_person_scroll;
	private MyScrollView msc_person_scroll;
	private ImageView iv_person_background;
	
	private TextView i_jibi = null;
	private ImageView i_shop = null;
	private ImageView i_settings = null;

	private ImageView i_portrait = null;
	private ImageView i_jiji = null;
	private TextView i_level = null;
	private TextView i_name = null;
	private ImageView i_sex = null;
	private TextView i_desc = null;
	private TextView i_follow_num = null;
	private TextView i_fans_num = null;
	private TextView i_victory_num = null;
	private TextView i_no_pic_tv = null;
	
	private LinearLayout i_like = null;
	private LinearLayout i_fans = null;
	private LinearLayout i_win_num = null;
	
	private LinearLayout person_top_layout;
	private LinearLayout person_jibi_layout;
	private LinearLayout person_guanfensheng_layout;
	
	private PullToRefreshLayout pullToRefreshLayout;

	private LinearLayout mLin;
	private LinearLayout calendar_layout;
	private LinearLayout pingpu_layout;

	/**
	 * Static, so the month offset survives when a new fragment instance is created in the same
	 * process. It is negative for past months and positive for later ones; jumpYear is only read
	 * in this class.
	 */
	private static int jumpMonth = 0;
	private static int jumpYear = 0;
	private ImageView calendar_pingpu;
	private ImageView calendar_rili;

	private TextView currentMonth;
	/**
	 * Popup grid that lists one day's pictures. Its adapter is replaced by getPopData whenever a
	 * non-empty day is loaded.
	 */
	private GridView grid1;
	// 在popBeanList中获取对应的图片地址
	private List<SingleImageItemBean> popBeanList;
	/**
	 * Container that shows and hides grid1. It is hidden whenever the list view opens or a day
	 * without pictures is tapped.
	 */
	private LinearLayout popGridView;
	private GridView pingpuGridView;
	/**
	 * Grows page by page and is never cleared here. Its size is the offset for the next page, and
	 * list taps read pic_id from it by position.
	 */
	private List<SingleImageItemBean> pingpuBeanList;
	/**
	 * Recreated in addGridView and passed to the new CalendarAdapter. The cover response appends
	 * to whichever list the field holds when it arrives.
	 */
	private List<CalendarCoverPic> coverBeanList;
	SingleGridViewAdapter mPingpuAdapter;

	/**
	 * True until the list view is first opened, so only that first opening loads page zero; later
	 * pages come from pull-to-load.
	 */
	private boolean pingpuLoadPending = true;
	/**
	 * Tracks whether the day popup is open, so a tap on an empty day can close it.
	 */
	private boolean showGrid1 = false;	
	/**
	 * Today's year, month and day, set once in the constructor and used as the base for every
	 * month offset.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	/**
	 * Stays 0 in this class. The month-switch code therefore inserts the new grid at index 1,
	 * after the grid now shown.
	 */
	private int gvFlag = 0;
	
	/**
	 * Request code matched in onActivityResult to pick up the chosen figure from
	 * JijiChoiceActivity.
	 */
	private final int CHOICE_JIJI_REQUEST = 1;
	private final int CHANGE_PORTRAIT_REQUEST = 2;

	// 图片加载框架
	private ImageLoader mNewImageLoader;

	/**
	 * Splits today's date, formatted without padding, on "-". A result such as "2024-3-9" gives
	 * year_c 2024, month_c 3 and day_c 9.
	 */
	public PersonFragment() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
	}
	
	/**
	 * Builds the view, starts the credential request and inflates both bottom panels: the calendar
	 * and the list. Only one panel is added to mLin at a time. It also creates the first month
	 * grid, so it must run before initCalendar and before any swipe.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.activity_person, container, false);
		mContext = getActivity();
		
		requestQueue = VolleySingleton.getVolleySingleton(
				JituApplication.getMyContext()).getRequestQueue();
		// Started early so the storage client has a chance to exist before the user tries a
		// background upload; setPersonBack refuses to upload while oss is null.
		STStokenPost();//初始化阿里云图片服务器服务

		mNewImageLoader = ImageLoader.getInstance();

		mInflater = LayoutInflater.from(mContext);
		mLin = (LinearLayout) v.findViewById(R.id.person_calendar_layout_main);

		// Inflated without a parent because initCalendar and initPingpu later move these layouts
		// in and out of mLin.
		View pingpuView = mInflater.inflate(R.layout.person_gridview,null);
		pingpu_layout = (LinearLayout) pingpuView.findViewById(R.id.pingpu_layout);

		View calendar = mInflater.inflate(R.layout.person_calendar,null);
		calendar_layout = (LinearLayout) calendar.findViewById(R.id.calendar_layout);

		this.i_shop = (ImageView) v.findViewById(R.id.i_shop);
		this.i_settings = (ImageView) v.findViewById(R.id.i_settings);
		this.i_jibi = (TextView) v.findViewById(R.id.i_jibi);

		this.i_portrait = (ImageView) v.findViewById(R.id.i_portrait);
		this.i_jiji = (ImageView) v.findViewById(R.id.i_jiji);
		this.i_level = (TextView) v.findViewById(R.id.i_level);
		this.i_name = (TextView) v.findViewById(R.id.i_name);
		this.i_sex = (ImageView) v.findViewById(R.id.i_sex);
		this.i_desc = (TextView) v.findViewById(R.id.i_desc);
		this.i_follow_num = (TextView) v.findViewById(R.id.follow_num);
		this.i_fans_num = (TextView) v.findViewById(R.id.fans_num);
		this.i_victory_num = (TextView) v.findViewById(R.id.win_num);

		this.i_like = (LinearLayout) v.findViewById(R.id.i_like);
		this.i_fans = (LinearLayout) v.findViewById(R.id.i_fans);
		this.i_win_num = (LinearLayout) v.findViewById(R.id.person_win_num);

		this.calendar_pingpu = (ImageView) calendar_layout.findViewById(R.id.person_calendar_pingpu);
		this.calendar_rili = (ImageView) pingpu_layout.findViewById(R.id.calendar_rili);

		this.i_no_pic_tv = (TextView)pingpu_layout.findViewById(R.id.no_pic_tv);
		
		popGridView = (LinearLayout) v.findViewById(R.id.popGridView_layout);
		
		person_jibi_layout =  (LinearLayout)v.findViewById(R.id.person_jibi_layout);
		person_top_layout = (LinearLayout)v.findViewById(R.id.person_top_layout);
		person_guanfensheng_layout = (LinearLayout)v.findViewById(R.id.person_guanfensheng_layout);
		
		pingpuGridView = (GridView) pingpu_layout.findViewById(R.id.pingpu_gridview);
		pingpuBeanList = new ArrayList<SingleImageItemBean>();
		mPingpuAdapter = new SingleGridViewAdapter(mContext, pingpuBeanList, 0);
		pingpuGridView.setAdapter(mPingpuAdapter);
		
		pullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new MyPullListener());
		
		currentMonth = (TextView) calendar_layout.findViewById(R.id.currentMonth);

		grid1 = (GridView) v.findViewById(R.id.popGridView);
		flipper = (ViewFlipper) calendar_layout.findViewById(R.id.flipper);
		// Clears any children from the layout, then addGridView builds the grid for the current
		// offset and also fires the cover request for that month.
		flipper.removeAllViews();
		addGridView();
		// appended, not inserted at 0: inserting before the shown child makes the flipper hide its only month
		flipper.addView(gridView);
		
		// Switches to the list panel and tells the scroll view it is in list mode; the
		// calendar_rili button in initPingpu reverses both steps.
		calendar_pingpu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msc_person_scroll.setIsPingpu(true);
				initPingpu();
			}
		});
		
		//MyScrollView作相关设置
		this.iv_person_background = (ImageView) v.findViewById(R.id.iv_person_background);
		ll_person_scroll = (LinearLayout) v.findViewById(R.id.ll_person_scroll);
		msc_person_scroll = (MyScrollView) v.findViewById(R.id.msv_person_scroll);
		// The scroll view gets its content layout here and its header image in initInfo, which
		// runs later from onActivityCreated.
		msc_person_scroll.setScrollView(ll_person_scroll);
		
		return v;
	}

	/**
	 * Runs after onCreateView, so every view field used here is already bound. Shows the calendar
	 * panel first, fills the header, then registers this fragment as click listener for the header
	 * items handled in onClick.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initCalendar();
		initInfo();
		
		this.i_shop.setOnClickListener(this);
		this.i_settings.setOnClickListener(this);
		this.i_portrait.setOnClickListener(this);
		this.i_jiji.setOnClickListener(this);
		this.i_like.setOnClickListener(this);
		this.i_fans.setOnClickListener(this);
		this.i_win_num.setOnClickListener(this);
		this.person_jibi_layout.setOnClickListener(this);
		this.person_top_layout.setOnClickListener(this);
	}

	/**
	 * Reads every header value from the User singleton. Also called from onResume, so changes made
	 * in the settings, portrait or figure screens appear on return.
	 */
	public void initInfo() {
		this.i_jibi.setText(User.getInstance().getCoin()); //获取金币数
		
		String myChickenId = User.getInstance().getChick_id();//获取鸡精id
		// Maps the stored figure id to a drawable id through AllChickens, so the icon follows the
		// id saved in User.
		int myChickenResourceId = AllChickens.getInstance().getChickenResourceId(myChickenId);//获取鸡精资源drawable id
		
		this.i_jiji.setImageResource(myChickenResourceId);
    	
		//防止url路径为空出现异常
		if(!StringUtils.isEmpty(User.getInstance().getHead_pic_path())){
			mNewImageLoader.displayImage(User.getInstance()
									 .getHead_pic_path(), i_portrait);
		}else{
			i_portrait.setImageResource(R.drawable.default_portrait);
		}

		this.i_level.setText("Lv" + User.getInstance().getLevel());
		this.i_name.setText(User.getInstance().getNickname());
		this.i_name.setShadowLayer(5, 5, 5, Color.BLACK);//设置昵称的阴影
		// Any value other than the exact string "男", including null, shows the female icon.
		if ("男".equals(User.getInstance().getSex())) {
			this.i_sex.setImageResource(R.drawable.male);
		} else {
			this.i_sex.setImageResource(R.drawable.female);
		}
		
		this.i_desc.setText(User.getInstance().getSignature());
		this.i_desc.setShadowLayer(5, 5, 5, Color.BLACK);//设置签名的阴影
		this.i_follow_num.setText(User.getInstance().getFollow());
		this.i_fans_num.setText(User.getInstance().getFans());
		this.i_victory_num.setText(User.getInstance().getWin());
		
		// Same fallback rule as the portrait: an empty path uses the default background drawable.
		if(!StringUtils.isEmpty(User.getInstance().getBackground_pic_path())){
			mNewImageLoader.displayImage(User.getInstance()
					 .getBackground_pic_path(), iv_person_background);
		}else{
			iv_person_background.setImageResource(R.drawable.default_background);
		}
		
		// Hands the background view to the scroll view after its image is set; the scroll view
		// uses it as its header.
		msc_person_scroll.setHeader(iv_person_background);
	}

	/**
	 * Puts the calendar panel back as the only child of mLin. It does not rebuild the grid, so the
	 * month shown stays as it was.
	 */
	private void initCalendar() {
		mLin.removeAllViews();
		mLin.addView(calendar_layout);
	}

	/**
	 * Hides the day popup, swaps the list panel into mLin and points list taps at pingpuBeanList
	 * (flag 1). The back-to-calendar listener is set again on every call, which only replaces the
	 * previous one.
	 */
	private void initPingpu() {
		popGridView.setVisibility(View.GONE);
		mLin.removeAllViews();
		mLin.addView(pingpu_layout);
		pingpu_layout
				.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setOnGridItemClickListener(pingpuGridView, 1);
		calendar_rili.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						msc_person_scroll.setIsPingpu(false);
						initCalendar();
					}
				});
		if(pingpuLoadPending){
			pingpuLoadPending = false;
			getPingpuData(0);
		}
	}
	
	// 获取指定月份的日历封面图片
	private void getCalendarData(final String date) {
    	
        // 创建一个Request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, get_pic_url,
                new Response.Listener<String>() {

                    // Handles the month-cover request (model "1"). Code "1000" is only logged and
                    // "1002" shows a toast. Any other code is read as success: each entry becomes
                    // a CalendarCoverPic in coverBeanList, then the calendar adapter refreshes and
                    // the month header is rewritten.
                    @Override
                    public void onResponse(String s) {
                        System.out.println("网络请求成功...");
                        System.out.println(s);
                        
                        //解析服务器返回的结果
                        try {
							// Bad JSON or a missing key raises JSONException, which is caught
							// below, so the covers and header stay as they were.
							JSONObject ret = new JSONObject(s);
							String Code = ret.getString("Code");
							
							if("1000".equals(Code)){
								System.out.println("参数错误！");  
							}else if("1002".equals(Code)){
								System.out.println("获取失败,不存在该用户个人信息！"); 
								Toast.makeText(mContext, "获取失败,不存在该用户个人信息！", Toast.LENGTH_SHORT).show(); 
							}else{
								System.out.println("获取指定月图片成功！"); 
								
								JSONArray Data = ret.getJSONArray("Data");
								
								if(!"".equals(Data)) {
									for (int i = 0; i < Data.length(); i++) {
										JSONObject data = Data.getJSONObject(i);
										
										CalendarCoverPic calendarCoverPic = new CalendarCoverPic();
										calendarCoverPic.date = data.getString("createtime");
										// Keeps the first ten characters of createtime. For a
										// value such as "2024-03-09 18:20:00" that is
										// "2024-03-09", the day to match against.
										calendarCoverPic.date = calendarCoverPic.date.substring(0,10);//截取创建时间的日期部分
										calendarCoverPic.thumb_pic_url = data.getString("thumb_pic");
										
										// Appends, not replaces. A second response for the same
										// list, such as the one onResume triggers, adds its
										// entries after the first.
										coverBeanList.add(calendarCoverPic);
									}
									//在主ui线程中刷新列表 
									adapterCalV.notifyDataSetChanged();
									addTextToTopTextView(currentMonth);
									
									//获取焦点
									i_settings.setFocusable(true);
									i_settings.setFocusableInTouchMode(true);
									i_settings.requestFocus();
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        System.out.println("网络请求失败...");
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields sent with the POST: the user id, model "1" for month covers, and the
                // first day of the month as yyyy-MM-01.
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", User.getInstance().getUid());
                System.out.println("用户id："+User.getInstance().getUid()); 
                
                String model = "1";
                map.put("model", model);
                System.out.println("获取图片模式："+model); 
                
                map.put("date", date);
                System.out.println("date："+date);
                return map;
            }

        };
        // Tagged so onStop can cancel it together with the other picture requests.
        stringRequest.setTag("GET_PIC_TAG");
        // 将StringRequest 加入RequestQueue
        requestQueue.add(stringRequest);
    }
	
	// 获取最新的评评数据列表
	private void getPingpuData(final int offset) {
    	
        // 创建一个Request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, get_pic_url,
                new Response.Listener<String>() {

                    // Handles one page of the user's picture list (model "0"). On success each
                    // entry is appended to pingpuBeanList and the list adapter refreshes. Any
                    // response that parses as JSON, whatever its code, also ends the pull-to-load
                    // spinner.
                    @Override
                    public void onResponse(String s) {
                        System.out.println("网络请求成功...");
                        System.out.println(s);
                        
                        //解析服务器返回的结果
                        try {
							JSONObject ret = new JSONObject(s);
							String Code = ret.getString("Code");  
							
							if("1000".equals(Code)){
								System.out.println("参数错误！"); 
							}else if("1002".equals(Code)){
								System.out.println("获取失败,不存在该用户个人信息！");  
								Toast.makeText(mContext, "获取失败,不存在该用户个人信息！", Toast.LENGTH_SHORT).show();  
							}else{
								System.out.println("获取成功！"); 
								
								JSONArray dataArray = ret.getJSONArray("Data");
								// A non-empty page is appended. An empty page with offset 0 means
								// the user has no pictures, so the empty-state text is shown. An
								// empty later page only ends loading.
								if (dataArray.length() > 0){
									for (int i = 0; i < dataArray.length(); i++) {
										JSONObject data = dataArray.getJSONObject(i);
										
										SingleImageItemBean mBean = new SingleImageItemBean();
										mBean.pic_id = data.getString("id");
										System.out.println("id:"+i+mBean.pic_id);
										mBean.pic_desc = data.getString("content");
										mBean.thumb_pic_url = data.getString("thumb_pic");
										mBean.original_pic_url = data.getString("original_pic");
										mBean.pic_theme_id = data.getString("jt_theme_id");
										mBean.pic_level = data.getString("level");
										mBean.like_number = data.getString("praise_count");
										pingpuBeanList.add(mBean);
									}
								} else if (offset == 0) {
									i_no_pic_tv.setVisibility(View.VISIBLE);
								}
								mPingpuAdapter.notifyDataSetChanged();
							}
							// Reached only when the JSON parsed. A parse failure or a network
							// error leaves the load-more spinner running.
							pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} catch (JSONException e) {
							e.printStackTrace();
						} 
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        System.out.println("网络请求失败...");
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends model "0" and the offset, which is the number of items already loaded.
                // Page one uses 0; if ten items are loaded, the next call sends "10".
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", User.getInstance().getUid());
                System.out.println("用户id："+User.getInstance().getUid()); 
                
                String model = "0";
                map.put("model", model);
                System.out.println("获取图片模式："+model); 
                
                map.put("offset", offset+"");
                System.out.println("offset："+offset);
                return map;
            }

        };
        stringRequest.setTag("GET_PIC_TAG");
        // 将StringRequest 加入RequestQueue
        requestQueue.add(stringRequest);
    }

	// 将当前月显示的数据进行附加跳转操作
	private void enterNextMonth(int gvFlag) {
		// Moves the offset forward first, because addGridView reads jumpMonth to build the adapter
		// and the cover request for the new month.
		jumpMonth++;

		addGridView();
		addTextToTopTextView(currentMonth);
		// The flipper holds one grid here, so with gvFlag 0 the new grid goes in at index 1 and
		// showNext moves to it.
		flipper.addView(gridView, gvFlag + 1);

		flipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_out));
		flipper.showNext();
		// Drops the old grid so the flipper is back to one child, the new month.
		flipper.removeViewAt(0);

	}

	private void enterPrevMonth(int gvFlag) {
		// Same sequence as enterNextMonth with the offset moved back and the right-hand
		// animations.
		jumpMonth--;

		addGridView();
		addTextToTopTextView(currentMonth);
		flipper.addView(gridView, gvFlag + 1);

		flipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_out));
		// With the old grid at index 0 shown and the new one at index 1, showPrevious wraps from
		// index 0 to the last child, which is the new grid.
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	/*** 头部切换日期设置 */
	public void addTextToTopTextView(TextView view) {
		
		// Uses the year and month the current adapter reports, for example year 2024 and month 3
		// give "2024年3月" followed by a tab.
		StringBuffer textDate = new StringBuffer();
		textDate.append(adapterCalV.getShowYear()).append("年").append(adapterCalV.getShowMonth()).append("月")
        .append("\t");
		view.setText(textDate);
	}

	/*** 根据改变的日期更新日历 日历累加 */
	private void addGridView() {
		// Creates a fresh 7-column grid for the month at the current offset. It attaches swipe and
		// tap listeners, a new adapter with an empty cover list, and then requests that month's
		// covers. The caller must add the grid to the flipper.
		int Width;
		int Height;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		// GridView宽度  
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();  
        // Screen size in pixels. Each column starts at a seventh of the width and stretches to
        // fill the row.
        Width = display.getWidth();
        Height = display.getHeight();

		gridView = new GridView(mContext);
		
		gridView.setNumColumns(7);
		gridView.setColumnWidth(Width/7);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		
		// 此处为兼容720P的手机的不同分辨率
		if (Width == 720 && Height == 1280) {
			gridView.setColumnWidth(40);
		}
		
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(30);

		// Not focusable, so the focus moves made elsewhere in this class land on the header icons
		// instead of the grid.
		gridView.setFocusable(false);

		gridView.setOnTouchListener(new View.OnTouchListener() {
			// 横向滑动时切换月份
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swipe detection: ACTION_DOWN stores the start point, and each ACTION_MOVE
				// compares the offset so far against that point.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						beginX = event.getX();
						beginY = event.getY();
						// Reset on every new touch, so each gesture can switch the month at most
						// once.
						isSwap = false;
						break;
					case MotionEvent.ACTION_MOVE:
						
						float deltaX = event.getX() - beginX;
						float deltaY = event.getY() - beginY;
						
						// Only mostly horizontal moves count. Dragging 30 px left and 5 px down,
						// for example, gives deltaX -30, which passes the -10 threshold and goes
						// to the next month.
						if (Math.abs(deltaX) > Math.abs(deltaY)) {
							if (deltaX < -10 && !isSwap) {
								isSwap = true;
								// The switch runs 100 ms later on a new Handler, which posts on
								// the thread that handles touch events.
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										enterNextMonth(gvFlag);
									}
								}, 100);
							} else if (deltaX > 10 && !isSwap) {
								isSwap = true;
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										enterPrevMonth(gvFlag);
									}
								}, 100);
							}
						}
						break;
				}
				
				// Returns false so the grid still receives the touch and can report taps to the
				// item click listener below.
				return false;
			}

			private boolean isSwap;
			private float beginX;
			private float beginY;
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View daycell, int position,
					long id) {
				int startPosition = adapterCalV.getStartPosition();
				int endPosition = adapterCalV.getEndPosition();
				
				// Accepts positions from startPosition - 7 up to endPosition - 7. For example,
				// with start 10 and end 40, positions 3 through 33 respond and the rest are
				// ignored.
				if (startPosition <= position + 7 && position <= endPosition - 7) {
					// The adapter returns the day text with a "."-separated suffix; only the part
					// before the first dot is kept as the day number.
					String scheduleDay = adapterCalV.getDateByClickItem(position).split("\\.")[0];// 这一天的阳历
					String hasImage = adapterCalV.getHasImageByClickItem(position);// 这一天是否有作品
					String scheduleYear = adapterCalV.getShowYear();
					String scheduleMonth = adapterCalV.getShowMonth();
					
					// A tap on a day without pictures closes an open popup. A tap on a day with
					// pictures reloads the popup for that day instead.
					if (showGrid1 && !hasImage.equals("1")) {
						popGridView.setVisibility(View.GONE);
						showGrid1 = false;
					}
					
					if (hasImage.equals("1")) {	
						// Pads month and day to two digits, so year 2024, month 3 and day 9 become
						// "2024-03-09", the form the day request sends.
						if(Integer.parseInt(scheduleMonth) < 10 ){
							scheduleMonth = "0" + scheduleMonth;
						}
						if(Integer.parseInt(scheduleDay) < 10 ){
							scheduleDay = "0" + scheduleDay;
						}
						
						String date = scheduleYear + "-" + scheduleMonth + "-" + scheduleDay;
						setGridView(grid1, date);
						setOnGridItemClickListener(grid1, 0);
						popGridView.setVisibility(View.VISIBLE);

						popGridView.setFocusable(true);
						popGridView.setFocusableInTouchMode(true);
						popGridView.requestFocus();
						showGrid1 = true;						
					}else {
						//获取焦点
						i_shop.setFocusable(true);
						i_shop.setFocusableInTouchMode(true);
						i_shop.requestFocus();
					}
				}

			}
		});

		gridView.setLayoutParams(params);
		// The new adapter gets its own empty list, so covers from the previous month are not
		// carried over.
		coverBeanList = new ArrayList<CalendarCoverPic>();
		adapterCalV = new CalendarAdapter(mContext, getResources(), jumpMonth, jumpYear,
				year_c, month_c, day_c, coverBeanList);
		gridView.setAdapter(adapterCalV);

		//拼接当前显示月份的首日
		int months = (year_c + jumpYear) * 12 + month_c - 1 + jumpMonth;
		int year = months / 12;
		int month = months % 12 + 1;
		
		String month_uri = "" + month;
		// Pads single-digit months, so month 1 becomes "01" and the date "2025-01-01".
		if (Integer.parseInt(month_uri) < 10) {
			month_uri = "0" + month_uri;
		}
		String year_uri = "" + year;
		String date = year_uri + "-" + month_uri + "-01";
		 getCalendarData(date);	
	}

	@Override
	public void onClick(View v) {
		// Header click routing. Only the settings, portrait and other navigation targets open
		// screens; the shop icon only shows a notice dialog.
		switch (v.getId()) {
		case R.id.person_top_layout:
			// Opens the album/camera choice. The picked image eventually reaches setPersonBack
			// through TuHandler's callback.
			showAlertDialog();//弹出框选择相册或者相机上传背景
			 break;
		case R.id.i_shop:
			new JituAlertDialog(mContext).builder()
			.setMsg("商城暂未开启，请下次再来~")
			.setCancelable(false)
			.show();
			break;
		case R.id.i_settings:
			Intent intent2 = new Intent();
			intent2.setClass(mContext, SettingActivity.class);
			startActivity(intent2); 
			break;
		case R.id.i_portrait:
			Intent intent4 = new Intent();
			intent4.setClass(mContext, ChangePortrait.class);
			startActivity(intent4); 
			break;
		case R.id.i_jiji:
			Intent intent5 = new Intent();
			intent5.setClass(mContext, JijiChoiceActivity.class);
			// Started for a result so onActivityResult can update the figure icon straight away.
			startActivityForResult(intent5, CHOICE_JIJI_REQUEST);
			break;
		case R.id.i_like:
			Intent intent6 = new Intent();
			intent6.setClass(mContext, FollowActivity.class);
			// The follow and fans screens receive the user id and the count already held in User.
			intent6.putExtra("uid", User.getInstance().getUid());
			intent6.putExtra("num", User.getInstance().getFollow());
			startActivity(intent6);
			break;
		case R.id.i_fans:
			Intent intent7 = new Intent();
			intent7.setClass(mContext, FansActivity.class);
			intent7.putExtra("uid", User.getInstance().getUid());
			intent7.putExtra("num", User.getInstance().getFans());
			startActivity(intent7);
			break;
		case R.id.person_win_num:
			Intent intent8 = new Intent();
			intent8.setClass(mContext, CareerActivity.class);
			intent8.putExtra("uid", User.getInstance().getUid());
			startActivity(intent8);
			break;
		case R.id.person_jibi_layout:
			Intent intent3 = new Intent();
			intent3.setClass(mContext, JiBiActivity.class);
			startActivity(intent3);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only the figure choice is handled here; other request codes go straight to the
		// superclass.
		switch (requestCode) {
		case CHOICE_JIJI_REQUEST:
			if (Activity.RESULT_OK == resultCode && null != data) {
				// A missing "choice" extra defaults to jiji_0002, and an explicit 0 is ignored, so
				// the icon only changes to a real resource id.
				int choice = data.getIntExtra("choice", R.drawable.jiji_0002);
				if(choice != 0){
					this.i_jiji.setImageResource(data.getIntExtra("choice", R.drawable.jiji_0002));
				}
			}
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Request codes for the gallery and the crop screen. Both are defined here but
	 * onActivityResult does not handle either of them.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 4;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 5;// 结果
	/**
	 * The credential endpoint answers with temporary storage keys. The picture endpoint serves
	 * every picture query, selected by the "model" field.
	 */
	private static final String STS_token_url = "https://www.sketchpad.example/api/sts/sts.php";
	private static final String get_pic_url = "http://www.sketchpad.example/api/index.php/v1/user/getpicture";
	
	private TuHandler tuHandler;
	private Bitmap pic_back;
	/**
	 * Storage client, null until a credential response succeeds. setPersonBack checks it before it
	 * uploads.
	 */
	OSS oss;
	/**
	 * Temporary credentials from the last successful response; the provider below builds a token
	 * only when all four are set.
	 */
	String ak = null;
	String sk = null;
	String token = null;
	String expiration = null;
	
	private void startPhotoZoom(Uri uri) {
		// Asks a system crop activity for a square 1:1 crop scaled to 300 by 300 pixels. The
		// bitmap comes back in the result data, with face detection turned off.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	
	private static final int PHOTO_REQUEST_TAKEPHOTO = 3;// 拍照
	private void showAlertDialog() {
		// Creates a new TuHandler on each call and registers a callback that passes the chosen
		// image Uri to setPersonBack.
		tuHandler = new TuHandler(getActivity());
		tuHandler.setPost(new TuHandler.Post() { // POST LISTENER
					@Override
					public void PostToNext(Uri mUri) {
						setPersonBack(mUri);
					}
				});
		
		ActionSheetDialog mDialog =  new ActionSheetDialog(mContext).builder()
		.setCancelable(true)
		.setCanceledOnTouchOutside(true)
		.addSheetItem("从相册上传", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						tuHandler.showAlbumComponent();
					}
				})
				
		.addSheetItem("拍照上传", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						tuHandler.showCameraComponent();
					}
				});
		
		mDialog.show();
	}
	
	/*** 使用系统当前日期加以调整作为照片的名称 */
	private String getPhotoFileName() {
		// The quoted IMG is literal text, so a call gives a name of the form
		// IMG_yyyyMMdd_HHmmss.jpg from the current time.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 设置弹出的图片网格
	 * */
	private void setGridView(GridView gridView, String scheduleDay) {
		// Fixed at 6 columns of 75 dp, plus 4 dp per column in the overall width. At density 2.0
		// that is a grid 948 px wide with 150 px columns, which does not stretch.
		int size = 6;
		int length = 75;

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;

		int gridviewWidth = (int) (size * (length + 4) * density);
		
		int itemWidth = (int) (length * density);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				gridviewWidth, LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(15);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
		
		// Sizes the grid first, then requests the day's pictures; the adapter is set only when the
		// response arrives.
		getPopData(scheduleDay);
	}
	
	private void setOnGridItemClickListener(GridView gridView,
			final int flag) {
		// Flag 0 reads pic_id from the popup list and any other flag from the paged list. The
		// position must therefore index the list whose adapter the grid is using.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, PhotoDetailsActivity.class);
				if(0 == flag){
					intent.putExtra("pic_id", popBeanList.get(position).pic_id);
				}else{
					intent.putExtra("pic_id", pingpuBeanList.get(position).pic_id);
				}
				
				startActivity(intent);
			}
		});
	}
	
	private void getPopData(final String date) {

		// 创建一个Request
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, get_pic_url,
				new Response.Listener<String>() {

					// Handles the one-day request (model "2"). A non-empty answer replaces
					// popBeanList and gives grid1 a new adapter. An empty answer leaves the
					// previous day's pictures and list in place.
					@Override
					public void onResponse(String s) {
						System.out.println("网络请求成功...");
						System.out.println(s);
						
						//解析服务器返回的结果
						try {
							JSONObject ret = new JSONObject(s);
							String Code = ret.getString("Code");  
							
							if("1000".equals(Code)){
								System.out.println("参数错误！"); 
							}else if("1002".equals(Code)){
								System.out.println("获取失败,不存在该用户个人信息！");  
								Toast.makeText(mContext, "获取失败,不存在该用户个人信息！", Toast.LENGTH_SHORT).show();  
							}else{
								System.out.println("获取成功！"); 
								
								JSONArray dataArray = ret.getJSONArray("Data");
								if (dataArray.length() != 0) {
									popBeanList = new ArrayList<SingleImageItemBean>();
									
									for (int i = 0; i < dataArray.length(); i++) {
										JSONObject data = dataArray.getJSONObject(i);
										SingleImageItemBean mBean = new SingleImageItemBean();
										mBean.pic_id = data.getString("id");
										System.out.println("id:"+i+mBean.pic_id);
										mBean.pic_desc = data.getString("content");
										mBean.thumb_pic_url = data.getString("thumb_pic");
										mBean.original_pic_url = data.getString("original_pic");
										mBean.pic_theme_id = data.getString("jt_theme_id");
										mBean.pic_level = data.getString("level");
										mBean.like_number = data.getString("praise_count");
										popBeanList.add(mBean);
									}
									
									// The adapter gets mode 1 here; the paged list uses 0.
									SingleGridViewAdapter mAdapter = new SingleGridViewAdapter(mContext, popBeanList, 1);
									grid1.setAdapter(mAdapter);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(
							VolleyError volleyError) {
						System.out.println("网络请求失败...");
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", User.getInstance().getUid());
				System.out.println("用户id：" + User.getInstance().getUid());

				// Sends model "2" with the zero-padded day built in the calendar tap handler.
				String model = "2";
				map.put("model", model);
				System.out.println("获取图片模式：" + model);

				map.put("date", date);
				System.out.println("date：" + date);

				return map;
			}

		};
		stringRequest.setTag("GET_PIC_TAG");
		// 将StringRequest 加入RequestQueue
		requestQueue.add(stringRequest);
	}
	
	//STS Token验证方式
    private void STStokenPost() {
        // 创建一个Request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, STS_token_url,
                new Response.Listener<String>() {

                    // Reads the credential response. This one reports its outcome in "status", not
                    // "Code". "1000" is only logged, and "1005" means the user is not signed in.
                    // Any other status is taken as success and builds the storage client.
                    @Override
                    public void onResponse(String s) {
                        System.out.println("网络请求成功...");

                        try {
							JSONObject ret = new JSONObject(s);
							String Code = ret.getString("status");
							
							if("1000".equals(Code)){
								System.out.println("参数错误！");  
							}else if("1005".equals(Code)){
								System.out.println("操作失败，该用户未登录！");

								//自定义的Toast提示框
								View toast_view = View.inflate(mContext, R.layout.toast_send_heart, null);
								ImageView toast_img = (ImageView) toast_view.findViewById(R.id.toast_img);
								TextView toast_text = (TextView) toast_view.findViewById(R.id.toast_text);
								toast_img.setImageResource(R.drawable.hud_error);
								toast_text.setText("操作失败，该用户未登录！");
								Toast toast = new Toast(mContext);
								toast.setDuration(Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.setView(toast_view);
								toast.show();

								Intent intent = new Intent();
								intent.setClass(mContext, WXEntryActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//清除返回栈中的所有activity
								startActivity(intent);
							}else{
								System.out.println("获取accessToken成功！");  
								
								// Stored in fields because the credential provider reads them
								// later, each time the client asks for a token.
								ak = ret.getString("AccessKeyId");
								sk = ret.getString("AccessKeySecret");
								token = ret.getString("SecurityToken");
								expiration = ret.getString("Expiration");
								
								String endpoint = "http://oss-cn-beijing.aliyuncs.com";

								OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
								
									@Override
									public OSSFederationToken getFederationToken() {
										// Returns null while any of the four values is missing;
										// otherwise it wraps them in a federation token.
										if (ak != null && sk != null
												&& token != null
												&& expiration != null) {
											return new OSSFederationToken(ak, sk,
													token, expiration);
										}
										return null;
									}
								};
								// Built with the application context so the client does not hold a
								// reference to this fragment's activity.
								oss = new OSSClient(JituApplication.getMyContext(), endpoint,
										credentialProvider);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						} 
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        System.out.println("网络请求失败....");
                        Log.e("TAG", volleyError.getMessage(), volleyError);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
            	// Sends the account name and access token held in User; the server decides whether
            	// the user is signed in.
            	Map<String, String> map = new HashMap<String, String>();
            	map.put("username", User.getInstance().getAccount());
            	System.out.println("用户名："+User.getInstance().getAccount()); 
            	map.put("accessToken", User.getInstance().getAccessToken());
                return map;
            }
            
        };
        stringRequest.setTag("GET_STS_TAG");
        // 将StringRequest 加入RequestQueue
        requestQueue.add(stringRequest);
    }
	
    //通过阿里云图片服务器上传背景
	private void setPersonBack(Uri capturedImageUri) {
		// The timestamp becomes part of the object key, so each upload within a different second
		// gets its own name.
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd-HH:mm:ss");
		final String date = dateFormat.format(d);
		
		// No client means no credentials have arrived yet, so the user sees a network toast and
		// nothing is uploaded.
		if (oss == null) { // 上传凭证还没取到（或没取到）
			Toast.makeText(mContext, "网络不给力...", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// Decodes the picked image into pic_back. If the stream cannot be opened, the method
			// returns before building any request.
			InputStream in = getActivity().getContentResolver().openInputStream(capturedImageUri);
			pic_back = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return; // 打不开的图片不上传
		}

		// Key layout is background/ followed by the account and the timestamp and ".jpg", in the
		// jitu-image bucket. The body is the bitmap from BitmapToBytes.
		PutObjectRequest put = new PutObjectRequest("jitu-image", "background/"+ User.getInstance().getAccount() + date + ".jpg",
				BitmapToBytes(pic_back));

		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setContentType("image/jpeg");  
		put.setMetadata(metadata);
				
		// Tells the storage service to notify the app server after the upload, sending the
		// username, token and the public URL of the new background.
		put.setCallbackParam(new HashMap<String, String>() {
		    {
		        put("callbackUrl", "http://www.sketchpad.example/api/index.php/v1/file/setbackground");
		        put("callbackBody", "username="+User.getInstance().getAccount()
		        		+ "&accessToken="+User.getInstance().getAccessToken()
		        		+ "&background="+"http://image.sketchpad.example/background/"
		        		+ User.getInstance().getAccount()+ date + ".jpg");
		    }
		});
		put.setCallbackVars(new HashMap<String, String>() {
		    {
		        put("username", User.getInstance().getAccount());
		        put("accessToken", User.getInstance().getAccessToken());
		        put("background", "http://image.sketchpad.example/background/"
		        		+ User.getInstance().getAccount()+ date + ".jpg");
		    }
		});

		// 异步上传时可以设置进度回调
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

			@Override
			public void onProgress(PutObjectRequest request, long currentSize,
					long totalSize) {
				Log.d("PutObject", "currentSize: " + currentSize + " totalSize: "
						+ totalSize);
			}
		});

		OSSAsyncTask<PutObjectResult> task = oss.asyncPutObject(put,
				new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
					@Override
					public void onSuccess(PutObjectRequest request, PutObjectResult result) {
						Log.d("PutObject", "UploadSuccess");
						Log.d("ETag", result.getETag());
						Log.d("RequestId", result.getRequestId());
						
						// On success the new URL is stored in User, so the next initInfo call, for
						// example in onResume, shows the new background.
						User.getInstance().setBackground_pic_path(
								"http://image.sketchpad.example/background/"
										+ User.getInstance().getAccount()+ date + ".jpg");
						
						String serverCallbackReturnJson = result.getServerCallbackReturnBody();
						Log.d("servercallback", serverCallbackReturnJson);
					}

					@Override
					public void onFailure(PutObjectRequest request,
							ClientException clientExcepion, ServiceException serviceException) {
						// 请求异常
						if (clientExcepion != null) {
							// 本地异常，如网络异常等
							clientExcepion.printStackTrace();
						}
					}
				});

		// Waits here until the upload task has finished, so setPersonBack returns only after
		// success or failure.
		task.waitUntilFinished(); // 可以等待直到任务完成

	}
	
	/**
	 * Compresses the whole bitmap as PNG. The quality value 100 has no effect for PNG, which is
	 * lossless.
	 */
	public static byte[] BitmapToBytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onResume() {
		// Refreshes the header and requests covers again for the month now shown, using the same
		// offset arithmetic as addGridView. The result appends to the current coverBeanList.
		super.onResume();
		Log.e("PersonFragment", "onResume");
		initInfo();
		//拼接当前显示月份的首日
		int months = (year_c + jumpYear) * 12 + month_c - 1 + jumpMonth;
		int year = months / 12;
		int month = months % 12 + 1;
		
		String month_uri = "" + month;
		if (Integer.parseInt(month_uri) < 10) {
			month_uri = "0" + month_uri;
		}
		
		String year_uri = "" + year;
		String date = year_uri + "-" + month_uri + "-01";
		getCalendarData(date);
		
		// Analytics page tracking: started here and ended in onPause, so only time spent in the
		// foreground is counted.
		MobclickAgent.onPageStart("PersonFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonFragment");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Cancels pending cover, day and list requests so their callbacks do not touch this
		// fragment's views after it stops. The credential request keeps its own tag and is not
		// cancelled.
		requestQueue.cancelAll("GET_PIC_TAG");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();		
		Log.e(TAG, "onDestroy");
	}
	
	/**
	 * Pull-to-load handler for the picture list. Pull-to-refresh does nothing here.
	 */
	class MyPullListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		}
		
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// After a 500 ms delay, asks for the next page using the current list size as
					// the offset; getPingpuData ends the loading state when its response parses.
					getPingpuData(pingpuBeanList.size());
				}
			}, 500);
		}
    }
	
}
