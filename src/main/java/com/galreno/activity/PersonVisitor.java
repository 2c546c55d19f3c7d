/*
 * Shows another user's profile page. It loads that user's profile, a month calendar of their
 * pictures that can be swiped between months, and a tiled picture list that loads more on pull-up,
 * and it lets the viewer follow, unfollow, report or chat with them. onCreate builds the views,
 * wires the click handlers and sends the profile request. The calendar, tiles and day popup fill
 * in later through Volley callbacks on the main thread, which write into shared fields such as
 * cGridView, cAdapter, pingpuBeanList and popBeanList. Changing month adjusts jumpMonth, builds a
 * fresh grid page and requests that month's covers, so a page's adapter arrives after the page is
 * already on screen.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.adapter.CalendarAdapter;
import com.galreno.adapter.SingleGridViewAdapter;
import com.galreno.bean.AllChickens;
import com.galreno.bean.CalendarCoverPic;
import com.galreno.bean.Friend;
import com.galreno.bean.SingleImageItemBean;
import com.galreno.bean.User;
import com.galreno.db.DBTFriend;
import com.galreno.util.ActionSheetDialog;
import com.galreno.util.ActionSheetDialog.OnSheetItemClickListener;
import com.galreno.util.ActionSheetDialog.SheetItemColor;
import com.galreno.util.VolleySingleton;
import com.galreno.view.circularProgressButton.CircularProgressButton;
import com.galreno.view.pullToRefreshAndLoad.MyScrollView;
import com.galreno.view.pullToRefreshAndLoad.PullToRefreshLayout;
import com.galreno.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so one onClick switch serves the header, the counters and the
 * bottom buttons registered in initEvents.
 */
public class PersonVisitor extends Activity implements OnClickListener {
    /**
     * Holds the runtime class name, which is reported to MobclickAgent as the page name in
     * onResume and onPause.
     */
    private final String TAG = getClass().getName();
    private static final String visitor_url = "http://www.photoapp.example/api/index.php/v1/info/getappoint";
    /**
     * get_pic_url serves three request shapes, chosen by the model parameter: 0 for tiled paging
     * by offset, 1 for a month of calendar covers, and 2 for the pictures of one day.
     */
    private static final String get_pic_url = "http://www.photoapp.example/api/index.php/v1/user/getpicture";
    private static final String add_follow_url = "https://www.photoapp.example/api/index.php/v1/follow/send";

    /**
     * Comes from the app-wide VolleySingleton in initVolleyRequest, which must run before any get
     * method or addFollow adds a request to it.
     */
    private RequestQueue requestQueue = null;

    private GestureDetector gestureDetector = null;
    private CalendarAdapter cAdapter = null;
    private ViewFlipper mFlipper = null;
    private GridView cGridView = null;
    private int jumpMonth = 0;						//每次滑动，增加或减去一个月,默认为0（即显示当前月）
    /**
     * Static, so every instance shares it. addGridView adds it to year_c when it works out the
     * month to request, and each new CalendarAdapter receives it.
     */
    private static int jumpYear = 0;
    /**
     * year_c, month_c and day_c hold today's date, set once in the constructor; jumpMonth is an
     * offset from them.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";
    private int gvFlag = 0;									//每次添加gridview到viewflipper中时给的标记
    private TextView currentMonth = null;
    private ImageView calendar_pingpu;
    private ImageView calendar_rili;
    private GridView pingpuGridView;
    private GridView popGridView;
    private SingleGridViewAdapter mPingpuAdapter;
    private List<SingleImageItemBean> pingpuBeanList;
    private List<SingleImageItemBean> popBeanList;
    private LinearLayout pingpu_layout = null;
    private LinearLayout rili_layout = null;
    private ImageView v_shop = null;
    private ImageView v_settings = null;
    private ImageView v_more = null;
    private ImageView v_back = null;
    private ImageView v_portrait = null;
    private ImageView v_jiji = null;
    private TextView v_level = null;
    private TextView v_name = null;
    private ImageView v_sex = null;
    private TextView v_desc = null;
    private TextView v_follow_num = null;
    private TextView v_follower_num = null;
    private TextView v_victory_num = null;
    private LinearLayout v_follow = null;
    private LinearLayout v_follower = null;
    private LinearLayout v_win_num = null;
    private LinearLayout person_jibi_layout = null;
    private LinearLayout person_guanfensheng_layout;

    private LinearLayout mContent;
    private LinearLayout activity_person;
    private LinearLayout ll_person_scroll;
    private PullToRefreshLayout pullToRefreshLayout;
    private MyScrollView msc_person_scroll;
    private LinearLayout popGridViewLayout;

    /**
     * True while popGridViewLayout shows a day's pictures, so that a later click on a day without
     * pictures knows it has to hide the popup.
     */
    private boolean showPopGrid = false;
    /**
     * Id of the profile being viewed, read from the launching Intent's uid extra. Every request
     * and every outgoing Intent sends it.
     */
    private String uid;
    /**
     * These fields are filled by the getPersonData response and passed on to FollowActivity,
     * FansActivity and CareerActivity. They stay null until that response arrives.
     */
    private String follow;
    private String fans;
    private String nickname;
    private String create_time;
    private String level;
    private String head_pic_path;
    private String sex;

