/*
 * Binds daily task beans into list rows and lets the user claim a reward by tapping a row's state
 * label. getView fills each row through a ViewHolder and picks the label text and colour from
 * isCompleted and isAwarded. The adapter itself is the label's click listener and finds the row
 * through the position stored in the label's tag. A claim POSTs the uid and task number with
 * Volley, switches the label to finished at once and shows a dialog. When the response Code is
 * anything but "1000", the task's coin value is added to the User singleton's balance.
 */
package com.galreno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.galreno.activity.RoundCornerDialog;
import com.galreno.bean.DailyTaskItemBean;
import com.galreno.bean.User;
import com.galreno.util.VolleySingleton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日任务列表项Adapter适配器
 */
public class DailyTaskAdapter extends BaseAdapter implements View.OnClickListener {

    private List<DailyTaskItemBean> mBeanList;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Holder for the row currently being bound. It is reassigned on every getView call, so it is
     * only meaningful inside that call.
     */
    private ViewHolder viewHolder = null;
    private ImageLoader mNewImageLoader;
    private ListView mListView;
    /**
     * Endpoint for claiming a task reward; the POST form carries uid and number.
     */
    private static final String task_complete_url = "http://www.photo-app.example/api/index.php/v1/mission/finish";
    private RequestQueue requestQueue = null;
    private RoundCornerDialog mDialog;

    public DailyTaskAdapter(Context context, List<DailyTaskItemBean> list,ListView listView) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mListView = listView;
        this.mBeanList = list;
        this.mNewImageLoader = ImageLoader.getInstance();
        initVolleyRequest();
    }

    private void initVolleyRequest(){
        // Takes the shared request queue from the Volley singleton, built on the application
        // context.
        requestQueue = VolleySingleton.getVolleySingleton(context.getApplicationContext()).getRequestQueue();
    }

    @Override
    public int getCount() {
        return mBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row brings its holder in the tag, so only new rows are inflated and have
        // their views looked up.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_daily_task, null);
            viewHolder.mImage = (ImageView) convertView.findViewById(R.id.task_img);
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.task_title);
            viewHolder.mContent = (TextView) convertView.findViewById(R.id.task_describe);
            viewHolder.mCoin = (TextView) convertView.findViewById(R.id.task_reward);
            viewHolder.mTotal = (TextView) convertView.findViewById(R.id.task_total_num);
            viewHolder.mTimes = (TextView) convertView.findViewById(R.id.task_completed);
            viewHolder.mState = (TextView) convertView.findViewById(R.id.task_state);
            viewHolder.mXiegang = (TextView) convertView.findViewById(R.id.task_xiegang);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
            mNewImageLoader.displayImage(mBeanList.get(position).pic_path, viewHolder.mImage);

            viewHolder.mTitle.setText(mBeanList.get(position).title);
            viewHolder.mContent.setText(mBeanList.get(position).content);
            viewHolder.mCoin.setText(mBeanList.get(position).coin);


        // 最后一项不显示完成次数
        if (position!= (getCount()-1)){
            viewHolder.mTotal.setText(mBeanList.get(position).all);
            viewHolder.mTimes.setText(mBeanList.get(position).times);
            viewHolder.mXiegang.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.mTotal.setText("");
            viewHolder.mTimes.setText("");
            viewHolder.mXiegang.setVisibility(View.GONE);
        }

        // isCompleted "0" gives "未完成". Otherwise isAwarded "0" gives "领奖励" and "1" gives "已完成".
        // Any other isAwarded value leaves the text and colour from the row this view last showed.
        if ("0".equals(mBeanList.get(position).isCompleted)) {
            viewHolder.mState.setText("未完成");
            viewHolder.mState.setBackgroundResource(R.color.bg_task_quwancheng);
        } else {
            if ("0".equals(mBeanList.get(position).isAwarded)) {
                viewHolder.mState.setText("领奖励");
                viewHolder.mState.setBackgroundResource(R.color.bg_task_lingjiangli);
            } else {
                if ("1".equals(mBeanList.get(position).isAwarded)){
                    viewHolder.mState.setText("已完成");
                    viewHolder.mState.setBackgroundResource(R.color.bg_task_yiwancheng);
                }
            }
            }
        // The tag is rewritten on each bind, so a recycled label always points at its current
        // position.
        viewHolder.mState.setTag(position);
        viewHolder.mState.setOnClickListener(this);

        return convertView;
        }

    class ViewHolder {
        public ImageView mImage;
        public TextView mTitle;
        public TextView mContent;
        public TextView mCoin;
        public TextView mTotal;
        public TextView mTimes;
        public TextView mXiegang;
        public TextView mState;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.task_state:
                // Unboxes the Integer position stored as the tag in getView.
                int pos = (int)v.getTag();
                String award = mBeanList.get(pos).coin;
                TextView tv = (TextView) v;
                // The action is chosen by the label text, not by the bean's flags, and only the
                // "领奖励" case does anything.
                if ("未完成".equals(tv.getText().toString()))
                {

                }
                if ("已完成".equals(tv.getText().toString()))
                {

                }
                if ("领奖励".equals(tv.getText().toString()))
                {
                    // 只有可领奖励的任务才去领取，任务编号从1开始
                    completeTask(""+(pos+1), award);
                    // The label changes before any response arrives and stays changed even if the
                    // request fails. The bean is not updated, so a later rebind shows it from the
                    // bean fields again.
                    tv.setText("已完成");
                    tv.setBackgroundResource(R.color.bg_task_yiwancheng);
                    // The dialog's only handled button, lingjiangli_ok, just dismisses it.
                    mDialog = new RoundCornerDialog(context, R.style.MyDialog, null, 0, new RoundCornerDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.lingjiangli_ok:
                                    mDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    mDialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void completeTask(final String number, final String award){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, task_complete_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                System.out.println("网络请求成功...");
                System.out.println(s);
                try {
                    JSONObject ret = new JSONObject(s);
                    // getString throws JSONException if Code or Message is missing. The catch
                    // below then skips the coin update.
                    String Code = ret.getString("Code");
                    String Message = ret.getString("Message");
                    System.out.println("Message:"+Message);

                    // Code "1000" is shown as a parameter error; every other code is treated as
                    // success.
                    if("1000".equals(Code)) {
                        System.out.println("参数错误！");
                        Toast.makeText(context,"参数错误！",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Both values are parsed as ints and the sum is stored back as a string. A
                        // balance of "120" plus an award of "10" stores "130".
                        int coin = Integer.parseInt(User.getInstance().getCoin()) + Integer.parseInt(award);
                        User.getInstance().setCoin("" + coin);
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure only a log line is printed, and the coin balance is unchanged.
                System.out.println("网络请求失败...");
            }
        }
        ){
            @Override
            protected Map<String,String> getParams ()throws AuthFailureError {
                // Form fields: uid from the User singleton and the task number passed in.
                Map<String,String> map = new HashMap<String, String>();
                map.put("uid",User.getInstance().getUid());
                System.out.println("用户id："+User.getInstance().getUid());
                map.put("number",number);
                return map;
            }
        };

        // Tagging these requests lets them be cancelled as a group with the queue's
        // cancelAll("TASK_TAG").
        stringRequest.setTag("TASK_TAG");
        requestQueue.add(stringRequest);
    }
}
