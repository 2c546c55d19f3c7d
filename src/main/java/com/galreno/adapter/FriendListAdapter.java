/*
 * Binds a list of FriendFind records to rows that show an avatar, a nickname and a relation icon,
 * and turns taps on that icon into a POST that changes the follow relation. getView recycles rows
 * through a Helper holder and stores the row position as the icon's tag. onClick reads that tag
 * back and passes the current relation code to ChangeFollow. The response handler updates both the
 * shared list entry and the tapped ImageView, and adjusts the access token and follow count held
 * by the User singleton. Relation codes are strings "0", "1" and "2", drawn with the follow,
 * followed and follow_each images.
 */
package com.galreno.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.bean.FriendFind;
import com.galreno.bean.User;
import com.galreno.util.VolleySingleton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide datas for listView
 */
public class FriendListAdapter extends BaseAdapter implements View.OnClickListener{
    private static final String TAG = "FriendListAdapter";
    private Context context;
    private List<FriendFind> list;

    /**
     * Taken once in the constructor from VolleySingleton, so the requests from every row go into
     * this one queue.
     */
    private RequestQueue requestQueue = null;
    /**
     * One endpoint serves both follow and unfollow; the model parameter sent in getParams carries
     * the current relation.
     */
    private static final String cancel_follow_url = "https://www.photoapp.example/api/index.php/v1/follow/send";
    private ImageLoader mImageLoader;

    public FriendListAdapter(Context c ,List<FriendFind> l){
        context = c;
        list = l;
        requestQueue =  VolleySingleton.getVolleySingleton(c).getRequestQueue();
        mImageLoader = ImageLoader.getInstance();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position gives null here and id 0 below, so code that needs a row's data must read
        // the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Helper help = null;
        Log.e(TAG,"Context = "+context);
        // A row is inflated only when no recycled view is passed in; the Helper tag caches the
        // child lookups so recycled rows skip findViewById.
        if(convertView==null){
            help = new Helper();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend_list,null);
            help.head = (ImageView) convertView.findViewById(R.id.friend_head);
            help.name = (TextView) convertView.findViewById(R.id.friend_name);
            help.state = (ImageView)convertView.findViewById(R.id.friend_state);
            convertView.setTag(help);
        }

        help = (Helper) convertView.getTag();
        // The position tag is rewritten on every bind because a recycled view still carries the
        // position of the row it showed before, and onClick reads this tag to find the entry.
        help.state.setTag(position);
        help.state.setOnClickListener(this);

