/*
 * Hosts the app's bottom tab bar, swapping four tab fragments in one container and opening a
 * separate compose screen for the middle tab. onCreate builds the bar, restores the selected tab
 * and its fragments, shows the tab, and starts the badge receiver. It then fetches a Rong IM token
 * from the app server and sets up the chat input panel, chat listeners and an update check. The
 * badge count is the sum of four counters kept in two per-user preference files. It is recomputed
 * on start, when the news tab opens, and on each push-notify broadcast. The selected tab index in
 * flag is shared by showView, showMessagePoint and the save/restore pair.
 */
package com.galreno.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.app.JituApplication;
import com.galreno.bean.User;
import com.galreno.db.DBManager;
import com.galreno.fragment.FindFragment;
import com.galreno.fragment.HomeFragment;
import com.galreno.fragment.NewsFragment;
import com.galreno.fragment.PersonFragment;
import com.galreno.receiver.PushReceiver;
import com.galreno.util.MyConversationBehaviorListener;
import com.galreno.util.MyReceiveMessageListener;
import com.galreno.util.MyReceivePushMessageListener;
import com.galreno.util.MyReceiveUnreadCountChangedListener;
import com.galreno.util.UpdateUtils;
import com.galreno.util.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
    private LinearLayout home, find, news, send, person;
    private ImageView home_img, find_img, news_img, send_img, person_img;
    private static final String token_url = "http://www.picshare.example/api/index.php/v1/Rongyun/gettoken";
    private TextView message_point;
    private RequestQueue requestQueue = null;
    private final String TAG = "MainActivity";
    /**
     * Because this is false, MLoge drops every message, so the lifecycle traces print nothing;
     * onCreate and onDestroy call Log.e directly and always log.
     */
    private final boolean isShowLog = false;

    private void MLoge(String tag, String content) {
        if (isShowLog) {
            Log.e(tag, content);
        }
    }


    /**
     * Index of the selected tab: 0 home, 1 find, 3 news, 4 person. It is never 2, because onClick
     * does not store the send tab. It is written in onSaveInstanceState and read back in onCreate,
     * and showMessagePoint uses it to decide whether the badge shows.
     */
    private int flag = 0;
    private FragmentManager fragmentManager;
    /**
     * Each tab fragment is created on its first visit by showView and then kept, so later switches
     * hide and show it rather than rebuild it.
     */
    private Fragment fragmentFind, fragmentHome, fragmentNews, fragmentPerson;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Only traces the call; restoring is left entirely to the framework.
        MLoge(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
        // After recreation the framework has already re-added the fragments under their tags.
        // Looking them up by those tags keeps showView from adding a second copy of a tab.
        if (savedInstanceState != null) {
            flag = savedInstanceState.getInt("flag", 0);
            fragmentHome = fragmentManager.findFragmentByTag("home");
            fragmentFind = fragmentManager.findFragmentByTag("find");
            fragmentNews = fragmentManager.findFragmentByTag("news");
            fragmentPerson = fragmentManager.findFragmentByTag("person");
        } else {
            flag = 0;
        }
        // Must run before showView, which sets images on the icon views bound here.
        initMainView();
        showView(flag);    //显示具体Fragment
        // Registered once per onCreate and unregistered in onDestroy, so each notify broadcast
        // while this activity exists refreshes the badge.
        registerMessageReceiver();
         /*
         * 显示消息通知红点提醒
         */
        showMessagePoint();
        // The queue must be set before getRongyunToken, which adds its request to it.
        requestQueue = VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue();
        //融云服务器获取token
        getRongyunToken();

        DBManager.getInstance().createNewTable();

        //开启融云的用户信息提供者功能
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        //设置扩展 Provider
        InputProvider.ExtendProvider[] provider = {
                new ImageInputProvider(RongContext.getInstance()),//自带的图片
                new CameraInputProvider(RongContext.getInstance()),//自带的相机
        };
        // The image and camera extension entries are set only for the private conversation type;
        // this is the type for which the unread listeners are also registered after connecting.
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
        //监听头像被点击
        RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
        //消息监听（后台接收消息）
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
        RongIM.setOnReceivePushMessageListener(new MyReceivePushMessageListener());

        //检查更新
        UpdateUtils updateUtils = new UpdateUtils(this);
        // The callback ignores hasUpdate, so this activity does nothing of its own with the
        // result.
        updateUtils.setUpdateListener(new UpdateUtils.UpdateListener() {
            @Override
            public void update(boolean hasUpdate) {

            }
        });
        // The check runs only when isNetworkAble reports a connection; if the app starts offline,
        // it is skipped with no retry here.
        if (updateUtils.isNetworkAble(this)) {
            updateUtils.checkUpdate();
        }


    }

    /**
     * The tags 0 to 4 are what onClick passes to showView, so their order must match showView's
     * switch cases: home, find, send, news, person.
     */
    public void initMainView() {
        setContentView(R.layout.activity_main);

        //各子菜单
        home = (LinearLayout) findViewById(R.id.btn_home);
        find = (LinearLayout) findViewById(R.id.btn_find);
        send = (LinearLayout) findViewById(R.id.btn_send);
        news = (LinearLayout) findViewById(R.id.btn_news);
        person = (LinearLayout) findViewById(R.id.btn_person);

        //个链接图片
        home_img = (ImageView) findViewById(R.id.home_img);
        find_img = (ImageView) findViewById(R.id.find_img);
        send_img = (ImageView) findViewById(R.id.send_img);
        news_img = (ImageView) findViewById(R.id.news_img);
        person_img = (ImageView) findViewById(R.id.person_img);

        //红点提醒
        message_point = (TextView) findViewById(R.id.message_point);

        //tag
        home.setTag(0);
        find.setTag(1);
        send.setTag(2);
        news.setTag(3);
        person.setTag(4);
        //设置监听
        home.setOnClickListener(this);
        find.setOnClickListener(this);
        send.setOnClickListener(this);
        news.setOnClickListener(this);
        person.setOnClickListener(this);

    }

    /**
     * 消息notice
     */
    private SharedPreferences pref = JituApplication.getMyContext()
            .getSharedPreferences(User.getInstance().getUid() + "push_notice",
                    MODE_PRIVATE);
    /**
     * Both preference objects are built when the activity instance is constructed, before
     * onCreate, with the user id at that moment. The file names are that uid followed by
     * "push_notice" or "personal_notice", so counters are kept per user.
     */
    private SharedPreferences personal_msg_pref = JituApplication.getMyContext()
            .getSharedPreferences(User.getInstance().getUid() + "personal_notice",
                    MODE_PRIVATE);

    /**
     * Adds the comment, like and fight counters from the push file to the private message count.
     * For example, 2 + 1 + 0 + 3 shows "6". A total of 0 leaves the badge hidden by the first
     * step.
     */
    private void showMessagePoint() {
        //初始化推送信息显示红点
        message_point.setVisibility(View.INVISIBLE);
        int comment_messages = pref.getInt(PushReceiver.COMMENT_CODE, 0);
        int love_messages = pref.getInt(PushReceiver.LOVE_CODE, 0);
        int fight_messages = pref.getInt(PushReceiver.FIGHT_CODE, 0);

        int personal_messages = personal_msg_pref.getInt(MyReceiveUnreadCountChangedListener.MSG_COUNT, 0);
        int total_messages = comment_messages + love_messages + fight_messages + personal_messages;
        if (total_messages > 0) {
            // On the news tab the badge stays hidden and the news fragment is told through
            // setnotice instead. showView case 3 creates that fragment before it calls this
            // method, and onCreate recovers it by tag after a restore.
            if (flag != 3) {
                message_point.setVisibility(View.VISIBLE);
                message_point.setText("" + total_messages);
            } else {
                message_point.setVisibility(View.INVISIBLE);
                ((NewsFragment) fragmentNews).setnotice();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The local flag shadows the field. For example, tapping send (2) while on find (1) leaves
        // this.flag at 1, so find stays selected when the compose screen closes.
        int flag = (Integer) v.getTag();
        if (flag != 2) {
            this.flag = flag;
        }
        showView(flag);
    }

    //隐藏所有Fragment对象
    private void hideAllFragment(FragmentTransaction transaction) {
        // Tabs not yet visited have no fragment, so they are skipped.
        if (transaction != null) {
            if (fragmentHome != null)
                transaction.hide(fragmentHome);
            if (fragmentFind != null)
                transaction.hide(fragmentFind);
            if (fragmentNews != null)
                transaction.hide(fragmentNews);
            if (fragmentPerson != null)
                transaction.hide(fragmentPerson);
        }
    }

    //Fragment整体切换逻辑
    public void showView(int flag) {
        // 开启事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each tab case hides every fragment, then either adds the tab's fragment under the tag
        // onCreate searches for or shows the existing one. It then resets all four icons, with
        // only that tab's icon in its selected state. Case 2 touches no fragment or icon, so the
        // commit below carries an empty transaction.
        switch (flag) {
            case 0:
                /*
                 * 展示首页的fragment
                 */
                hideAllFragment(transaction);
                if (fragmentHome == null) {
                    fragmentHome = new HomeFragment();
                    // 添加fragment
                    // 前面是view的id作为容器，后面是要添加的fragment
                    transaction.add(R.id.main_content, fragmentHome, "home");
                } else {
                    transaction.show(fragmentHome);
                }
                // 切换图标
                home_img.setImageResource(R.drawable.home_selected);
                find_img.setImageResource(R.drawable.find);
                news_img.setImageResource(R.drawable.news);
                person_img.setImageResource(R.drawable.person);
                break;
            case 1:
                /*
                 * 展示发现
                 */
                hideAllFragment(transaction);
                if (fragmentFind == null) {
                    fragmentFind = new FindFragment();
                    // 添加fragment
                    // 前面是view的id作为容器，后面是要添加的fragment
                    transaction.add(R.id.main_content, fragmentFind, "find");
                } else {
                    transaction.show(fragmentFind);
                }
                // 切换图标
                home_img.setImageResource(R.drawable.home);
                find_img.setImageResource(R.drawable.find_selected);
                news_img.setImageResource(R.drawable.news);
                person_img.setImageResource(R.drawable.person);
                break;
            case 2:
                /*
                 * 发布状态
                 */
                Intent intent = new Intent();
                intent.setClass(this, SendActivity.class);
                startActivity(intent);
                // The slide-in from the bottom has to be set right after startActivity for it to
                // apply to this transition.
                overridePendingTransition(R.anim.activity_in_bottom, R.anim.still);
                break;
            case 3:
                /*
                 * 展示通知
                 */
                hideAllFragment(transaction);
                if (fragmentNews == null) {
                    fragmentNews = new NewsFragment();
                    // 添加fragment
                    // 前面是view的id作为容器，后面是要添加的fragment
                    transaction.add(R.id.main_content, fragmentNews, "news");
                } else {
                    transaction.show(fragmentNews);
                }
                // 切换图标
                home_img.setImageResource(R.drawable.home);
                find_img.setImageResource(R.drawable.find);
                news_img.setImageResource(R.drawable.news_selected);
                person_img.setImageResource(R.drawable.person);
                // flag is already 3 when this runs, so the badge is hidden and the news fragment
                // is notified rather than the count being shown.
                showMessagePoint();
                break;
            case 4:
                /*
                 * 展示个人中心fragment
                 */
                hideAllFragment(transaction);
                if (fragmentPerson == null) {
                    fragmentPerson = new PersonFragment();
                    // 添加fragment
                    // 前面是view的id作为容器，后面是要添加的fragment
                    transaction.add(R.id.main_content, fragmentPerson, "person");
                } else {
                    transaction.show(fragmentPerson);
                }
                // 切换图标
                home_img.setImageResource(R.drawable.home);
                find_img.setImageResource(R.drawable.find);
                news_img.setImageResource(R.drawable.news);
                person_img.setImageResource(R.drawable.person_selected);
                break;
        }

        // 提交事务
        transaction.commit();
    }

    /**
     * 从自己的app服务器获取融云token
     */
    public void getRongyunToken() {
        // Posts the user's id, nickname and avatar path to the app server. The reply is expected
        // to be a JSON object sent as a quoted string with escaped quotes, which is unwrapped
        // before parsing.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, token_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("网络请求成功...");
                        String result = s;
                        System.out.println("token：" + s);
                        try {
                            // Example: the body "{\"code\":200,\"token\":\"t\"}" with its outer
                            // quotes loses every backslash, and dropping the first and last
                            // characters leaves {"code":200,"token":"t"}. A body shorter than two
                            // characters makes substring throw StringIndexOutOfBoundsException,
                            // which is caught below.
                            String unescaped = result.replace("\\", "");
                            result = unescaped.substring(1, unescaped.length() - 1);
                            JSONObject ret = new JSONObject(result);
                            int code = ret.getInt("code");
                            // Any other code is ignored: no connection is attempted and nothing is
                            // shown.
                            if (code == 200) {
                                System.out.println("token获取成功！");
                                //获取融云token
                                String rongyunToken = ret.getString("token");
                                // Only onSuccess acts. A wrong token or an error is only logged,
                                // with no retry.
                                RongIM.connect(rongyunToken, new RongIMClient.ConnectCallback() {
                                    @Override
                                    public void onTokenIncorrect() {
                                        Log.e(TAG, "——onTokenIncorrect—-");
                                    }

                                    @Override
                                    public void onSuccess(String userId) {
                                        Log.e(TAG, "——onSuccess— -" + userId);
                                        if (RongIM.getInstance() != null) {

                                            // Registered only after a successful connect. The
                                            // first call registers without a conversation type;
                                            // the second is limited to private conversations, and
                                            // each uses its own listener instance.
                                            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener());
                                            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(), Conversation.ConversationType.PRIVATE);
                                        }
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        Log.e(TAG, "——onError— -" + errorCode);
                                    }
                                });

                            }

                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            // A malformed or truncated reply is only printed, and the chat stays
                            // unconnected.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failure is only printed. The token is requested again only on the next
                // onCreate.
                System.out.println("网络请求失败...");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", User.getInstance().getUid());
                map.put("name", User.getInstance().getNickname());
                map.put("portraitUri", User.getInstance().getHead_pic_path());

                return map;
            }
        };
        stringRequest.setTag("RECORD_TAG");
        requestQueue.add(stringRequest);
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: a press at t shows the toast and records t. A press at t+1500 finishes the
            // activity, while one at t+2500 shows the toast again and records the new time.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(JituApplication.getMyContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();

                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Both branches consume the back key, so the default finish never runs from here.
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }
	    /*
     * 注册广播接收器
	 */

    public void registerMessageReceiver() {
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PushReceiver.ACTION_INTENT_NOTIFY_RECEIVED);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * As a non-static inner class it can call showMessagePoint on this activity directly. The
     * action is checked again even though the filter admits only that action.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    PushReceiver.ACTION_INTENT_NOTIFY_RECEIVED)) {
                showMessagePoint();
            }
        }
    }// end of class MessageReceiver

    private MessageReceiver mMessageReceiver;


    @Override
    protected void onStart() {
        MLoge(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        MLoge(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        MLoge(TAG, "onResume");
        super.onResume();
        // MobclickAgent onResume and onPause are paired to time the session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MLoge(TAG, "onPause");
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        MLoge(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);

        // Read back by onCreate. Since flag is never 2, a restore never reopens the compose
        // screen.
        outState.putInt("flag", flag);
    }

    @Override
    protected void onStop() {
        MLoge(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");
        // Matches the single registration made in onCreate. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

}
