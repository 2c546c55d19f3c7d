/*
 * Discovery screen: a list of themes headed by an auto-advancing banner carousel. onCreateView
 * wires the views and sends a banner GET and the first theme-page POST; their responses fill
 * bannerBeanList and findList, which the two adapters display. While the fragment is resumed, a
 * timer task advances the carousel every 5 s. BannerListener wraps the padding pages at either end
 * back to real pages and keeps the indicator dots in step. Pull-down refresh reloads both the
 * banner and the first page of themes, load-more appends themes from the current list size, and
 * every request shares one tag that onStop cancels.
 */
package com.galreno.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.activity.SearchFriends;
import com.galreno.adapter.BannerAdapter;
import com.galreno.adapter.FindListAdapter;
import com.galreno.app.JituApplication;
import com.galreno.bean.BannerBean;
import com.galreno.bean.FindListBean;
import com.galreno.bean.SingleImageItemBean;
import com.galreno.util.VolleySingleton;
import com.galreno.view.pullToRefreshAndLoad.PullToRefreshLayout;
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

public class FindFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener{
    private final String TAG = getClass().getName();

    private View find_listview_header;
    private ListView find_listview;
    private Context mContext;
    private ViewPager mViewPager;
    private BannerAdapter mAdapter;
    private LinearLayout mLinearLayout;
    private BannerListener bannerListener;
    private TimerTask mTimerTask;
    private PullToRefreshLayout pullToRefreshLayout;
    
    private RequestQueue requestQueue = null;
    
    private static final String banner_url = "http://www.picture-app.example/api/index.php/v1/ad/get";
    private static final String find_url = "http://www.picture-app.example/api/index.php/v1/theme/getpicture";

    /**
     * Replaced with a fresh list on each banner response that has data; it is never merged.
     */
    private List<BannerBean> bannerBeanList;
    /**
     * Shared with mListAdapter and changed in place, so notifyDataSetChanged is enough to show
     * updates.
     */
    private List<FindListBean> findList = new ArrayList<FindListBean>();
    private FindListAdapter mListAdapter;

