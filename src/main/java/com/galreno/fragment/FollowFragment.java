/*
 * Shows a pull-to-refresh list of pictures from followed users, loaded page by page from a POST
 * endpoint through Volley. onActivityCreated takes the shared RequestQueue and calls initViews. If
 * the current User follows nobody, initViews hands off to the ChangeFragmentListener; otherwise it
 * starts the first load at offset 0. Pull-down and pull-up gestures wait 500 ms, recheck the
 * follow count, then call getFollowData as a refresh (offset 0, new items prepended) or as a
 * load-more (offset equals list size, items appended). followBeanList is shared with
 * FollowAdapter, so each change is followed by notifyDataSetChanged, and all requests carry one
 * tag so onStop can cancel them.
 */
package com.galreno.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galreno.adapter.FollowAdapter;
import com.galreno.app.JituApplication;
import com.galreno.bean.FollowBean;
import com.galreno.bean.User;
import com.galreno.util.VolleySingleton;
import com.galreno.view.pullToRefreshAndLoad.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {
    /**
     * Full class name, used as the log tag for the lifecycle messages below.
     */
    private final String TAG = getClass().getName();
    private RequestQueue requestQueue=null;
    /**
     * Endpoint posted to with uid and offset; replies carry a Code string and a Data array of
     * picture objects.
     */
    private static final String follow_url = "http://www.galreno.com/api/index.php/v1/follow/getpicture";
    private ListView lv_follow;
    private FollowAdapter adapter;
    private Context context;
    /**
     * Set from the follow count in initViews; true once a first load has been started.
     */
    private boolean hasFollow= false;
    private View followLayout;
    /**
     * Backing list passed by reference to FollowAdapter, so edits made here appear after
     * notifyDataSetChanged.
     */
    List<FollowBean> followBeanList = new ArrayList<>();
    private PullToRefreshLayout pullToRefreshLayout;
    private TextView no_follow_text;
    /**
     * True only while a gesture started the current request, telling the success callback to close
     * the header or footer; the first load from initViews leaves it false, so no finish call is
     * made for that one.
     */
    private boolean isHeaderOrFooterShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_follow, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Held for the error Toast in getFollowData; followLayout is the view returned from
        // onCreateView.
        context = getActivity();
        followLayout = getView();
        // 获取RequestQueue单例对象
        requestQueue = VolleySingleton.getVolleySingleton(JituApplication.getMyContext()).getRequestQueue();
        initViews();
    }

    /**
     * Wires the refresh layout and adapter, then chooses between the empty state and the first
     * network load; it must run after onCreateView because it looks up views inside followLayout.
     */
    private void initViews() {
        pullToRefreshLayout = (PullToRefreshLayout) followLayout.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        lv_follow = (ListView) followLayout.findViewById(R.id.lv_follow);
        adapter = new FollowAdapter(getActivity(), followBeanList,lv_follow);
        lv_follow.setAdapter(adapter);

        // The follow count is stored on User as a string: null or empty counts as zero, and
        // anything else is parsed, so a non-numeric value throws NumberFormatException. For
        // example "3" gives 3 and starts a load, while "" or "0" takes the empty branch.
        int follow_number = 0;
        if (User.getInstance().getFollow()!= null && User.getInstance().getFollow().length() >0) {
            follow_number = Integer.parseInt(User.getInstance().getFollow());
        }
        if (follow_number == 0) {
            hasFollow = false;
            followBeanList.clear();
            adapter.notifyDataSetChanged();
            // listener is only set through setChangeFragmentListener, so that call has to happen
            // before onActivityCreated for this branch to work.
            listener.changeFragment();
        } else {
            hasFollow = true;
            // Offset 0 with isRefresh false makes getFollowData clear the list before appending
            // the first page.
            getFollowData(0, false);
        }
    }
    
    
    /**
     * Pull-down handler: after 500 ms on a Handler bound to the calling thread's Looper, it marks
     * the header as shown and rereads the follow count. With no follows it closes the header,
     * empties the list and switches fragment; otherwise it requests offset 0 in refresh mode so
     * only items newer than the current top are prepended.
     */
    @Override
    public void onRefresh(PullToRefreshLayout refreshLayout) {
        // 下拉刷新操作
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isHeaderOrFooterShow = true;
                String num= "0";
                if (User.getInstance().getFollow()!= null && User.getInstance().getFollow().length() >0) {
                  num =  User.getInstance().getFollow();
                }
                // The count is compared as text here, so only the exact string "0", or a missing
                // value mapped to "0", takes the empty branch.
                if ("0".equals(num)) {
                    if (isHeaderOrFooterShow)
                    {
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        isHeaderOrFooterShow=false;
                    }
                    followBeanList.clear();
                    adapter.notifyDataSetChanged();
                    listener.changeFragment();
                } else {
                    getFollowData(0, true);
                }
            }
        },500);
    }

    /**
     * Pull-up handler mirroring onRefresh, but it closes the footer in the empty case and
     * otherwise asks for the next page using the list size as offset, e.g. 20 loaded items gives
     * offset 20.
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isHeaderOrFooterShow = true;
                String num= "0";
                if (User.getInstance().getFollow()!= null && User.getInstance().getFollow().length() >0) {
                    num =  User.getInstance().getFollow();
                }
                if ("0".equals(num)) {
                    if (isHeaderOrFooterShow)
                    {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        isHeaderOrFooterShow=false;
                    }
                    followBeanList.clear();
                    adapter.notifyDataSetChanged();
                    listener.changeFragment();
                } else {
                    int num1 = followBeanList.size();
                    getFollowData(num1, false);
                }
            }
        },500);
    }

    /**
     * Posts uid and offset and parses the reply in Volley's main-thread callback. Code "0" with a
     * non-empty Data array updates followBeanList, an empty array shows a no-more toast, and the
     * other handled codes only log or toast. The success path then closes an open header or
     * footer, while the error path always reports FAIL to both.
     */
    public void getFollowData(final int offset, final boolean isRefresh) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, follow_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("网络请求成功...");
                System.out.println(s);
                try {
                    JSONObject ret = new JSONObject(s);
                    String Code = ret.getString("Code");
                    // Only the codes tested below get handling; any other value falls through with
                    // no list change.
                    if ("1000".equals(Code)) {
                        System.out.println("参数错误！");
                    } else if ("1002".equals(Code)) {
                        System.out.println("获取失败,不存在该用户个人信息！");
                        Toast.makeText(context, "获取失败,不存在该用户个人信息！", Toast.LENGTH_SHORT).show();
                    } else if ("0".equals(Code)) {
                        System.out.println("获取成功！");
                        JSONArray dataArray = ret.getJSONArray("Data");
                        if (dataArray.length() != 0 ) {
                            // Captured before the list changes so a refresh can tell where
                            // already-shown items begin.
                            String topImageUrl = null;
                            if (isRefresh && followBeanList.size() > 0) {
                                topImageUrl = followBeanList.get(0).follow_img_url;
                            }
                            // A first load (offset 0, not a refresh) replaces whatever was listed;
                            // a refresh keeps the list and a load-more appends to it.
                            if (offset == 0 && !isRefresh) {
                                followBeanList.clear();
                            }
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject data = dataArray.getJSONObject(i);
                                FollowBean followBean = new FollowBean();
                                // getString throws JSONException on any missing key, which aborts
                                // the rest of the page: items already added stay in the list and
                                // notifyDataSetChanged below is skipped.
                                followBean.follow_nickname = data.getString("nickname");
                                followBean.follow_portrait_url = data.getString("head_pic_path");
                                followBean.follow_uid = data.getString("uid");
                                followBean.follow_pic_id = data.getString("id");
                                followBean.follow_theme = data.getString("theme");
                                followBean.follow_theme_id = data.getString("jt_theme_id");
                                followBean.follow_time = data.getString("time");
                                followBean.follow_describe = data.getString("content");
                                followBean.follow_img_url = data.getString("original_pic");
                                followBean.follow_level = data.getString("level");
                                followBean.follow_like_number = data.getString("praise_count");
                                if (!isRefresh) {
                                    followBeanList.add(followBean);
                                } else {
                                    // Refresh merge keeps reply order by inserting at index i
                                    // until an item matches the old top image. Example: list
                                    // [C,B,A] and reply [E,D,C,...] puts E at 0 and D at 1, then
                                    // stops at C, giving [E,D,C,B,A]. A match at i 0 means nothing
                                    // new; with an empty list topImageUrl is null, so every item
                                    // is inserted.
                                    if (followBean.follow_img_url.equals(topImageUrl)) {
                                        if (i == 0) {
                                            Toast.makeText(JituApplication.getMyContext(),
                                                    "没有更多了！", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    } else {
                                        followBeanList.add(i, followBean);
                                    }
                                }
                            }

                            adapter.notifyDataSetChanged();

                        } else {
                            Toast.makeText(JituApplication.getMyContext(),
                                    "没有更多了！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only gesture-started requests close the layout; calling both finish methods lets
                // one code path serve refresh and load-more alike.
                if (isHeaderOrFooterShow)
                {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    isHeaderOrFooterShow=false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("网络请求失败...");
                // Errors close both header and footer unconditionally and clear the flag.
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                isHeaderOrFooterShow=false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("uid", User.getInstance().getUid());
                System.out.println("用户id：" + User.getInstance().getUid());
                map.put("offset", String.valueOf(offset));
                System.out.println("offset：" + String.valueOf(offset));
                return map;
            }
        };
        // 设置请求标签
        stringRequest.setTag("GET_PIC_TAG");
        // The queue is the app-wide singleton; the tag set above lets onStop cancel just these
        // picture requests.
        requestQueue.add(stringRequest);
    }

    /**
     * 设置ChangeFragmentListener
     */
    public void setChangeFragmentListener(ChangeFragmentListener listener) {
        this.listener = listener;
    }
    /**
     * Null until setChangeFragmentListener is called; used by the empty-state branches in
     * initViews, onRefresh and onLoadMore.
     */
    private ChangeFragmentListener listener;
    /**
     * Callback the host implements to swap this fragment out when the user follows nobody.
     */
    public interface ChangeFragmentListener {
        void changeFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking with MobclickAgent; this onPageStart is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("FollowFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FollowFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        // 取消网络请求
        requestQueue.cancelAll("GET_PIC_TAG");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }
}
