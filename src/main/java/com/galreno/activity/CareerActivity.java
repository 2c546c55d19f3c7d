/*
 * Shows a user's career page. The header (portrait, level, name, sex, join time) comes from the
 * signed-in User singleton when the uid extra matches it, and from intent extras otherwise. Help
 * count, wins, win rate and best-picture stats come from a POST to the career endpoint. onCreate
 * binds the views, queues that request tagged CAREER_TAG and fills the header while the request is
 * in flight; the response listener then fills the stats on the main thread. onStop cancels pending
 * requests by that tag, and onResume and onPause report page and session time to Umeng analytics.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.bean.User;
import com.galreno.util.VolleySingleton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CareerActivity extends Activity {

    /**
     * The class name is used as the page name for the analytics page start and end calls.
     */
    private final String TAG = getClass().getName();
    private ImageLoader mNewImageLoader;
    private Context context;
    private TextView level, name, join_time, help, win_times,
            win_rate, best_time, best_level, best_rate;
    private ImageView portrait, sex;
    private LinearLayout show_layout, hide_layout;

    private String uid;

    private RequestQueue requestQueue = null;
    /**
     * Endpoint that receives the uid as a POST form parameter and answers with JSON holding Code
     * and Data.
     */
    private static final String career_url = "http://www.picshare.example/api/index.php/v1/life/get";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mNewImageLoader = ImageLoader.getInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_career);
        context = CareerActivity.this;
        // init looks up views in the title bar, so it must run after setContentView.
        init();
        portrait = (ImageView) findViewById(R.id.c_portrait);
        level = (TextView) findViewById(R.id.c_level);
        name = (TextView) findViewById(R.id.c_name);
        sex = (ImageView) findViewById(R.id.c_sex);
        join_time = (TextView) findViewById(R.id.c_join_time);
        help = (TextView) findViewById(R.id.c_help_times);
        win_times = (TextView) findViewById(R.id.c_win_times);
        win_rate = (TextView) findViewById(R.id.c_win_rate);
        best_time = (TextView) findViewById(R.id.c_best_time);
        best_level = (TextView) findViewById(R.id.c_best_level);
        best_rate = (TextView) findViewById(R.id.c_best_rate);
        show_layout = (LinearLayout) findViewById(R.id.c_best_layout);
        hide_layout = (LinearLayout) findViewById(R.id.c_nobest_layout);

        // Shared queue from the app-wide singleton, built on the application context so that it is
        // not tied to this activity.
        requestQueue = VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue();

        // The uid extra is required: the request parameters and the equals check below both read
        // it, and a null here throws at the equals call.
        uid = getIntent().getStringExtra("uid");
        // The request runs asynchronously, so the header below is filled before any response can
        // arrive.
        LoadInfo();

        if (uid.equals(User.getInstance().getUid())) {
            // An empty path string means there is no custom portrait and shows the bundled
            // default; any other value is loaded through the image loader.
            if (User.getInstance().getHead_pic_path().equals("")) {
                portrait.setImageResource(R.drawable.default_portrait);
            } else {
                mNewImageLoader.displayImage(User.getInstance().getHead_pic_path(), portrait);
            }
            level.setText("Lv" + User.getInstance().getLevel());
            name.setText(User.getInstance().getNickname());
            join_time.setText(User.getInstance().getCreate_time());

            // Only the two listed values set an icon; any other sex string leaves the layout's
            // default image.
            switch (User.getInstance().getSex()) {
                case "女":
                    sex.setImageResource(R.drawable.female);
                    break;
                case "男":
                    sex.setImageResource(R.drawable.male);
                    break;
            }

        } else {
            // For another user every header field comes from extras: head, level, name, createtime
            // and sex must all be present, since equals and a switch on a String throw on null.
            if (getIntent().getStringExtra("head").equals("")) {
                portrait.setImageResource(R.drawable.default_portrait);
            } else {
                mNewImageLoader.displayImage(getIntent().getStringExtra("head"), portrait);
            }
            level.setText("Lv" + getIntent().getStringExtra("level"));
            name.setText(getIntent().getStringExtra("name"));
            join_time.setText(getIntent().getStringExtra("createtime"));

            switch (getIntent().getStringExtra("sex")) {
                case "男":
                    sex.setImageResource(R.drawable.male);
                    break;
                case "女":
                    sex.setImageResource(R.drawable.female);
                    break;
            }
        }
    }

    private void init() {
        ImageView img = (ImageView) findViewById(R.id.title_left);
        img.setOnClickListener(onClick);
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText("生涯");
        TextView right = (TextView) findViewById(R.id.title_right);
        right.setVisibility(View.GONE);
    }

    /**
     * Handler for the title-bar back button; other ids do nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    CareerActivity.this.finish();
                    break;

                default:
                    break;
            }
        }
    };

    //发送请求
    private void LoadInfo() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, career_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        System.out.println("网络请求成功...");
                        System.out.println(s);

                        try {
                            JSONObject ret = new JSONObject(s);
                            // Only Code "1000" is treated as a parameter error; every other code,
                            // including unknown ones, takes the success path and reads Data.
                            String Code = ret.getString("Code");
                            if ("1000".equals(Code)) {
                                System.out.println("参数错误！");
                            } else {
                                System.out.println("获取成功！");
                                JSONObject Data = ret.getJSONObject("Data");
                                help.setText(Data.getString("roNumber"));
                                win_times.setText(Data.getString("winNumber"));
                                win_rate.setText(Data.getString("winPercent"));

                                // getString returns the text "null" when picDate is JSON null,
                                // which marks a user with no best picture: the best section is
                                // hidden and the placeholder section shown. Otherwise both layouts
                                // keep their XML visibility.
                                if ("null".equals(Data.getString("picDate"))) {
                                    show_layout.setVisibility(View.GONE);
                                    hide_layout.setVisibility(View.VISIBLE);
                                } else {
                                    best_time.setText(Data.getString("picDate"));
                                    best_level.setText(Data.getString("picLevel"));
                                    best_rate.setText(Data.getString("picPercent"));
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body or missing key stops the filling at that point;
                            // fields already set keep their new values.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                //请求失败
                System.out.println("网络请求失败...");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);

                return map;
            }
        };

        // The tag lets onStop cancel this request so that its listener does not update the views
        // of a stopped page.
        stringRequest.setTag("CAREER_TAG");
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity and consumes the event; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {

        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart(TAG); // 统计页面
        // 友盟统计
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onStop() {

        // Cancels before super.onStop so that no queued CAREER_TAG response is delivered after the
        // page stops.
        requestQueue.cancelAll("CAREER_TAG");

        super.onStop();
    }
}