        // The head path must not be null; an empty path falls back to the default portrait instead
        // of calling the image loader.
        if(list.get(position).getHeadPicPath().length()>0){
            mImageLoader.displayImage(list.get(position).getHeadPicPath(),help.head);
        }else{
            help.head.setImageResource(R.drawable.default_portrait);
        }
        help.name.setText(list.get(position).getNickname());
        // A relation other than "0", "1" or "2" matches no case and leaves the icon as it was.
        switch (list.get(position).getRelation()){
            case "0":
                help.state.setImageResource(R.drawable.follow);
                break;
            case "1":
                help.state.setImageResource(R.drawable.followed);
                break;
            case "2":
                help.state.setImageResource(R.drawable.follow_each);
                break;
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.friend_state:
                // The cast relies on getView having stored an Integer position in this view's tag.
                int position = (Integer)v.getTag();
                ImageView view = (ImageView)v;
                // Change relationship
                switch (list.get(position).getRelation()){
                    case "0":
                        ChangeFollow("0",position,view);
                        break;
                    case "1":
                        ChangeFollow("1",position,view);
                        break;
                    case "2":
                        ChangeFollow("2",position,view);
                        break;
                    default:return;
                }
            default:
                break;
        }
    }

    /**
     * Send request to server
     * @param change
     * @param position
     * @param view
     */
    private void ChangeFollow(String change , final int position , final ImageView view) {
        // Volley delivers this callback on the main thread by default, which is why the toasts and
        // ImageView updates can run directly here.
        final StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, cancel_follow_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("网络请求成功...");
                System.out.println(response);
                try {
                    JSONObject ret = new JSONObject(response);
                    String Code = ret.getString("Code");
                    // For code 1051 the server reports the user as already followed, so the local
                    // entry and icon are set to followed. Code 1052 is the reverse case and sets
                    // them to not followed.
                    if("1000".equals(Code)){ // Parameter Error
                        System.out.println("参数错误！");
                        Toast.makeText(context,"参数错误！",Toast.LENGTH_SHORT).show();
                    }else if("1051".equals(Code)){ // Follow Failed
                        System.out.println("关注失败，该用户已被关注！");
                        Toast.makeText(context,"关注失败，该用户已被关注！",Toast.LENGTH_SHORT).show();
                        //change state
                        list.get(position).setRelation("1");
                        view.setImageResource(R.drawable.followed);
                    }else if("1052".equals(Code)){ // Unfollow Failed
                        System.out.println("取关失败，该用户未被关注！");
                        Toast.makeText(context,"取关失败，该用户未被关注！",Toast.LENGTH_SHORT).show();
                        // change state
                        list.get(position).setRelation("0");
                        view.setImageResource(R.drawable.follow);
                    }else if("1050".equals(Code)){ // User didn't login
                        System.out.println("用户未登录！");
                        Toast.makeText(context,"用户未登录！",Toast.LENGTH_SHORT).show();
                    }else{
                        System.out.println("关注/取关成功！");
                        Toast.makeText(context,"关注/取关成功！",Toast.LENGTH_SHORT).show();
                        // Any code not matched above counts as success. A missing accessToken or
                        // new_relation throws JSONException, which is caught below, so the row is
                        // left unchanged. The token is still kept if only new_relation is missing.
                        User.getInstance().setAccessToken(ret.getString("accessToken"));
                        // change state of item
                        int code;
                        // An unknown new_relation maps to -1, which matches no case below, so the
                        // row and the follow count stay as they are.
                        switch (ret.getString("new_relation")){
                            case "0":code = 0;break;
                            case "1":code = 1;break;
                            case "2":code = 2;break;
                            default:code=-1;
                        }
                        // Example: with a follow count of "12", new_relation "1" or "2" stores
                        // "13" and "0" stores "11". Both 1 and 2 add one because either means the
                        // user now follows this person.
                        switch (code){
                            case 0:
                                list.get(position).setRelation("0");
                                view.setImageResource(R.drawable.follow);
                                // getFollow must hold a decimal integer string for parseInt to
                                // succeed.
                                int l0 = Integer.parseInt(User.getInstance().getFollow());
                                User.getInstance().setFollow(String.valueOf(l0 - 1));
                                break;
                            case 1:
                                list.get(position).setRelation("1");
                                view.setImageResource(R.drawable.followed);
                                int l1 = Integer.parseInt(User.getInstance().getFollow());
                                User.getInstance().setFollow(String.valueOf(l1 + 1));
                                break;
                            case 2:
                                list.get(position).setRelation("2");
                                view.setImageResource(R.drawable.follow_each);
                                int l2 = Integer.parseInt(User.getInstance().getFollow());
                                User.getInstance().setFollow(String.valueOf(l2 + 1));
                               break;
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed; no toast is shown and the row keeps its old
                    // state.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only printed; the relation, icon and follow count are not
                // touched.
                System.out.println("网络请求失败...");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds the body when it sends the request, so the User values and
                // list.get(position) are read at that moment, and the position must still be valid
                // in the list.
                Map<String, String> map = new HashMap<>();
                // User account
                map.put("username", User.getInstance().getAccount());
                // Model, the current relation
                map.put("model", change);
                // Token
                map.put("accessToken", User.getInstance().getAccessToken());
                // Follow ID
                map.put("follow_id",list.get(position).getUid());
                return map;

            }
        };
        // Set tag
        stringRequest.setTag("CHANGE_FOLLOW_TAG");
        // Add to RequestQueue
        requestQueue.add(stringRequest);
    }

    /**
     * Holds the three child views of one row and is stored as the row's tag for reuse.
     */
    class Helper{
        ImageView head;
        TextView name;
        ImageView state;
    }
}
