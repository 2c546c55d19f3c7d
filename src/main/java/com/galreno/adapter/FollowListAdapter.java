/*
 * Shows a list of users with avatar, name and a relation icon, and lets a click on the icon change
 * the follow relation through a POST. getView stores each row's position on its icon and makes the
 * adapter the icon's click listener. onClick sends the item's current state as the request model
 * and records the position in change. The response handler rewrites the item's state and icon,
 * stores the returned access token and adjusts the signed-in user's follow count. Callers can read
 * the rewritten list and the clicked positions through getList and getChange.
 */
package com.galreno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.galreno.bean.FollowFans;
import com.galreno.bean.User;
import com.galreno.util.VolleySingleton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowListAdapter extends BaseAdapter implements View.OnClickListener {


    private static final String cancel_follow_url = "https://www.photoapp.example/api/index.php/v1/follow/send";
    private Context context;
    private List<FollowFans> list;
    private ImageLoader mNewImageLoader;
    /**
     * Positions whose icon was clicked. They are added at click time, before any answer, and once
     * per click, so a position can repeat.
     */
    private List<Integer> change = new ArrayList<>();

    public FollowListAdapter(Context context, List<FollowFans> list) {
        this.context = context;
        this.list = list;
        mNewImageLoader = ImageLoader.getInstance();
        requestQueue = VolleySingleton.getVolleySingleton(context).getRequestQueue();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // The holder is created and the views are looked up only for a newly inflated row.
        if (v == null) {
            Helper h = new Helper();
            v = LayoutInflater.from(context).inflate(R.layout.item_follow_list, null);
            h.head= (ImageView) v.findViewById(R.id.follow_head);
            h.name= (TextView) v.findViewById(R.id.follow_name);
            h.state= (ImageView) v.findViewById(R.id.follow_state);
            v.setTag(h);
        }
        Helper h= (Helper) v.getTag();

        // The position tag is refreshed on every bind, so a recycled icon reports the row it now
        // shows.
        h.state.setTag(position);
        h.state.setOnClickListener(this);

        // A null or empty head URL shows the default portrait instead of loading anything.
        if (list.get(position).getHead()!=null&&list.get(position).getHead().length()!=0) {
            mNewImageLoader.displayImage(list.get(position).getHead(), h.head);
        }else {
            h.head.setImageResource(R.drawable.default_portrait);
        }
        h.name.setText(list.get(position).getName());

        // "" hides the icon, while "0", "1" and "2" show the follow, followed and follow_each
        // drawables. Switching on a null state throws NullPointerException. Any other value leaves
        // the icon as the recycled row had it.
        switch (list.get(position).getState()) {
            case"":
                h.state.setVisibility(View.GONE);
                break;
            case "0":
                h.state.setVisibility(View.VISIBLE);
                h.state.setImageResource(R.drawable.follow);
                break;
            case "1":
                h.state.setVisibility(View.VISIBLE);
                h.state.setImageResource(R.drawable.followed);
                break;
            case "2":
                h.state.setVisibility(View.VISIBLE);
                h.state.setImageResource(R.drawable.follow_each);
                break;
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.follow_state:
                // The row index comes from the tag set in getView.
                int p=(Integer)v.getTag();
                ImageView s= (ImageView) v;
                // Only states "0", "1" and "2" send a request, and each passes its own state
                // string as the model.
                switch (list.get(p).getState()) {
                    case "0":
                        ChangeFollow("0",p,s);
                        change.add(p);
                        break;
                    case "1":
                        ChangeFollow("1",p,s);
                        change.add(p);
                        break;
                    case "2":
                        ChangeFollow("2",p,s);
                        change.add(p);
                        break;
                }
                break;
        }

    }


    public List<FollowFans> getList() {
        return list;
    }
    public List<Integer> getChange() {
        return change;
    }
    /**
     * Though declared after the constructor, this initializer runs before the constructor body, so
     * the queue assigned there is kept.
     */
    private RequestQueue requestQueue = null;

    /**
     * Posts username, model, accessToken and the item's uid as follow_id. Codes 1000 and 1050 only
     * show a toast, while 1051 and 1052 force the item to state "1" or "0". Any other code counts
     * as success: it saves the new access token and applies new_relation to the item, its icon and
     * the follow count. Parse errors and network failures are only printed.
     */
    private void ChangeFollow(final String change, final int position, final ImageView view) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, cancel_follow_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("网络请求成功...");
                System.out.println(s);
                try {
                    JSONObject ret = new JSONObject(s);
                    String Code = ret.getString("Code");
                    if ("1000".equals(Code)) {
                        System.out.println("参数错误！");
                        Toast.makeText(context,"参数错误！",Toast.LENGTH_SHORT).show();
                    } else if ("1051".equals(Code)) {
                        System.out.println("关注失败，该用户已被关注！");
                        Toast.makeText(context,"关注失败，该用户已被关注！",Toast.LENGTH_SHORT).show();
                        // The server says the user is already followed, so the icon is synced to
                        // followed without changing the follow count.
                        list.get(position).setState("1");
                        view.setImageResource(R.drawable.followed);
                    } else if ("1052".equals(Code)) {
                        System.out.println("取关失败，该用户未被关注！");
                        Toast.makeText(context,"取关失败，该用户未被关注！",Toast.LENGTH_SHORT).show();
                        list.get(position).setState("0");
                        view.setImageResource(R.drawable.follow);
                    } else if ("1050".equals(Code)) {
                        System.out.println("用户未登录！");
                        Toast.makeText(context,"用户未登录！",Toast.LENGTH_SHORT).show();
                    } else {
                        System.out.println("关注/取关成功！");
                        Toast.makeText(context,"关注/取关成功！",Toast.LENGTH_SHORT).show();
                        // The returned token replaces the stored one and is read by the next
                        // request's getParams.
                        User.getInstance().setAccessToken(ret.getString("accessToken"));
                        // new_relation "0" lowers the stored follow count by one, while "1" and
                        // "2" raise it. For example, "12" with "2" becomes "13". Any other value
                        // changes nothing beyond the token. The stored count must parse as an int.
                        switch (ret.getString("new_relation")) {
                            case "0":
                                list.get(position).setState("0");
                                view.setImageResource(R.drawable.follow);
                                //更新关注数量
                                //关注数-1
                                int num0 = Integer.parseInt(User.getInstance().getFollow());
                                num0--;
                                User.getInstance().setFollow(String.valueOf(num0));
                                break;
                            case "1":
                                list.get(position).setState("1");
                                view.setImageResource(R.drawable.followed);
                                //更新关注数量
                                //关注数+1
                                int num1 = Integer.parseInt(User.getInstance().getFollow());
                                num1++;
                                User.getInstance().setFollow(String.valueOf(num1));
                                break;
                            case "2":
                                list.get(position).setState("2");
                                view.setImageResource(R.drawable.follow_each);
                                //更新关注数量
                                //关注数+1
                                int num2 = Integer.parseInt(User.getInstance().getFollow());
                                num2++;
                                User.getInstance().setFollow(String.valueOf(num2));
                                break;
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
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", User.getInstance().getAccount());
                map.put("model", change);
                map.put("accessToken", User.getInstance().getAccessToken());
                map.put("follow_id", list.get(position).getUid());
                return map;
            }
        };
        //给请求设置Tag
        stringRequest.setTag("CHANGE_FOLLOW_TAG");
        requestQueue.add(stringRequest);
    }
    /**
     * Row view holder stored as the row view's tag.
     */
    class Helper{
        ImageView head;//头像
        TextView name;//姓名
        ImageView state;//关注状态
    }
}