    /**
     * Index of the enabled indicator dot, which is always the real page position minus 1.
     */
    private int pointIndex = 0;
    /**
     * Lives for the whole fragment; each onResume schedules a new task on it, and only onDestroy
     * cancels it.
     */
    private Timer mTimer = new Timer();
    /**
     * Runs the delayed wrap jumps of BannerListener on the main thread.
     */
    private Handler mHandler = new Handler();;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_find, container, false);
        //获取Volley对象
        requestQueue = VolleySingleton.getVolleySingleton(JituApplication.getMyContext()).getRequestQueue();
        mContext = getActivity();
        // Inflated without a parent so it can be added as the list header; the banner pager and
        // the dot container live inside it.
        find_listview_header = LayoutInflater.from(mContext).inflate(R.layout.activity_find_header, null);
        //初始化控件
        find_listview = (ListView) rootView.findViewById(R.id.find_listview);
        find_listview.addHeaderView(find_listview_header);
        mLinearLayout = (LinearLayout) find_listview_header.findViewById(R.id.points);
        mViewPager = (ViewPager) find_listview_header.findViewById(R.id.viewpager);
        //设置标题栏
        TextView title_center = (TextView) rootView.findViewById(R.id.title_center);
        title_center.setText("发现");
        ImageView title_right = (ImageView) rootView.findViewById(R.id.title_right);
        title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	   			Intent intent = new Intent();
	            intent.setClass(mContext, SearchFriends.class);
	            startActivity(intent);
			}
		});
        //初始化数据
        getBannerData();
        getListViewData(0,false);
        pullToRefreshLayout = (PullToRefreshLayout)rootView.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        Handler handler = new Handler();

        // The adapter reads findList itself rather than a copy.
        mListAdapter = new FindListAdapter(mContext, findList, handler, 3);
        find_listview.setAdapter(mListAdapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
		super.onResume();
	    // Timer tasks run on the Timer's own thread, so each tick posts to the UI thread to move
	    // the ViewPager. Moving past the last real page lands on a padding page, which
	    // BannerListener wraps back to page 1.
	    mTimerTask = new TimerTask() {
	        @Override
	        public void run() {
	            getActivity().runOnUiThread(new Runnable() {
	                public void run() {
	                    if(mViewPager!=null){
	                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
	                    }
	                }
	            });
	        }
	    };
	    // The first tick comes at once and then every 5000 ms. onPause cancels the task, which is
	    // why each resume builds a new one.
	    mTimer.schedule(mTimerTask, 0, 5000);
        MobclickAgent.onPageStart("FindFragment");
	}
    
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        //下拉刷新操作
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getBannerData();
                // Refreshing asks for offset 0 and overwrites the shown themes by index rather
                // than clearing the list.
                getListViewData(0,true);
            }
        }, 500);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        //加载更多操作
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The offset equals the number of themes already shown, so the next page continues
                // from there.
                int offset = findList.size();
                getListViewData(offset,false);
            }
        }, 500);
    }

    /**
     * A plain GET with no parameters that rebuilds the carousel, its dots and its listener on
     * success.
     */
    private void getBannerData(){
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, banner_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("Banner网络请求成功...");
                System.out.println(s);
                try {
                    JSONObject ret = new JSONObject(s);
                    String Code = ret.getString("Code");
                    // Only Code "0" with a non-empty Data array changes anything; otherwise the
                    // current pages and dots are left untouched.
                    if ("0".equals(Code) && ret.getJSONArray("Data").length() > 0){ // 没有广告时不显示轮播
                        System.out.println("Banner获取成功！");
                        JSONArray dataArray = ret.getJSONArray("Data");
                        bannerBeanList = new ArrayList<BannerBean>();
                        for( int i=0; i<dataArray.length(); i++){
                            JSONObject data = dataArray.getJSONObject(i);
                            BannerBean mBean = new BannerBean();
                            mBean.title = data.getString("title");
                            mBean.content = data.getString("content");
                            mBean.thumb_pic_url = data.getString("thumb_path");
                            mBean.web_url = data.getString("original_path");
                            bannerBeanList.add(mBean);
                        }

                        // The dots are rebuilt, one per banner: 20×20 px with a 10 px left margin
                        // and all disabled, so the single enabled dot marks the current page.
                        mLinearLayout.removeAllViews();
                        for (int i=0; i< bannerBeanList.size(); i++) {
                            View v = new View(mContext);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                            params.leftMargin = 10;
                            v.setBackgroundResource(R.drawable.point_background);
                            v.setLayoutParams(params);
                            v.setEnabled(false);
                            mLinearLayout.addView(v);
                        }

                        mAdapter = new BannerAdapter(mContext,bannerBeanList);
                        mViewPager.setAdapter(mAdapter);

                        bannerListener = new BannerListener();
                        mViewPager.setOnPageChangeListener(bannerListener);
                        // Position 1 is the first real banner, which matches dot 0.
                        mViewPager.setCurrentItem(1);
                        // Marks the dot at pointIndex as current.
                        mLinearLayout.getChildAt(pointIndex).setEnabled(true);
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
        });
        stringRequest.setTag("FIND_TAG");
        requestQueue.add(stringRequest);
    }

    /**
     * Offset is the start index sent to the server. With refresh set, reply items overwrite
     * existing entries by index instead of being appended.
     */
    private void getListViewData(final int offset, final boolean refresh){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, find_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                System.out.println("Find网络请求成功...");
                System.out.println(s);
                try {
                    JSONObject ret = new JSONObject(s);
                    String Code = ret.getString("Code");
                    // "1000" is only logged, and only "0" changes the list; with any other code
                    // the list stays as it is, but the indicators are still finished below.
                    if ("1000".equals(Code)){
                        System.out.println("参数错误！");
                    }else if("0".equals(Code)){
                        JSONArray dataArray = ret.getJSONArray("Data");
                        for(int i=0; i<dataArray.length(); i++){
                            JSONObject data = dataArray.getJSONObject(i);

                            FindListBean mBean = new FindListBean();
                            mBean.find_theme_id = data.getString("id");
                            mBean.find_theme_url = data.getString("theme_thumb_pic");
                            mBean.find_theme_name = data.getString("theme");
                            mBean.find_theme_desc = data.getString("content");
                            mBean.state = data.getString("state");
                            mBean.find_grid_list = new ArrayList<SingleImageItemBean>();

                            // Each theme carries its own picture array, stored as the grid items
                            // for that row.
                            JSONArray picArray = data.getJSONArray("picture");
                            System.out.println("发现页横向："+picArray);
                            for (int j=0; j< picArray.length(); j++){
                                JSONObject pic = picArray.getJSONObject(j);
                                SingleImageItemBean gBean = new SingleImageItemBean();
                                gBean.pic_id = pic.getString("id");
                                gBean.thumb_pic_url = pic.getString("thumb_pic");
                                mBean.find_grid_list.add(gBean);
                            }
                            // For example, with 5 themes shown: a 3-item refresh reply replaces
                            // items 0–2 and keeps 3–4, while a 7-item reply replaces 0–4 and
                            // appends 5–6.
                            if(!refresh){
                                findList.add(mBean);
                            }else if(i < findList.size()){
                                findList.set(i,mBean);
                            }else{
                                findList.add(mBean);
                            }
                        }
                        mListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both indicators are finished whichever gesture started the request, and also
                // after a JSON parse failure.
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("网络请求失败...");
                // A network failure ends both indicators with FAIL and leaves findList unchanged.
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The offset is the only parameter sent.
                map.put("offset",""+offset);
                return map;
            }
        };
        stringRequest.setTag("FIND_TAG");
        requestQueue.add(stringRequest);
    }

    /**
     * Maps pager positions onto banners and dots. Positions 1 to getListCount() are the real
     * pages; anything below or above them is a padding page.
     */
    class BannerListener implements ViewPager.OnPageChangeListener {
        /**
         * Target page for the delayed, non-animated jump that r performs.
         */
        int mpos;
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // With a count of 1 or less, no wrapping is done and the dots are not touched.
            if (mAdapter.getCount() > 1) {
                // Jump from the padding pages at either end back to the matching real page
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(mpos, false);
                    }
                };
                // For example, with 3 banners: position 0 jumps to 3 and lights dot 2, and
                // position 4 jumps to 1 and lights dot 0. The 200 ms delay lets the swipe settle
                // before the silent jump.
                if (position < 1) {
                    position = mAdapter.getListCount();
                    mpos = position;
                    mHandler.postDelayed(r, 200);
                } else if (position > mAdapter.getListCount()) {
                    position = 1;
                    mpos = position;
                    mHandler.postDelayed(r, 200);
                }
                int newPointIndex = position - 1;
                // Enables the new dot and disables the old one, then records it, so exactly one
                // dot stays enabled.
                if (newPointIndex != pointIndex) {
                    mLinearLayout.getChildAt(newPointIndex).setEnabled(true);
                    mLinearLayout.getChildAt(pointIndex).setEnabled(false);
                    pointIndex = newPointIndex;
                }
            }
        }
    }
    
	@Override
    public void onPause() {
		super.onPause();
		 // Stops auto-advance while paused; the Timer itself stays alive for the next onResume.
		 mTimerTask.cancel();
		 MobclickAgent.onPageEnd("FindFragment");
    }
    @Override
    public void onStop() {
		super.onStop();
        // Cancels pending banner and theme requests alike, since both use this tag.
        requestQueue.cancelAll("FIND_TAG");
    }
	
    @Override
    public void onDestroy() {
    	Log.e(TAG, "onDestroy");
		super.onDestroy();
		mTimer.cancel(); // 轮播的计时线程随页面结束
    }
	
}
