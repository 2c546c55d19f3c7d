/*
 * Shows one kind of notification list (comments, likes or fight notices), picked by the "notice"
 * extra, with pull-to-refresh and load-more. onCreate sets the title, wires the list to an adapter
 * over the shared messages list and requests the first page. getData posts the user id and an
 * offset to the endpoint for the current kind. In load-more mode it appends the results; in
 * refresh mode it inserts new items at the top until it reaches the current first item, which it
 * matches by key. Pending requests are cancelled by tag when the activity stops.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.adapter.MessageAdapter;
import com.galreno.bean.Message;
import com.galreno.bean.User;
import com.galreno.util.VolleySingleton;
import com.galreno.view.pullToRefreshAndLoad.PullToRefreshLayout;
import com.galreno.view.pullToRefreshAndLoad.PullableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Activity implements PullToRefreshLayout.OnRefreshListener {

    /**
     * The class name also serves as the page name for MobclickAgent page statistics.
     */
    private final String TAG = getClass().getName();
    private PullableListView listView;
    private PullToRefreshLayout pullToRefreshLayout;

    private String message_url;
    /**
     * 1 comments, 2 likes, 3 fight notices. It chooses the title, the endpoint and the parse
     * branch in getData. The default 0 leaves the title unset.
     */
    private int notice;
    private Context context;
    /**
     * The adapter is built over this same list, so getData mutates it in place and then calls
     * notifyDataSetChanged.
     */
    private List<Message> messages = new ArrayList<>();
    MessageAdapter adapter;
    private RequestQueue requestQueue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        context = this;
        // init looks up title views, so it must run after setContentView.
        init();
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (PullableListView) findViewById(R.id.message_list);
        pullToRefreshLayout.setOnRefreshListener(this);
        adapter = new MessageAdapter(this, messages);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Intent intent = new Intent(MessageActivity.this, PhotoDetailsActivity.class);
                Log.e(TAG, "pos = " + pos);
                // pos is used directly as an index into messages, the list the adapter displays.
                intent.putExtra("pic_id", messages.get(pos).getPic_id());
                startActivity(intent);
            }
        });

        requestQueue = VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue();
        // The first page is requested in load-more mode, so items are simply appended to the empty
        // list.
        getData(0, false);

    }

    View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    // 返回上一个activity
                    finish();
                    break;
            }
        }
    };


    private void init() {
        Intent intent = getIntent();
        notice = intent.getIntExtra("notice", 0);
        ImageView left = (ImageView) findViewById(R.id.title_left);
        left.setOnClickListener(onClick);
        TextView center = (TextView) findViewById(R.id.title_center);
        switch (notice) {
            case 1:
                center.setText("评论");
                break;
            case 2:
                center.setText("赞");
                break;
            case 3:
                center.setText("对战提醒");
                break;
            default:
                break;
        }
        TextView right = (TextView) findViewById(R.id.title_right);
        right.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                getData(0, true);
            }
        }, 500);

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The offset is the number of items already shown. For example, 20 loaded items
                // ask the server for entries from 20 onward.
                int num = messages.size();
                getData(num, false);
            }
        }, 500);
    }


    //获取消息数据
    private void getData(final int offset, final boolean isRefresh) {
        // The URL is chosen again on every call from notice, so refresh and load-more always hit
        // the same endpoint.
        switch (notice) {
            case 1:
                message_url = "http://www.picshare.example/api/index.php/v1/message/getcomment";
                break;
            case 2:
                message_url = "http://www.picshare.example/api/index.php/v1/message/getzan";
                break;
            case 3:
                message_url = "http://www.picshare.example/api/index.php/v1/message/getfightnotice";
                break;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, message_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("网络请求成功...");
                        System.out.println(s);
                        try {
                            JSONObject ret = new JSONObject(s);
                            String Code = ret.getString("Code");
                            // Only "1000" is treated as a parameter error. Any other code is taken
                            // as success, and a missing "Data" array throws JSONException, which
                            // is caught below.
                            if ("1000".equals(Code)) {
                                System.out.println("参数错误！");
                                Toast.makeText(MessageActivity.this, "参数错误！", Toast.LENGTH_SHORT).show();
                            } else {
                                System.out.println("获取成功！");
                                JSONArray dataArray = ret.getJSONArray("Data");
                                if (dataArray.length() != 0) {  //如果获取数据不为空
                                    //刷新时避免重复加载显示
                                    String topKey = null;
                                    // The top key exists only when refreshing a non-empty list.
                                    // Otherwise it stays null, no key matches, and every item is
                                    // inserted.
                                    if (isRefresh && !messages.isEmpty()) {
                                        topKey = key(messages.get(0));
                                    }
                                    switch (notice) {
                                        case 1:
                                            for (int i = 0; i < dataArray.length(); i++) {
                                                JSONObject data = dataArray.getJSONObject(i);
                                                //评论的obj数组
                                                Message message = new Message(
                                                        data.getString("from_uid"),
                                                        data.getString("pic_id"),
                                                        data.getString("head_pic_path"),
                                                        data.getString("nickname"),
                                                        data.getString("title"),
                                                        data.getString("date"),
                                                        data.getString("content"),
                                                        data.getString("pic_path")
                                                );
                                                //若是加载更多
                                                if (!isRefresh) {
                                                    messages.add(message);
                                                } else {//刷新时避免重复加载显示
                                                    // Example: with [A, B] shown and a reply of [C, D,
                                                    // A, B], C goes to index 0, D to index 1, and the
                                                    // loop stops at A. If the very first item matches,
                                                    // nothing is new and the "no more" toast is shown.
                                                    if (key(message).equals(topKey)) {
                                                        if (i == 0) {
                                                            Toast.makeText(MessageActivity.this, "没有更多了！", Toast.LENGTH_SHORT).show();
                                                        }
                                                        break;
                                                    }
                                                    // Inserting at i keeps the server's newest-first
                                                    // order above the existing items.
                                                    messages.add(i, message);
                                                }

                                            }

                                            break;
                                        case 2:
                                        case 3:
                                            for (int i = 0; i < dataArray.length(); i++) {
                                                JSONObject data = dataArray.getJSONObject(i);
                                                //点赞的obj数组
                                                Message message = new Message(
                                                        data.getString("from_uid"),
                                                        data.getString("pic_id"),
                                                        data.getString("head_pic_path"),
                                                        data.getString("nickname"),
                                                        data.getString("title"),
                                                        data.getString("date"),
                                                        null,
                                                        data.getString("pic_path")
                                                );
                                                //若是加载更多
                                                if (!isRefresh) {
                                                    messages.add(message);
                                                } else {//刷新时避免重复加载显示

                                                    if (key(message).equals(topKey)) {
                                                        if (i == 0) {
                                                            Toast.makeText(MessageActivity.this, "没有更多了！", Toast.LENGTH_SHORT).show();
                                                        }
                                                        break;
                                                    }
                                                    messages.add(i, message);
                                                }

                                            }
                                            break;
                                    }
                                    // Called once after the loop, so the list redraws once per
                                    // response.
                                    adapter.notifyDataSetChanged();


                                } else {
                                    Toast.makeText(MessageActivity.this, "没有更多了！", Toast.LENGTH_SHORT).show();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Both finish calls run after every successful response, which ends
                        // whichever gesture started the request.
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("网络请求失败...");
                Log.e("TAG", volleyError.getMessage(), volleyError);
                // On network failure both gestures are ended in the failed state, and the list is
                // left unchanged.
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The uid is read from User when Volley builds the body; offset is fixed when
                // getData is called.
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", User.getInstance().getUid());
                map.put("offset", String.valueOf(offset));

                return map;
            }
        };
        stringRequest.setTag("MESSAGE_TAG");
        requestQueue.add(stringRequest);

    }

    /** 一条消息的标识：谁、对哪张图、何时、说了什么 */
    private static String key(Message message) {
        // Two entries are treated as the same message only if all four fields match. Example:
        // "7/42/<date>/null" for a like.
        return message.getUid() + "/" + message.getPic_id() + "/" + message.getDate() + "/" + message.getComment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // The back key always finishes this activity and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start and end calls are paired in onResume and onPause, so each visible span
        // counts as one page view.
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
        // Volley does not deliver the response of a cancelled request, so no listener runs after
        // the activity stops.
        requestQueue.cancelAll("MESSAGE_TAG");
        super.onStop();
    }
}
