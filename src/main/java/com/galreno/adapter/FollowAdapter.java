/*
 * Binds each followed picture's row in a ListView: it loads the picture and avatar through the
 * shared image loader, fills the text fields, colours the theme label by theme id and sizes the
 * picture area as a square as wide as the screen. Each row's ViewHolder is also that row's click
 * and touch listener, and it uses the row index stored by getView to open the picture's detail
 * screen or the poster's profile. Taps on the heart area raise the visible like count at once and
 * are batched through one Timer. A like post for the pending picture goes out five seconds after
 * its last tap, or sooner when a different picture is tapped. touchNum, touchTask and touchPicId
 * carry that batch between taps.
 */
package com.galreno.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.activity.Constant;
import com.galreno.activity.PersonVisitor;
import com.galreno.activity.PhotoDetailsActivity;
import com.galreno.bean.FollowBean;
import com.galreno.bean.User;
import com.galreno.util.VolleySingleton;
import com.galreno.view.floatHeart.HeartLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注项目适配器
 *
 */
public class FollowAdapter extends BaseAdapter {
    private static final String TAG = "FollowAdapter";
    //点赞url
    private static final String like_url = "http://www.photoapp.example/api/index.php/v1/picture/zan";
    private Context context;
    private RequestQueue requestQueue = null;
    private List<FollowBean> followBeanList;
    private LayoutInflater followInflater;
    private ImageLoader mNewImageLoader;
    private DisplayImageOptions options;
    /**
     * Taps counted but not yet posted; a batch task sets it back to 0 when it fires, and an early
     * flush for another picture sets it to 1.
     */
    private int touchNum = 0;
    /**
     * One Timer per adapter, running tasks on its own background thread, so postLike calls made
     * from batch tasks happen off the UI thread.
     */
    private Timer touchTimer = new Timer();
    /**
     * The batch task still waiting to fire; every counted tap cancels it and schedules a new one.
     */
    private TimerTask touchTask;
    private String touchPicId;//touchTask要点赞的图片
    /**
     * Used by touched to find the row view currently on screen for a given position.
     */
    private ListView lv_follow;
    public FollowAdapter(Context context, List<FollowBean> followBeanList, ListView lv_follow) {
        this.context = context;
        this.followBeanList = followBeanList;
        this.lv_follow = lv_follow;

        this.followInflater = LayoutInflater.from(context);
        initVolleyRequest();

        mNewImageLoader = ImageLoader.getInstance();
        // RGB_565 keeps 2 bytes per pixel instead of the 4 of ARGB_8888, halving decoded bitmap
        // memory at the cost of alpha.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 实例化volley相关变量
     * 特别注意，这里要使用ApplicationContext
     */
    private void initVolleyRequest() {
        requestQueue = VolleySingleton.getVolleySingleton(context.getApplicationContext()).getRequestQueue();
    }

    @Override
    public int getCount() {
        return this.followBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.followBeanList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Views are looked up and listeners attached only when a row is first inflated; recycled
        // rows take the holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            //加载自定义ListView每一项的布局
            convertView = followInflater.inflate(R.layout.item_follow_image, null);
            //关注图片
            viewHolder.fImg = (ImageView) convertView.findViewById(R.id.follow_image);
            //头像图片
            viewHolder.fPortrait = (ImageView) convertView.findViewById(R.id.follow_portrait);
            //关注的人用户名
            viewHolder.fId = (TextView) convertView.findViewById(R.id.follow_id);
            //关注时间
            viewHolder.fTime = (TextView) convertView.findViewById(R.id.follow_time);
            //关注图片描述
            viewHolder.fDescribe = (TextView) convertView.findViewById(R.id.follow_describe);
            //关注的人的等级
            viewHolder.fLevel = (TextView) convertView.findViewById(R.id.follow_level);
            //心跳的标志
            viewHolder.fHeart = (TextView) convertView.findViewById(R.id.follow_heart_flag);
            //主题
            viewHolder.fTheme = (TextView) convertView.findViewById(R.id.follow_theme);
            //人信息
            viewHolder.fPerson = (RelativeLayout) convertView.findViewById(R.id.follow_person);
            //点赞数
            viewHolder.fLikeNumber = (TextView) convertView.findViewById(R.id.fLikeNumber);

            // The holder is the listener for all three views, and onClick tells them apart by view
            // id.
            viewHolder.fPortrait.setOnClickListener(viewHolder);
            viewHolder.fPerson.setOnClickListener(viewHolder);//单击查看详情页

            viewHolder.mHeartLayout = (HeartLayout) convertView.findViewById(R.id.heart_layout);

            viewHolder.mHeartLayout.setOnClickListener(viewHolder);//中间的布局
            // The heart area gets both listener types: a plain click goes to onClick, a
            // HeartLayout touch to touched.
            viewHolder.mHeartLayout.setOnTouchListener(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //赋值操作
        String urlI = this.followBeanList.get(position).follow_img_url;
        String urlP = this.followBeanList.get(position).follow_portrait_url;
        // Placeholders go in before the asynchronous loads, so a recycled row does not show the
        // previous item's pictures while the new ones arrive.
        viewHolder.fImg.setImageResource(R.color.fight_pic_bg);
        viewHolder.fPortrait.setImageResource(R.drawable.pictures_no);
        mNewImageLoader.displayImage(urlI, viewHolder.fImg, options);
        mNewImageLoader.displayImage(urlP, viewHolder.fPortrait, options);
        viewHolder.fId.setText(this.followBeanList.get(position).follow_nickname);
        viewHolder.fTime.setText(this.followBeanList.get(position).follow_time);
        viewHolder.fDescribe.setText(this.followBeanList.get(position).follow_describe);
        viewHolder.fLevel.setText(this.followBeanList.get(position).follow_level);
        viewHolder.fLikeNumber.setText(this.followBeanList.get(position).follow_like_number);
        viewHolder.fTheme.setText(this.followBeanList.get(position).follow_theme);
        String theme_id = followBeanList.get(position).follow_theme_id;
        // The theme id must be a decimal integer string, or parseInt throws.
        int pos = Integer.parseInt(theme_id);
        // The remainder picks one of six colours. For example, id 14 gives 14 % 6 = 2 and so
        // theme2. A negative id gives a negative remainder, matches no case, and leaves the
        // background a recycled row already had.
        switch (pos % 6) {
            case 0:
                viewHolder.fTheme.setBackgroundResource(R.color.theme0);
                break;
            case 1:
                viewHolder.fTheme.setBackgroundResource(R.color.theme1);
                break;
            case 2:
                viewHolder.fTheme.setBackgroundResource(R.color.theme2);
                break;
            case 3:
                viewHolder.fTheme.setBackgroundResource(R.color.theme3);
                break;
            case 4:
                viewHolder.fTheme.setBackgroundResource(R.color.theme4);
                break;
            case 5:
                viewHolder.fTheme.setBackgroundResource(R.color.theme5);
                break;
        }
        //调整布局大小
        adjustSize(viewHolder.mHeartLayout);
        // The heart layout and the picture get the same square size.
        adjustSize(viewHolder.fImg);

        //调用触摸事件所用到的变量赋值
        viewHolder.pos = position;

        // viewHolder.pos was just set so a recycled holder acts on the item it now shows.
        return convertView;
    }

    class ViewHolder implements HeartLayout.OnTouchListener, View.OnClickListener {
        //关注图片
        public ImageView fImg;
        //头像图片
        public ImageView fPortrait;
        //关注的人用户名
        public TextView fId;
        //关注时间
        public TextView fTime;
        //关注图片描述
        public TextView fDescribe;
        //关注的人的等级
        public TextView fLevel;
        //心跳的标志
        public TextView fHeart;
        //主题
        public TextView fTheme;
        //点赞动画
        public HeartLayout mHeartLayout;
        //点赞数
        public TextView fLikeNumber;
        //人信息
        public RelativeLayout fPerson;

        /**
         * Row index written by getView on every bind; touched and onClick index followBeanList
         * with it.
         */
        public int pos;

        @Override
        public void touched() {
            // getChildAt counts only visible rows. With pos 7 and first visible position 5, this
            // is child 2. If the row has scrolled off, the result is null and the tap is neither
            // counted nor posted.
            View view = lv_follow.getChildAt(pos - lv_follow.getFirstVisiblePosition());
            if (view != null) {
                TextView fLikeNumber = (TextView) view.findViewById(R.id.fLikeNumber);
                // A row with empty like text counts nothing and schedules nothing.
                if (fLikeNumber.getText().toString() != null && fLikeNumber.getText().toString().length() > 0) {
                    // The count is read from and written to the on-screen TextView only; the
                    // FollowBean keeps its old follow_like_number.
                    int like_num0 = Integer.parseInt(fLikeNumber.getText().toString());
                    like_num0++;
                    fLikeNumber.setText(like_num0 + "");
                    touchNum++;
                    // 点赞的图片在点击时就定下，行被复用也不会变
                    final String picId = followBeanList.get(pos).follow_pic_id;
                    //先把之前的任务取消；若是另一张图片的，它的赞现在就发出
                    if (touchTask != null && touchTask.cancel() && !picId.equals(touchPicId)) {
                        // cancel() returns true only while the old task has not run. If it already
                        // ran, its count was sent and touchNum reset, so there is nothing to
                        // flush. touchNum already includes the current tap, so minus one is the
                        // old picture's count. For example, three taps on A and then one on B make
                        // touchNum 4, post A with 3, and restart at 1 for B.
                        postLike(touchPicId, touchNum - 1);
                        touchNum = 1;
                    }
                    // Remembered so the next tap can tell whether it targets a different picture.
                    touchPicId = picId;
                    touchTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The count is read when the task fires, so all taps on one picture
                            // inside the window go out together. For example, three taps within
                            // five seconds send one post with count 3.
                            postLike(picId, touchNum);
                            touchNum = 0;
                        }
                    };
                    // Because each tap cancels the previous task, the 5000 ms wait restarts from
                    // the latest tap.
                    touchTimer.schedule(touchTask, 5000);
                }
            }
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.heart_layout:
                    ((HeartLayout) v).callTouchAction();
                    break;
                case R.id.follow_person:
                    Intent intentP = new Intent(context, PhotoDetailsActivity.class);
                    // The detail screen receives the picture id under the key pic_id.
                    intentP.putExtra("pic_id", followBeanList.get(pos).follow_pic_id);
                    context.startActivity(intentP);
                    break;
                case R.id.follow_portrait:
                    Intent intent = new Intent(context, PersonVisitor.class);
                    // The profile screen receives the poster's id under the key uid.
                    intent.putExtra("uid", followBeanList.get(pos).follow_uid);
                    context.startActivity(intent);
                    break;
            }
        }
    }


    /**
     * 调整图片显示的大小
     */
    private void adjustSize(View v) {
        // The context must be an Activity, or the cast throws ClassCastException. Each call also
        // refreshes the screen size in Constant's static fields, which other code may read. On a
        // 1080 px wide screen the view gets 1080 × 1080 FrameLayout params.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Constant.displayWidth = displayMetrics.widthPixels;
        Constant.displayHeight = displayMetrics.heightPixels;
        FrameLayout.LayoutParams paramsI = new FrameLayout.LayoutParams(Constant.displayWidth, Constant.displayWidth);
        v.setLayoutParams(paramsI);
    }

    /**
     * Posts one batch of likes as uid, count and picture_id. A response Code of 1000 shows a
     * parameter-error toast, and any other code is only logged as success. Network failures are
     * only logged and not retried.
     */
    private void postLike(final String pic_id, final int touch_num) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, like_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("网络请求成功...");
                System.out.println(s);
                try {
                    JSONObject ret = new JSONObject(s);
                    String Code = ret.getString("Code");
                    if ("1000".equals(Code)) {
                        System.out.println("参数错误！");
                        Toast.makeText(context, "参数错误！", Toast.LENGTH_SHORT).show();
                    } else {
                        System.out.println("点赞成功！");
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
                map.put("uid", User.getInstance().getUid());
                System.out.println("用户id：" + User.getInstance().getUid());
                map.put("count", touch_num + "");
                map.put("picture_id", pic_id);
                System.out.println("pic_id：" + pic_id);
                return map;
            }
        };
        //给请求设置Tag
        stringRequest.setTag("FOLLOW_TAG");
        requestQueue.add(stringRequest);
    }
}
