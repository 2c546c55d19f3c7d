/*
 * Lets the signed-in user set a new password after confirming a six-digit code. onCreate generates
 * a code, posts it with the account to the check-code endpoint, and enables the resend button
 * after ten seconds. A text watcher on both inputs enables the change button only while both are
 * non-empty. On change, the typed code is compared with the locally stored checkpin. On a match
 * the new password and typed code are posted, and a success Code updates the User singleton and
 * the saved password before the activity finishes. Each resend replaces checkpin, so only the
 * newest code matches.
 */
package com.galreno.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.galreno.bean.User;
import com.galreno.util.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Activity implements View.OnClickListener, TextWatcher {

    private final String TAG = getClass().getName();
    private EditText edpin, new_password;
    private Button btn_retry, btn_change;
    private TextView account;
    /**
     * Code made by the latest sendCheckCode call; the change button compares the typed code
     * against it.
     */
    private String checkpin;
    private Context context;

    private RequestQueue requestQueue = null;
    private static final String checkcode_url = "https://www.picshare.example/api/index.php/v1/chuanglan/getcheckcode";
    private static final String change_password_url = "https://www.picshare.example/api/index.php/v1/user/modifypassword";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);

        init();
        context = ChangePassword.this;
        requestQueue = VolleySingleton.getVolleySingleton(getApplicationContext()).getRequestQueue();

        edpin = (EditText) findViewById(R.id.check_pin);
        new_password = (EditText) findViewById(R.id.new_password);
        btn_retry = (Button) findViewById(R.id.get_pin);
        btn_change = (Button) findViewById(R.id.change_password_yes);
        account = (TextView) findViewById(R.id.user_phone);
        account.setText(User.getInstance().getAccount());

        // Both buttons start disabled: change waits for the text watcher, and resend waits for the
        // delayed enable below.
        btn_change.setEnabled(false);
        btn_change.setOnClickListener(this);
        btn_retry.setEnabled(false);
        btn_retry.setOnClickListener(this);

        edpin.addTextChangedListener(this);
        new_password.addTextChangedListener(this);

        //发送第一次验证码
        sendCheckCode();
        // The Handler is created on the main thread, so the runnable re-enables resend there after
        // 10000 ms, that is 10 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_retry.setEnabled(true);
            }
        }, 10000);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Both inputs share this watcher, so it rereads both fields instead of using the editable
        // argument; for example, a typed code with an empty password keeps the button disabled.
        if (StringUtils.isNotEmpty(edpin.getText().toString()) && StringUtils.isNotEmpty(new_password.getText().toString())) {
            btn_change.setEnabled(true);
        } else {
            btn_change.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.get_pin:
                Toast.makeText(this, "已重新发送验证码", Toast.LENGTH_SHORT).show();

                // Disabling first blocks repeated taps until the ten-second timer fires again.
                btn_retry.setEnabled(false);
                // This makes a new checkpin, so a code received from an earlier send no longer
                // matches.
                sendCheckCode();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn_retry.setEnabled(true);
                    }
                }, 10000);

                break;
            case R.id.change_password_yes:
                //验证码验证
                if (String.valueOf(edpin.getText()).equals(checkpin)) {
                    Toast.makeText(this, "验证成功", Toast.LENGTH_SHORT).show();
                    changePassword();
                } else {
                    Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    private void init() {
        ImageView img = (ImageView) findViewById(R.id.title_left);
        img.setOnClickListener(onClick);
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText("密码拯救鸡");
        TextView right = (TextView) findViewById(R.id.title_right);
        // INVISIBLE hides the right title item but keeps its space in the title bar.
        right.setVisibility(View.INVISIBLE);
    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    ChangePassword.this.finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //发送验证码请求
    public void sendCheckCode() {

        checkpin = getRandom(); // 每次发送一个验证码，网络重试时不再换
        // getParams reads checkpin when the request is built, so the value assigned just above is
        // the one sent.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, checkcode_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        // The response body is not inspected; the local checkpin is kept whether
                        // or not the send succeeded.
                        System.out.println("网络请求成功...");

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                //请求失败
                System.out.println("网络请求失败...");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("username", User.getInstance().getAccount());
                map.put("checkcode", checkpin);

                return map;
            }
        };

        stringRequest.setTag("CHECKCODE_TAG");
        requestQueue.add(stringRequest);
    }

    //发送更新密码请求
    private void changePassword() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, change_password_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        System.out.println("网络请求成功...");
                        System.out.println(s);

                        try {
                            JSONObject ret = new JSONObject(s);
                            String Code = ret.getString("Code");
                            // Only Code "0" counts as success; any other code shows a failure
                            // toast and leaves the activity open for another try.
                            if ("0".equals(Code)) {
                                System.out.println("修改密码成功！");
                                // 自动登录读取的密码也要更新
                                User.getInstance().setPassword(new_password.getText().toString());
                                // commit writes the preference synchronously on the main thread
                                // before the toast and finish.
                                getSharedPreferences("user", MODE_PRIVATE).edit()
                                        .putString("password", new_password.getText().toString()).commit();
                                Toast.makeText(context, "修改密码成功！", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                System.out.println("修改密码失败！");
                                Toast.makeText(context, "修改密码失败！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks Code, gives no toast and
                            // leaves the activity open.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                //请求失败
                System.out.println("网络请求失败...");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("username", User.getInstance().getAccount());
                map.put("newPassword", new_password.getText().toString());
                map.put("checkcode", edpin.getText().toString()); // 由服务器核对验证码

                return map;
            }
        };

        stringRequest.setTag("CHANGE_PASSWORD_TAG");
        requestQueue.add(stringRequest);
    }

    //产生随机数,位数可以改变
    public String getRandom() {
        // Nine distinct digits from 1 to 9; zero never appears.
        String[] beforeShuffle = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9"};
        //将数组转化为list集合
        List list = Arrays.asList(beforeShuffle);
        //使用Collections的shuffle方法进行随机排序
        Collections.shuffle(list, new SecureRandom());
        // Arrays.asList is backed by the array, so the shuffle above permutes beforeShuffle
        // itself, and joining it gives a nine-character permutation.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
        }
        String afterShuffle = sb.toString();
        // substring(1, 7) takes the characters at indexes 1 to 6, so the code is always six
        // distinct nonzero digits; a shuffle of 382915647 gives 829156.
        String result = afterShuffle.substring(1, 7);
        return result;
    }

    @Override
    public void onResume() {

        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart(TAG); // 统计页面
        // 友盟统计
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(TAG);
        // Ends the page and session timing that onResume started, so every resume is paired with a
        // pause.
        MobclickAgent.onPause(this);

    }


}
