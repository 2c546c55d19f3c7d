/*
 * Lists the users followed by the user whose uid the host activity received in its Intent, paged
 * from a POST endpoint through the shared Volley queue. onCreateView builds the list, adapter and
 * click handler and fires the first request at offset 0. Both refresh interfaces it implements,
 * PullToRefreshLayout's onRefresh/onLoadMore and MyRefreshListView's onRefresh/onLoad, reach
 * getFollowData after 500 ms: a refresh prepends entries newer than the current top uid, and a
 * load-more appends from an offset equal to the list size. Tapping a row opens PersonVisitor for
 * that uid, and onStop cancels pending requests by tag.
 */
package com.galreno.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.activity.PersonVisitor;
import com.galreno.adapter.FollowListAdapter;
import com.galreno.app.JituApplication;
import com.galreno.bean.FollowFans;
import com.galreno.bean.User;
import com.galreno.util.VolleySingleton;
import com.galreno.view.MyRefreshListView;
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

public class FollowListFragment extends Fragment implements MyRefreshListView.IRefreshListener, PullToRefreshLayout.OnRefreshListener {
    private final String TAG = "FollowListFragment2";
    private RequestQueue requestQueue = null;

    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView listView;
    /**
     * Created fresh in each onCreateView and shared with FollowListAdapter, so edits show after
     * notifyDataSetChanged.
     */
    private List<FollowFans> follows;
    private FollowListAdapter followListAdapter;
    /**
     * Replies carry a Code string and a Data array of user objects with uid, nickname,
     * head_pic_path and relation.
     */
    private static final String follow_url = "http://www.galreno.com/api/index.php/v1/follow/get";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_follow_list, container, false);
        // List and adapter are rebuilt on every view creation, so a recreated view starts empty
        // and reloads from offset 0.
        follows = new ArrayList<FollowFans>();
        followListAdapter = new FollowListAdapter(getActivity(),follows);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        listView = (PullableListView) view.findViewById(R.id.mrl_follow);
        listView.setAdapter(followListAdapter);
        // position indexes follows directly, and the row's uid is the extra PersonVisitor
        // receives.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              Intent intent = new Intent(getActivity(),PersonVisitor.class);
                intent.putExtra("uid",follows.get(position).getUid());
                startActivity(intent);
            }
        });
        // The queue must be assigned before the first load below, since getFollowData adds its
        // request to requestQueue.
        requestQueue = VolleySingleton.getVolleySingleton(getActivity().getApplicationContext()).getRequestQueue();
        getFollowData(0,false);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels queued or in-flight follow requests so their callbacks are not delivered after
        // the fragment stops; every request built here carries this tag.
        requestQueue.cancelAll("GET_FOLLOW_TAG");
    }

    /**
     * PullToRefreshLayout pull-down: refresh from offset 0 after a 500 ms delay.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFollowData(0, true);
            }
        },500);

    }

    /**
     * Pull-up: the next page starts at the current list size, e.g. 15 loaded rows asks for offset
     * 15.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int num = follows.size();
                getFollowData(num,false);

            }
        },500);
    }

    /**
     * Same behaviour as the PullToRefreshLayout handlers, provided for MyRefreshListView's
     * IRefreshListener interface.
     */
    @Override
    public void onRefresh() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFollowData(0, true);
            }
        },500);
    }

    @Override
    public void onLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int num = follows.size();
                getFollowData(num,false);
            }
        },500);
    }

    /**
     * Any Code other than "1000" is read as success and must carry a Data array; otherwise
     * getJSONArray throws and the catch only prints the trace. A first load at offset 0 appends
     * without clearing, so it relies on follows being empty at that point.
     */
    private void getFollowData(final int offset, final boolean isRefresh) {
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, follow_url, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            System.out.println("网络请求成功...");
                                            System.out.println(s);
                                            try {
                                                JSONObject ret = new JSONObject(s);
                                                String Code = ret.getString("Code");
                                                if ("1000".equals(Code)) {
                                                    System.out.println("参数错误！");
                                                } else {
                                                    JSONArray dataArray = ret.getJSONArray("Data");
                                                    if (dataArray.length() != 0 ) {
                                                        // Uid of the current first row; refresh merging
                                                        // stops once the reply reaches this uid again.
                                                        String topUid = null;
                                                        if (isRefresh && follows.size() > 0) {
                                                            topUid = follows.get(0).getUid();
                                                        }
                                                        for (int i = 0; i < dataArray.length(); i++) {
                                                            JSONObject data = dataArray.getJSONObject(i);
                                                            FollowFans followFans = new FollowFans();
                                                            followFans.setUid(data.getString("uid"));
                                                            followFans.setName(data.getString("nickname"));
                                                            followFans.setHead(data.getString("head_pic_path"));
                                                            followFans.setState(data.getString("relation"));
                                                            if (!isRefresh) {
                                                                follows.add(followFans);
                                                            } else {
                                                                // Refresh merge keeps reply order: with rows [u3,u2]
                                                                // and reply [u5,u4,u3], u5 goes to index 0, u4 to
                                                                // index 1, and the loop stops at u3. A match at
                                                                // index 0 means nothing new and shows the no-more
                                                                // toast; a null topUid (empty list) never matches,
                                                                // so the whole reply is inserted.
                                                                if (followFans.getUid().equals(topUid) ) {
                                                                    if (i == 0) {
                                                                        Toast.makeText(JituApplication.getMyContext(),
                                                                                "没有更多了！", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                    break;
                                                                } else {
                                                                    follows.add(i,followFans);
                                                                }
                                                            }
                                                        }

                                                        followListAdapter.notifyDataSetChanged();

                                                    } else {
                                                        Toast.makeText(JituApplication.getMyContext(),
                                                                "没有更多了！", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // No flag here, so both finish methods run after every
                                            // successful response, including the first load and
                                            // calls from MyRefreshListView.
                                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            System.out.println("网络请求失败...");
                                            // A network or server error reports FAIL to both
                                            // header and footer.
                                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                        }
                                    }
                                    ) {
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> map = new HashMap<String, String>();

                                            map.put("uid",getActivity().getIntent().getStringExtra("uid"));
                                            if (getActivity().getIntent().getStringExtra("uid").equals(User.getInstance().getUid())){
                                                map.put("model","0");
                                            }else {
                                                map.put("model","1");
                                                map.put("username",User.getInstance().getAccount());
                                            }

                                            map.put("offset",String.valueOf(offset));
                                            return map;
                                        }
                                    };
                                    // 设置请求标签
                                    stringRequest.setTag("GET_FOLLOW_TAG");

        // Added to the app-wide queue; the tag set above ties it to cancelAll in onStop.
        requestQueue.add(stringRequest);

        }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking via MobclickAgent, ended in onPause.
        MobclickAgent.onPageStart("FollowListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FollowListFragment");
    }
}
