/*
 * Shows a pageable list of a user's fans, taking the uid from the host activity's intent.
 * getFansData POSTs that uid with an offset, parses the JSON reply into FollowFans items and
 * writes them into the fanses list, which the adapter displays directly. Pull-down refresh asks
 * for offset 0 and puts only the fans not yet shown at the top, while load-more asks from the
 * current list size and appends. Tapping a row opens PersonVisitor for that fan. Requests carry a
 * tag so that onStop can cancel any still pending.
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
import com.galreno.adapter.FansListAdapter;
import com.galreno.app.JituApplication;
import com.galreno.bean.FollowFans;
import com.galreno.bean.User;
import com.galreno.util.VolleySingleton;
import com.galreno.view.pullToRefreshAndLoad.PullToRefreshLayout;
import com.galreno.view.pullToRefreshAndLoad.PullableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener{
    private PullableListView listView;
    private PullToRefreshLayout pullToRefreshLayout;
	private FansListAdapter adapter;
	/**
	 * Backing list shared with the adapter. It is only changed in place, so notifyDataSetChanged
	 * picks up every change without a new adapter.
	 */
	private ArrayList<FollowFans> fanses = new ArrayList<FollowFans>();
	private static final String fans_url = "http://www.picture-app.example/api/index.php/v1/fans/get";
	private RequestQueue requestQueue = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_follow_list, container, false);
        adapter = new FansListAdapter(getActivity(), fanses);

        listView = (PullableListView) view.findViewById(R.id.mrl_follow);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used as an index into fanses, and the fan's uid is
                // handed on as the "uid" extra.
                Intent intent = new Intent(getActivity(),PersonVisitor.class);
                intent.putExtra("uid", fanses.get(position).getUid());
                startActivity(intent);
            }
        });

        // The queue comes from the application-wide Volley singleton, so cancelling by tag is how
        // this fragment drops only its own requests.
        requestQueue = VolleySingleton.getVolleySingleton(getActivity().getApplicationContext()).getRequestQueue();
        // The first page is loaded as a plain append, starting from the empty list.
        getFansData(0,false);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any fans requests still pending under the tag set in getFansData, so their
        // responses no longer update this fragment's list.
        requestQueue.cancelAll("GET_FANS_TAG");
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        //下拉刷新操作
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Offset 0 with refresh set fetches the newest page and merges it at the top
                // instead of appending.
                getFansData(0,true);
            }
        },500);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        //加载更多操作
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The offset equals the number of fans already shown. For example, with 20 loaded
                // the server is asked for items starting at index 20.
                int offset = fanses.size();
                getFansData(offset,false);
            }
        },500);
    }

    /**
     * The offset is the server-side start index. Refresh chooses merge-at-top over append. Both
     * the success and the error listeners end the pull/load indicators.
     */
    private void getFansData(final int offset, final boolean refresh){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, fans_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("网络请求成功...");
                System.out.println(s);
                try {
                    JSONObject ret = new JSONObject(s);
                    String Code = ret.getString("Code");
                    // Code "1000" is only logged as a parameter error. The list is left unchanged,
                    // but the indicators are still finished below.
                    if ("1000".equals(Code)){
                        System.out.println("参数错误！");
                    } else {
                        JSONArray dataArray = ret.getJSONArray("Data");
                        if(dataArray.length() != 0 ){
                            // On refresh, new items are inserted at the top until the previous first fan (by uid) is reached
                            String head = null;
                            if(refresh && !fanses.isEmpty()){
                                head = fanses.get(0).getUid();
                            }
                            for (int i=0; i<dataArray.length(); i++){
                                JSONObject data = dataArray.getJSONObject(i);
                                FollowFans followFans = new FollowFans();
                                followFans.setUid(data.getString("uid"));
                                followFans.setName(data.getString("nickname"));
                                followFans.setHead(data.getString("head_pic_path"));
                                followFans.setState(data.getString("relation"));
                                if (!refresh){
                                    fanses.add(followFans);
                                }else{
                                    // For example, list [C, B, A] and reply [E, D, C, B]: E goes
                                    // in at 0, D at 1, and the loop stops at C, giving [E, D, C,
                                    // B, A]. If reply[0] is the old head there is nothing new, and
                                    // a toast says so. With an empty list, head stays null and the
                                    // whole reply is inserted.
                                    if (followFans.getUid().equals(head)){
                                        if(i == 0){
                                            Toast.makeText(JituApplication.getMyContext(),"没有更多了！",Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    }else{
                                        // Inserting at index i keeps the server's order among the
                                        // new fans, above the old ones.
                                        fanses.add(i,followFans);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            // An empty Data array means the server has nothing more at this
                            // offset.
                            Toast.makeText(JituApplication.getMyContext(),"没有更多了！",Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 刷新或加载完毕 需通知加载框 调用以下两个方法
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("网络请求失败...");
                // A network failure ends both indicators with FAIL and leaves the list unchanged.
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Sends the uid of the profile being viewed, read from the activity's "uid" extra.
                map.put("uid",getActivity().getIntent().getStringExtra("uid"));
                // Viewing your own fans sends model "0". For anyone else, model "1" is sent along
                // with the current user's account name.
                if(getActivity().getIntent().getStringExtra("uid").equals(User.getInstance().getUid())){
                    map.put("model","0");
                }else{
                    map.put("model", "1");
                    map.put("username", User.getInstance().getAccount());
                }
                map.put("offset", String.valueOf(offset));
                return map;
            }
        };
        // This tag is the one onStop cancels.
        stringRequest.setTag("GET_FANS_TAG");
        requestQueue.add(stringRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause.
        MobclickAgent.onPageStart("FansListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FansListFragment");
    }
}