    private CircularProgressButton bottom_addFollow;
    private CircularProgressButton bottom_chat;
    private LinearLayout person_visitor_bottom;
    private ImageView iv_person_background;

    private Context mContext;
    /**
     * Guards the first page request of the tiled view, so that switching back and forth does not
     * reload from offset 0.
     */
    private boolean firstPingpuLoad = true;
    private ImageLoader mNewImageLoader;

    /**
     * Reloaded from DBTFriend on every RongIM user-info lookup.
     */
    private List<Friend> friendList;
    private List<CalendarCoverPic> coverBeanList;//此次获取的图片数据

    /**
     * Splits today's date, formatted as yyyy-M-d without zero padding, into year_c, month_c and
     * day_c. For example, a string ending in -7-5 gives month_c 7 and day_c 5. This runs when the
     * object is built, so the values stay the same for the life of the activity.
     */
    public PersonVisitor() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_visitor);
        mContext = this;
        mNewImageLoader = ImageLoader.getInstance();

        // Order matters here. The queue must exist before initViews, because addGridView inside it
        // already sends the current month's calendar request. uid must be read before initViews,
        // which compares it with the signed-in user.
        initVolleyRequest();
        uid = getIntent().getStringExtra("uid");
        initViews();
        initEvents();
        getPersonData(uid);

        // Lets RongIM look up names and portraits by user id in the local DBTFriend table.
        // getPersonData fills that table with the signed-in user and the visited user.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {//设置用户信息的提供者，供 RongIM 调用获取用户名称和头像信息。
            @Override
            public UserInfo getUserInfo(String s) {
                friendList = DBTFriend.getDataList();
                // Scans the whole table on each lookup and returns the first row whose id matches.
                // An unknown id falls through to return null.
                for (Friend friend : friendList) {
                    if (friend.getUserId().equals(s)) {
                        Log.e("PersonVisitor", friend.getPortraitUri());
                        return new UserInfo(friend.getUserId(), friend.getUserName(), Uri.parse(friend.getPortraitUri()));//根据 userId 去你的用户系统里查询对应的用户信息返回给融云 SDK。
                    }
                }
                Log.e("MainActivity", "UserId is ：" + s);
                return null;
            }
        }, true);
    }

    private void initVolleyRequest() {
        requestQueue = VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue();
    }

    private void initViews() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        mContent = (LinearLayout) findViewById(R.id.person_visitor_content);
        // The shared profile layout is inflated with no parent and then added into
        // person_visitor_content. The header and counter views are looked up through it.
        activity_person = (LinearLayout) mInflater.inflate(
                R.layout.activity_person, null).findViewById(R.id.activity_person);
        mContent.addView(activity_person);

        final LinearLayout mLin = (LinearLayout) activity_person
                .findViewById(R.id.person_calendar_layout_main);

        // The tiled and calendar layouts are each inflated once and kept in fields. initCalendar
        // and initPingpu swap them in and out of mLin, so each one keeps its views and data across
        // switches.
        pingpu_layout = (LinearLayout) mInflater.inflate(
                R.layout.person_gridview, null).findViewById(R.id.pingpu_layout);
        rili_layout = (LinearLayout) mInflater.inflate(R.layout.person_calendar,
                null).findViewById(R.id.calendar_layout);
        currentMonth = (TextView) rili_layout.findViewById(R.id.currentMonth);//获取顶部日期标识
        // Created before addGridView, because the touch listener on every calendar grid forwards
        // events to this detector.
        gestureDetector = new GestureDetector(this, new MyGestureListener());//创建手势监听器
        mFlipper = (ViewFlipper) rili_layout.findViewById(R.id.flipper);//滑动管理器
        // Starts the flipper empty, so after the first addView it holds exactly one page.
        // enterNextMonth and enterPrevMonth rely on the current page sitting at index 0.
        mFlipper.removeAllViews();
        // This first call has jumpMonth at 0, so it requests the current month.
        addGridView();							//添加一个gridView
        mFlipper.addView(cGridView);           //追加而非插入到0：插入到当前页之前会把唯一的月份隐藏

        // 初始化日历
        initCalendar(mLin);

        v_shop = (ImageView) activity_person.findViewById(R.id.i_shop);
        v_settings = (ImageView) activity_person.findViewById(R.id.i_settings);
        v_more = (ImageView) activity_person.findViewById(R.id.i_more);
        v_back = (ImageView) activity_person.findViewById(R.id.i_back);
        v_portrait = (ImageView) activity_person.findViewById(R.id.i_portrait);
        v_jiji = (ImageView) activity_person.findViewById(R.id.i_jiji);
        v_level = (TextView) activity_person.findViewById(R.id.i_level);
        v_name = (TextView) activity_person.findViewById(R.id.i_name);
        v_sex = (ImageView) activity_person.findViewById(R.id.i_sex);
        v_desc = (TextView) activity_person.findViewById(R.id.i_desc);
        v_follow_num = (TextView) activity_person.findViewById(R.id.follow_num);
        v_follower_num = (TextView) activity_person.findViewById(R.id.fans_num);
        v_victory_num = (TextView) activity_person.findViewById(R.id.win_num);
        v_follow = (LinearLayout) activity_person.findViewById(R.id.i_like);
        v_follower = (LinearLayout) activity_person.findViewById(R.id.i_fans);
        v_win_num = (LinearLayout) activity_person.findViewById(R.id.person_win_num);

        calendar_pingpu = (ImageView) rili_layout.findViewById(R.id.person_calendar_pingpu);
        calendar_rili = (ImageView) pingpu_layout.findViewById(R.id.calendar_rili);
        pingpuGridView = (GridView) pingpu_layout.findViewById(R.id.pingpu_gridview);
        pingpuBeanList = new ArrayList<>();
        // pingpuBeanList is handed to the adapter once and only appended to afterwards, so
        // notifyDataSetChanged is enough for the adapter to show new items.
        mPingpuAdapter = new SingleGridViewAdapter(mContext, pingpuBeanList, 0);
        pingpuGridView.setAdapter(mPingpuAdapter);
        // popGridView lives in activity_person, not in the calendar layout, so it stays in the
        // tree when the calendar is swapped out.
        popGridView = (GridView) activity_person.findViewById(R.id.popGridView);
        popGridViewLayout = (LinearLayout) activity_person.findViewById(
                R.id.popGridView_layout);
        // These two layouts are looked up on the whole activity. An alpha of 200 out of 255 leaves
        // their backgrounds about 78 percent opaque.
        person_jibi_layout = (LinearLayout) findViewById(R.id.person_jibi_layout);
        person_jibi_layout.getBackground().setAlpha(200);
        person_guanfensheng_layout = (LinearLayout) findViewById(R.id.person_guanfensheng_layout);
        person_guanfensheng_layout.getBackground().setAlpha(200);
        person_visitor_bottom = (LinearLayout) findViewById(R.id.person_visitor_bottom);
        bottom_addFollow = (CircularProgressButton) findViewById(R.id.person_visitor_addFollow);
        bottom_chat = (CircularProgressButton) findViewById(R.id.person_visitor_chat);
        bottom_chat.setText("私信");
        iv_person_background = (ImageView) findViewById(R.id.iv_person_background);
        ll_person_scroll = (LinearLayout) findViewById(R.id.ll_person_scroll);
        msc_person_scroll = (MyScrollView) findViewById(R.id.msv_person_scroll);
        // Tells MyScrollView which child scrolls and which image is the header. setIsPingpu later
        // tells it which of the two lower layouts is showing.
        msc_person_scroll.setScrollView(ll_person_scroll);
        msc_person_scroll.setHeader(iv_person_background);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R
                .id.refresh_view);
        // Pull-down refresh does nothing; only pull-up loading is handled.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // After 500 ms, requests the next page using the number of items already loaded as
                // the offset. With 20 items loaded, the request asks for offset 20 and the
                // response appends after them.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getPingpuData(pingpuBeanList.size());
                    }
                }, 500);
            }
        });

        // 隐藏顶部导航图标
        v_shop.setVisibility(View.GONE);
        v_settings.setVisibility(View.GONE);
        person_jibi_layout.setVisibility(View.INVISIBLE);
        // Compares the viewed id with the signed-in user. A visitor gets the more menu, which
        // holds the report action, while the user's own profile hides the follow and chat bar.
        if (!uid.equals(User.getInstance().getUid())) {
            v_more.setVisibility(View.VISIBLE);
            v_more.setFocusable(true);
            v_more.setFocusableInTouchMode(true);
            v_more.requestFocus();
        } else {//查看本人时，底部导航栏为GONE
            person_visitor_bottom.setVisibility(View.GONE);
        }

        v_back.setVisibility(View.VISIBLE);

        calendar_pingpu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches to the tiled view. The first switch also sends the first page request.
                msc_person_scroll.setIsPingpu(true);
                initPingpu(mLin);
            }
        });
    }

    /**
     * Every listener set here routes to this activity's onClick, so the ids in its switch must
     * match the views registered here.
     */
    private void initEvents() {

        v_more.setOnClickListener(this);
        v_back.setOnClickListener(this);
        v_portrait.setOnClickListener(this);
        v_follow.setOnClickListener(this);
        v_follower.setOnClickListener(this);
        v_win_num.setOnClickListener(this);
        bottom_addFollow.setOnClickListener(this);
        bottom_chat.setOnClickListener(this);
    }

    //切换到日历显示
    private void initCalendar(LinearLayout lin) {
        // Replaces whatever mLin holds with the calendar layout. It is called once from initViews
        // and again each time the tiled view's calendar button is tapped.
        lin.removeAllViews();
        lin.addView(rili_layout);
    }

    //切换到图片显示
    private void initPingpu(final LinearLayout lin) {
        // Hides any open day popup, which belongs to the calendar view, before the tiles are
        // shown.
        popGridViewLayout.setVisibility(View.GONE);
        lin.removeAllViews();
        lin.addView(pingpu_layout);
        // Flag 1 makes item clicks read from pingpuBeanList.
        setOnGridItemClickListener(pingpuGridView, 1);

        // Set again on each switch, replacing the previous listener; it always captures the same
        // mLin.
        calendar_rili.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                msc_person_scroll.setIsPingpu(false);
                initCalendar(lin);
            }
        });

        // Only the first switch requests offset 0. Later switches reuse what pingpuBeanList
        // already holds, and further pages come only from pull-up loading.
        if (firstPingpuLoad) {
            firstPingpuLoad = false;
            getPingpuData(0);
        }
    }

    /**
     * Posts uid and the signed-in account name to visitor_url. On success it fills the header,
     * counters, avatar, background, mascot image and follow button, then makes sure both users
     * have a DBTFriend row for chat.
     */
    private void getPersonData(final String uid) {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, visitor_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("网络请求成功...");
                        System.out.println(s);
                        try {
                            JSONObject ret = new JSONObject(s);
                            String Code = ret.getString("Code");

                            // Only Code 1000 is treated as a failure. Any other code, including an
                            // unknown one, goes down the success path and reads Data.
                            if ("1000".equals(Code)) {
                                System.out.println("参数错误！");
                            } else {
                                System.out.println("获取成功！");
                                JSONObject Data = ret.getJSONObject("Data");

                                // 用户网名
                                nickname = Data.getString("nickname");
                                v_name.setText(nickname);
                                v_name.setShadowLayer(5, 5, 5, Color.BLACK);

                                // 性别
                                sex = Data.getString("sex");
                                // Any value other than exactly 男 shows the female icon, including
                                // an empty string.
                                if ("男".equals(sex)) {
                                    v_sex.setImageResource(R.drawable.male);
                                } else {
                                    v_sex.setImageResource(R.drawable.female);
                                }

                                // 获取follow关注数量
                                follow = Data.getString("follow");
                                v_follow_num.setText(follow);

                                // 获取fans粉丝数量
                                fans = Data.getString("fans");
                                v_follower_num.setText(fans);

                                // 获取Intro
                                String intro = Data.getString("intro");
                                v_desc.setText(intro);
                                v_desc.setShadowLayer(5, 5, 5, Color.BLACK);

                                // 获取win
                                String win = Data.getString("win");
                                v_victory_num.setText(win);

                                // 获取Level
                                level = Data.getString("level");
                                v_level.setText("Lv" + level);

                                // 获取head_pic_path头像路径
                                head_pic_path = Data.getString("head_pic_path");
                                // A null or empty path falls back to the bundled default portrait.
                                // Otherwise the image loader fetches the path into v_portrait.
                                if (head_pic_path != null && head_pic_path.length() > 0) {
                                    String prefix = head_pic_path.substring(0, 13);
                                    head_pic_path.replace(prefix, "http://");
                                    mNewImageLoader.displayImage(head_pic_path, v_portrait);
                                } else {
                                    v_portrait.setImageResource(R.drawable.default_portrait);
                                }

                                // 获取背景图路径
                                String background_pic_path = Data.getString("background_pic_path");
                                // The background follows the same rule: an empty path shows
                                // default_background.
                                if (background_pic_path != null && background_pic_path.length() > 0) {
                                    String prefix = background_pic_path.substring(0, 13);
                                    background_pic_path.replace(prefix, "http://");
                                    mNewImageLoader.displayImage(background_pic_path, iv_person_background);
                                } else {
                                    iv_person_background.setImageResource(R.drawable.default_background);
                                }

                                // 获取注册时间
                                create_time = Data.getString("createtime");

                                // 获取用户机姬
                                String chick_id = Data.getString("chick_id");
                                // chick_id is mapped to a drawable id through the AllChickens
                                // lookup.
                                int myChickenResourceId = AllChickens.getInstance().
                                        getChickenResourceId(chick_id);
                                v_jiji.setImageResource(myChickenResourceId);

                                // 获取关注状态0未关注1已关注
                                String relation = Data.getString("relation");
                                System.out.println("relation:" + relation);
                                // The label set here is what onClick later compares to choose
                                // follow (mode 0) or unfollow (mode 1). These strings must stay in
                                // step with the ones in onClick and addFollow.
                                if ("0".equals(relation)) {
                                    bottom_addFollow.setText("关注");
                                } else {
                                    bottom_addFollow.setText("已关注");
                                }

                                //添加我自己到DB
                                if (!DBTFriend.isAdded(User.getInstance().getUid())) {
                                    DBTFriend.addFriend(new Friend(User.getInstance().getUid(),
                                            User.getInstance().getNickname(),
                                            User.getInstance().getHead_pic_path()));
                                }
                                //添加聊天用户到DB
                                if (!DBTFriend.isAdded(uid)) {
                                    DBTFriend.addFriend(new Friend(uid, nickname, head_pic_path));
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
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                System.out.println("用户id：" + uid);
                map.put("username", User.getInstance().getAccount());
                System.out.println("用户名：" + User.getInstance().getAccount());
                return map;
            }
        };
        // This tag lets onStop cancel the profile request together with the calendar, tile and
        // popup requests.
        stringRequest.setTag("VISITOR_TAG");
        requestQueue.add(stringRequest);
    }

    /**
     * Posts model 1 with the first day of a month, as built by addGridView, and rebuilds the
     * calendar adapter from that month's cover thumbnails.
     */
    private void getCalendarData(final String date) {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, get_pic_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("网络请求成功...");
                        System.out.println(s);
                        try {
                            JSONObject ret = new JSONObject(s);
                            String Code = ret.getString("Code");

                            if ("1000".equals(Code)) {
                                System.out.println("参数错误！");
                            } else if ("1002".equals(Code)) {
                                System.out.println("获取失败,不存在该用户个人信息！");
                                Toast.makeText(mContext, "获取失败,不存在该用户个人信息！", Toast.LENGTH_SHORT).show();
                            } else {
                                System.out.println("获取指定月图片成功！");
                                JSONArray Data = ret.getJSONArray("Data");
                                // 每次都需要重新加载所有的数据,故会先将bean对象置空,再添加
                                coverBeanList = new ArrayList<CalendarCoverPic>();
                                if (!"".equals(Data)) {
                                    for (int i = 0; i < Data.length(); i++) {
                                        JSONObject data = Data.getJSONObject(i);
                                        CalendarCoverPic calendarCoverPic = new
                                                CalendarCoverPic();
                                        calendarCoverPic.date = data.getString("createtime");
                                        // Truncates createtime to its first 10 characters, the
                                        // length of a YYYY-MM-DD string.
                                        calendarCoverPic.date = calendarCoverPic.date.substring(0, 10);
                                        calendarCoverPic.thumb_pic_url = data.getString("thumb_pic");
                                        coverBeanList.add(calendarCoverPic);
                                    }//bean对象封装了每次解析的数据

                                    // The adapter is built from jumpMonth, jumpYear and today's
                                    // date as they stand when the response arrives. It is set on
                                    // whichever grid cGridView holds at that time, which is the
                                    // most recently created page.
                                    cAdapter = new CalendarAdapter(mContext, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, coverBeanList);
                                    cGridView.setAdapter(cAdapter);
                                    // Rewrites the month header from the new adapter's year and
                                    // month.
                                    addTextToTopTextView(currentMonth);
                                    v_more.setFocusable(true);
                                    v_more.setFocusableInTouchMode(true);
                                    v_more.requestFocus();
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

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                System.out.println("用户id：" + uid);
                String model = "1";
                map.put("model", model);
                System.out.println("获取图片模式：" + model);
                map.put("date", date);
                System.out.println("date：" + date);
                return map;
            }
        };
        stringRequest.setTag("VISITOR_TAG");
        requestQueue.add(stringRequest);
    }

    /**
     * Posts model 0 with an offset and appends each returned picture to pingpuBeanList, the same
     * list mPingpuAdapter holds.
     */
    private void getPingpuData(final int offset) {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, get_pic_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("网络请求成功...");
                        System.out.println(s);
                        try {
                            JSONObject ret = new JSONObject(s);
                            String Code = ret.getString("Code");

                            if ("1000".equals(Code)) {
                                System.out.println("参数错误！");
                            } else if ("1002".equals(Code)) {
                                System.out.println("获取失败,不存在该用户个人信息！");
                                Toast.makeText(mContext, "获取失败,不存在该用户个人信息！", Toast.LENGTH_SHORT).show();
                            } else {
                                System.out.println("获取成功！");
                                JSONArray dataArray = ret.getJSONArray("Data");

                                // Items are appended without any duplicate check, so if the same
                                // offset is answered twice its items appear twice.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject data = dataArray.getJSONObject(i);
                                    SingleImageItemBean mBean = new SingleImageItemBean();

                                    mBean.pic_id = data.getString("id");
                                    System.out.println("id:" + i + mBean.pic_id);
                                    mBean.pic_desc = data.getString("content");
                                    mBean.thumb_pic_url = data.getString("thumb_pic");
                                    mBean.original_pic_url = data.getString("original_pic");
                                    mBean.pic_theme_id = data.getString("jt_theme_id");
                                    mBean.pic_level = data.getString("level");
                                    mBean.like_number = data.getString("praise_count");
                                    pingpuBeanList.add(mBean);
                                }
                            }
                            // Reached for every response that parses, whatever its Code, so the
                            // pull-up footer is closed even when nothing was added.
                            mPingpuAdapter.notifyDataSetChanged();
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("网络请求失败...");

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                System.out.println("用户id：" + uid);
                String model = "0";
                map.put("model", model);
                System.out.println("获取图片模式：" + model);
                // The offset is sent as a decimal string.
                map.put("offset", offset + "");
                System.out.println("offset：" + 0);
                return map;
            }
        };
        stringRequest.setTag("VISITOR_TAG");
        requestQueue.add(stringRequest);
    }

    // 监听滑动事件，分别设置向左、向右切换月份的动画
    private class MyGestureListener extends SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Down at x 400 and up at x 250 gives 150, which is over 120, so the calendar moves to
            // the next month. Down at 250 and up at 400 gives -150 and moves to the previous
            // month.
            if (e1.getX() - e2.getX() > 120) {
                enterNextMonth(gvFlag);
                return true;
            } else if (e1.getX() - e2.getX() < -120) {
                enterPrevMonth(gvFlag);
                return true;
            }
            // Flings that move less than 120 pixels horizontally are not consumed.
            return false;
        }
    }

    // 切换到下一个月
    private void enterNextMonth(int gvFlag) {
        jumpMonth++;
        // 下个月
        addGridView();							// 添加一个gridView
        // Reads the year and month from the current cAdapter. getCalendarData's response later
        // rebuilds the adapter and writes the header again for the new month.
        addTextToTopTextView(currentMonth);		// 改变当前月份
        mFlipper.addView(cGridView, gvFlag + 1);	// 保存查看月份的日历内容
        mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        // With gvFlag at its initial 0, the new page goes in at index 1 and showNext moves to it.
        // Removing index 0 then drops the old month, leaving one page at index 0 again.
        mFlipper.showNext();
        mFlipper.removeViewAt(0);					// 取值第一页gridview，并移除掉
    }

    // 切换到上一个月
    private void enterPrevMonth(int gvFlag) {
        jumpMonth--; // 上一个月
        addGridView(); // 添加一个gridView
        addTextToTopTextView(currentMonth); // 改变当前月份
        mFlipper.addView(cGridView, gvFlag + 1);
        mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_right_in));
        mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_right_out));
        // With two pages and page 0 displayed, showPrevious wraps round to the new page at index
        // 1. Removing index 0 then leaves that page alone at index 0.
        mFlipper.showPrevious();
        mFlipper.removeViewAt(0); // 取值第一页gridview，并移除掉
    }

    // 修改顶部显示的日期
    public void addTextToTopTextView(TextView view) {
        // Builds text such as Y年3月 followed by a tab from the adapter's shown year and month.
        // cAdapter must already be set when this runs.
        StringBuffer textDate = new StringBuffer();
        textDate.append(cAdapter.getShowYear()).append("年").append(
                cAdapter.getShowMonth()).append("月").append("\t");
        view.setText(textDate);
    }

    // 创建日历
    private void addGridView() {
        // Each call creates a new seven-column GridView, stores it in cGridView and requests the
        // month selected by jumpMonth. Callers add the grid to mFlipper themselves.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int Width = display.getWidth(); 		// 手机屏幕的宽度
        int Height = display.getHeight();
        cGridView = new GridView(this);
        cGridView.setNumColumns(7);
        cGridView.setColumnWidth(40);			// 每列的宽度
        if (Width == 720 && Height == 1280) {
            cGridView.setColumnWidth(40);		// 每列的宽度
        }
        cGridView.setGravity(Gravity.CENTER_VERTICAL);//对齐方式
        cGridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); 	// 去除gridView默认的点击效果
        cGridView.setVerticalSpacing(10);//每行之间的间距
        cGridView.setHorizontalSpacing(35);//每列之间的宽度
        cGridView.setFocusable(false);
        // Forwarding touches to gestureDetector is what makes swipes on the calendar change month.
        // Returning true from here consumes the event before the grid's own handling sees it.
        cGridView.setOnTouchListener(new OnTouchListener() {// 将gridview中的触摸事件回传给gestureDetector
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        cGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int startPosition = cAdapter.getStartPosition();
                int endPosition = cAdapter.getEndPosition();
                // Clicks are handled only when position lies between startPosition minus 7 and
                // endPosition minus 7, inclusive. For example, with start 3 and end 40, positions
                // 0 to 33 respond.
                if ((startPosition <= position + 7) && (position <= endPosition - 7)) {
                    // Keeps the part of the cell's date text before the first dot.
                    String scheduleDay = cAdapter.getDateByClickItem(position).split("\\.")[0]; //获取点击按钮的日期
                    String hasImage = cAdapter.getHasImageByClickItem(position);   //获取点击按钮的标志1/0
                    String scheduleYear = cAdapter.getShowYear();
                    String scheduleMonth = cAdapter.getShowMonth();

                    // A day without pictures closes an open popup. A day with pictures replaces
                    // the popup's contents instead.
                    if (showPopGrid && !hasImage.equals("1")) {
                        popGridViewLayout.setVisibility(View.GONE);
                        showPopGrid = false;
                    }
                    if (hasImage.equals("1")) {
                        // 获取date字符串YYYY-MM-DD
                        if (Integer.parseInt(scheduleMonth) < 10) {
                            scheduleMonth = "0" + scheduleMonth;
                        }
                        if (Integer.parseInt(scheduleDay) < 10) {
                            scheduleDay = "0" + scheduleDay;
                        }
                        // Month and day are zero-padded above, so month 3, day 7 of year Y gives
                        // Y-03-07, the form getPopData sends.
                        String date = scheduleYear + "-" + scheduleMonth + "-"
                                + scheduleDay;
                        // setGridView sizes the popup grid and sends the day request. Its adapter
                        // appears only when that response returns.
                        setGridView(popGridView, date);
                        // Flag 0 makes item clicks read from popBeanList.
                        setOnGridItemClickListener(popGridView, 0);

                        popGridViewLayout.setVisibility(View.VISIBLE);
                        popGridViewLayout.setFocusable(true);
                        popGridViewLayout.setFocusableInTouchMode(true);
                        popGridViewLayout.requestFocus();
                        showPopGrid = true;
                    } else {
                        v_more.setFocusable(true);
                        v_more.setFocusableInTouchMode(true);
                        v_more.requestFocus();
                    }
                }
            }
        });
        cGridView.setLayoutParams(params);

        // 获取GridView数据
        int months = (year_c + jumpYear) * 12 + month_c - 1 + jumpMonth;
        String month = "" + (months % 12 + 1);
        if (Integer.parseInt(month) < 10) {
            month = "0" + month;
        }
        String year = "" + (months / 12);
        String date = year + "-" + month + "-01";
        // Every new page sends its own request, so fast swiping sends one request for each month
        // passed through.
        getCalendarData(date);
    }

    // 实现接口OnClickListener
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 查看大头像
            case R.id.i_portrait:
                Intent intent = new Intent(this,
                        BigPhotoActivity.class);
                // head_pic_path is null until getPersonData has answered.
                intent.putExtra("url", head_pic_path);
                startActivity(intent);
                break;

            // 点击关注
            case R.id.i_like:
                Intent intent2 = new Intent(mContext, FollowActivity.class);
                intent2.putExtra("uid", uid);
                intent2.putExtra("num", follow);
                startActivity(intent2);
                break;

            // 点击粉丝
            case R.id.i_fans:
                Intent intent3 = new Intent(mContext, FansActivity.class);
                intent3.putExtra("uid", uid);
                intent3.putExtra("num", fans);
                startActivity(intent3);
                break;

            // 点击生涯
            case R.id.person_win_num:
                Intent intent4 = new Intent(mContext, CareerActivity.class);
                intent4.putExtra("uid", uid);
                intent4.putExtra("name", nickname);
                intent4.putExtra("head", head_pic_path);
                intent4.putExtra("level", level);
                intent4.putExtra("sex", sex);
                intent4.putExtra("createtime", create_time);
                startActivity(intent4);
                break;

            // 返回
            case R.id.i_back:
                finish();
                break;

            // 更多菜单
            case R.id.i_more:
                new ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("举报用户", SheetItemColor.Red,
                                new OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intent = new Intent(mContext, PersonVisitorReport.class);
                                        intent.putExtra("uid", uid);
                                        startActivity(intent);
                                    }
                                }).show();
                break;

            case R.id.person_visitor_addFollow:
                // The button text, set by getPersonData or addFollow, decides the action; any
                // other text does nothing.
                String txt = bottom_addFollow.getText().toString();
                if (txt.equals("关注")) {
                    // Indeterminate mode with a progress of 50 shows the spinner until addFollow's
                    // callback sets the progress back to 0.
                    bottom_addFollow.setIndeterminateProgressMode(true);// turn on
                    // indeterminate progress
                    bottom_addFollow.setProgress(50); // set progress >
                    // 0 & < 100 to
                    // display indeterminate
                    // progress
                    addFollow("0");
                } else if (txt.equals("已关注")) {
                    // Unfollowing asks for confirmation first, and no spinner is started for it.
                    new ActionSheetDialog(this).builder().setTitle("确定不再关注此人？")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("确定", SheetItemColor.Red, new OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    addFollow("1");
                                }
                            }).show();
                }
                break;
            case R.id.person_visitor_chat:
                //启动会话页面
                if (RongIM.getInstance() != null) {
                    // Opens a private chat keyed by the viewed uid. Its title is nickname, which
                    // is null before the profile has loaded.
                    RongIM.getInstance().startPrivateChat(this, uid, nickname);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a GET to add_follow_url with the account, the mode (0 follow, 1 unfollow), the current
     * access token and the followed uid appended to the query as they are. It then updates the
     * button and the signed-in user's follow count.
     */
    private void addFollow(final String mode) {
        // 拼写url
        String url = add_follow_url;
        url = url + "?username=" + User.getInstance().getAccount();
        url = url + "&model=" + mode;
        url = url + "&accessToken=" + User.getInstance().getAccessToken();
        url = url + "&follow_id=" + uid;

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("网络请求成功...");
                        try {
                            JSONObject ret = new JSONObject(s);
                            String Code = ret.getString("Code");

                            // Codes 1000 and 1051 reset the spinner; 1052 only logs.
                            if ("1000".equals(Code)) {
                                System.out.println("参数错误！");
                                bottom_addFollow.setProgress(0);
                            } else if ("1051".equals(Code)) {
                                System.out.println("关注失败，该用户已被关注！");
                                bottom_addFollow.setProgress(0);
                            } else if ("1052".equals(Code)) {
                                System.out.println("取关失败，该用户未被关注！");
                            } else if ("1050".equals(Code)) {
                                // When the user is not signed in, shows a custom centred toast and
                                // then starts WXEntryActivity in a fresh task. CLEAR_TASK removes
                                // this activity and everything else in the current task.
                                System.out.println("用户未登录！");
                                View toast_view = View.inflate(PersonVisitor
                                        .this, R.layout.toast_send_heart, null);
                                ImageView toast_img = (ImageView) toast_view
                                        .findViewById(R.id.toast_img);
                                TextView toast_text = (TextView) toast_view
                                        .findViewById(R.id.toast_text);
                                toast_img.setImageResource(R.drawable.hud_error);
                                toast_text.setText("操作失败，该用户未登录！");
                                Toast toast = new Toast(PersonVisitor.this);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setView(toast_view);
                                toast.show();
                                Intent intent = new Intent();
                                intent.setClass(PersonVisitor.this, WXEntryActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // 成功，且更新accessToken
                                System.out.println("关注/取关成功！");
                                // The success response carries a new access token, which replaces
                                // the stored one; the next addFollow builds its URL with it.
                                User.getInstance().setAccessToken(ret.getString("accessToken"));
                                if ("0".equals(mode)) {
                                    // The spinner stays for one more second, then the button
                                    // returns to idle showing the followed label.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            bottom_addFollow.setProgress(0);// set
                                            // progress
                                            bottom_addFollow.setIdleText("已关注");
                                        }
                                    }, 1000);

                                    // The signed-in user's follow count is stored as a string and
                                    // adjusted locally, for example 12 becomes 13.
                                    // setFollowChange(true) marks that it changed.
                                    int follow = Integer.parseInt(
                                            User.getInstance().getFollow());
                                    follow++;
                                    User.getInstance().setFollow(follow + "");
                                    User.getInstance().setFollowChange(true);
                                } else if ("1".equals(mode)) {
                                    // Unfollow sets the label at once, with no delay, because no
                                    // spinner was started.
                                    bottom_addFollow.setText("关注");
                                    int follow = Integer.parseInt(
                                            User.getInstance().getFollow());
                                    follow--;
                                    User.getInstance().setFollow(follow + "");
                                    User.getInstance().setFollowChange(true);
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
                // A network failure resets the button's progress to 0.
                bottom_addFollow.setProgress(0);
            }
        }
        );
        // A different tag from VISITOR_TAG, so onStop leaves a follow change that is already sent
        // in flight.
        stringRequest.setTag("ADD_FOLLOW_TAG");
        requestQueue.add(stringRequest);
    }

    // 设置GradView的属性
    private void setGridView(GridView gridView, String date) {
        int length;
        int column;
        int itemWidth = 0;

        // 获取屏幕密度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）

        // 设置列数和列宽度
        column = 6;
        length = 75;
        // Fixes the popup grid at 480 dp wide with six columns of 75 dp, converted to pixels by
        // the screen density. At density 1.5 that is 720 px wide with 112 px columns, since 112.5
        // is truncated.
        int gridviewWidth = (int) (480 * density);
        itemWidth = (int) (length * density);

        // 设置GridView宽度
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                gridviewWidth, LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        // Lets the columns widen to fill any width left over after the six 75 dp columns.
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setNumColumns(column);

        // 获取GridView数据
        getPopData(date);
    }

    // 设置GridView的item点击事件flag=0:弹出的日历 flag=1:平铺
    private void setOnGridItemClickListener(GridView gridView,
                                            final int flag) {
        // position indexes straight into the list chosen by flag, so that list must hold the same
        // items in the same order as the grid's adapter.
        gridView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(PersonVisitor.this, PhotoDetailsActivity.class);
                Bundle bundle = new Bundle();
                if (flag == 0) {
                    bundle.putString("pic_id", popBeanList.get(position).pic_id);
                } else {
                    bundle.putString("pic_id", pingpuBeanList.get(position).pic_id);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    // 获取指定日期的图片的网络请求
    private void getPopData(final String date) {
        // Posts model 2 with a YYYY-MM-DD date. If any pictures come back, it replaces popBeanList
        // and gives popGridView a new adapter built over that list.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, get_pic_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("网络请求成功...");
                        System.out.println(s);
                        try {
                            JSONObject ret = new JSONObject(s);
                            String Code = ret.getString("Code");
                            if ("1000".equals(Code)) {
                                System.out.println("参数错误！");
                            } else if ("1002".equals(Code)) {
                                System.out.println("获取失败,不存在该用户个人信息！");
                                Toast.makeText(mContext, "获取失败,不存在该用户个人信息！", Toast.LENGTH_SHORT).show();
                            } else {
                                System.out.println("获取成功！");
                                JSONArray dataArray = ret.getJSONArray("Data");
                                // An empty array leaves popBeanList and the old adapter untouched,
                                // so the popup still shows the previous day's pictures.
                                if (!(dataArray.length() == 0)) {
                                    popBeanList = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject data = dataArray.getJSONObject(i);
                                        SingleImageItemBean mBean = new SingleImageItemBean();
                                        mBean.pic_id = data.getString("id");
                                        System.out.println("id:" + i + mBean.pic_id);
                                        mBean.pic_desc = data.getString("content");
                                        mBean.thumb_pic_url = data.getString("thumb_pic");
                                        mBean.original_pic_url = data.getString("original_pic");
                                        mBean.pic_theme_id = data.getString("jt_theme_id");
                                        mBean.pic_level = data.getString("level");
                                        mBean.like_number = data.getString("praise_count");
                                        popBeanList.add(mBean);
                                    }
                                    // A new adapter is built for each non-empty day rather than
                                    // notifying the old one, because popBeanList itself is
                                    // replaced.
                                    SingleGridViewAdapter mAdapter = new SingleGridViewAdapter(mContext, popBeanList, 1);
                                    popGridView.setAdapter(mAdapter);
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
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                System.out.println("用户id：" + uid);
                String model = "2";
                map.put("model", model);
                System.out.println("获取图片模式：" + model);
                map.put("date", date);
                System.out.println("date：" + date);
                return map;
            }
        };
        stringRequest.setTag("VISITOR_TAG");
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns true, so the default handling does not also run;
        // other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and end for Umeng analytics under TAG, paired with the calls in
        // onPause.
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
        // Cancelling by tag stops delivery of any pending profile, calendar, tile or popup
        // response. Follow requests carry ADD_FOLLOW_TAG and keep running.
        requestQueue.cancelAll("VISITOR_TAG");
    }


    @Override
    protected void onDestroy() {
        // Does nothing beyond the superclass; pending tagged requests were already cancelled in
        // onStop.
        super.onDestroy();
    }
}
