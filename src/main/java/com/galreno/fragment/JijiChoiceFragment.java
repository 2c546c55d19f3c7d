/*
 * Shows one page of up to twelve selectable characters taken from a serialized JijiPage argument,
 * with a large preview of the current one. Tapping a thumbnail makes it current (c_jiji) and
 * setInfo refreshes the preview, star text and action button; the button then sends either a
 * choose or an unlock POST through the shared Volley queue, chosen by the current state. A
 * successful reply updates per-account SharedPreferences, the host JijiChoiceActivity and the User
 * singleton, so the host activity must be that class. Instances must come from newInstance,
 * because onCreate reads the page from the arguments.
 */
package com.galreno.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.galreno.activity.JijiChoiceActivity;
import com.galreno.bean.Jiji;
import com.galreno.bean.JijiPage;
import com.galreno.bean.User;
import com.galreno.util.VolleySingleton;
import com.galreno.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JijiChoiceFragment extends Fragment {
	/**
	 * Filled row by row in onCreateView, so list position i matches position i of the page's list.
	 */
	private ArrayList<ImageView> jiji_image = new ArrayList<ImageView>();
	private JijiPage mPage;//当前页面	
	private Jiji c_jiji = null;//当前选中的鸡鸡
	private Button go;
	private RequestQueue requestQueue = null;
	private ImageView choiced;//选中的大图
	private TextView name,level;//选中鸡鸡名称和星级
	//选择鸡鸡请求服务器数据的url
	private static final String choose_jiji_url = "https://www.photo-service.example/api/index.php/v1/chick/set";
	//解锁鸡鸡请求服务器数据的url
	private static final String unlock_jiji_url = "https://www.photo-service.example/api/index.php/v1/chick/unlock";
	//对应页面的鸡鸡
	private ImageView jiji_1_1,jiji_1_2,jiji_1_3,
						jiji_2_1,jiji_2_2,jiji_2_3,
						jiji_3_1,jiji_3_2,jiji_3_3,
						jiji_4_1,jiji_4_2,jiji_4_3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestQueue = VolleySingleton.getVolleySingleton(getActivity())
				.getRequestQueue();
		// Requires the "Page" argument set by newInstance; a fragment created any other way has no
		// arguments and fails here.
		mPage = (JijiPage) getArguments().getSerializable("Page");		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_jiji_choice, container, false);
		jiji_image.clear(); // 重建视图时不留旧视图

		jiji_1_1 = (ImageView)v.findViewById(R.id.jiji_1_1);
		jiji_1_2 = (ImageView)v.findViewById(R.id.jiji_1_2);
		jiji_1_3 = (ImageView)v.findViewById(R.id.jiji_1_3);
		jiji_2_1 = (ImageView)v.findViewById(R.id.jiji_2_1);
		jiji_2_2 = (ImageView)v.findViewById(R.id.jiji_2_2);
		jiji_2_3 = (ImageView)v.findViewById(R.id.jiji_2_3);
		jiji_3_1 = (ImageView)v.findViewById(R.id.jiji_3_1);
		jiji_3_2 = (ImageView)v.findViewById(R.id.jiji_3_2);
		jiji_3_3 = (ImageView)v.findViewById(R.id.jiji_3_3);
		jiji_4_1 = (ImageView)v.findViewById(R.id.jiji_4_1);
		jiji_4_2 = (ImageView)v.findViewById(R.id.jiji_4_2);
		jiji_4_3 = (ImageView)v.findViewById(R.id.jiji_4_3);
		
		// Insertion order is the index used by JijiClickListener and by the image lookup after a
		// purchase, so it must follow the page list order.
		jiji_image.add(jiji_1_1);//向全局变量中添加集合元素
		jiji_image.add(jiji_1_2);
		jiji_image.add(jiji_1_3);
		jiji_image.add(jiji_2_1);
		jiji_image.add(jiji_2_2);
		jiji_image.add(jiji_2_3);
		jiji_image.add(jiji_3_1);
		jiji_image.add(jiji_3_2);
		jiji_image.add(jiji_3_3);
		jiji_image.add(jiji_4_1);
		jiji_image.add(jiji_4_2);
		jiji_image.add(jiji_4_3);
		
		choiced = (ImageView)v.findViewById(R.id.choiced_jiji);
		name = (TextView)v.findViewById(R.id.jiji_name);
		level = (TextView)v.findViewById(R.id.jiji_star_level);
		go = (Button)v.findViewById(R.id.choice_yes);
		
		// The first entry is preselected, so a page must hold at least one entry.
		c_jiji = mPage.getJijis().get(0);
		setInfo();
		
		// The page may hold fewer than twelve entries; unused image views keep their layout
		// content and get no listener, but more than twelve would run past this list.
		for(int i=0;i<mPage.getJijis().size();i++){
			jiji_image.get(i).setImageResource(mPage.getJijis().get(i).getPic());
			// Entries in state "2", the ones the button buys through the unlock request, are
			// tinted dark; the tint is cleared after a successful purchase.
			if("2".equals(mPage.getJijis().get(i).getState()))
				jiji_image.get(i).setColorFilter(getResources().getColor(R.color.jiji_dark_color));
			jiji_image.get(i).setOnClickListener(new JijiClickListener(i));//给鸡鸡添加监听器
		}
		// 为了区分是选择还是解锁
		go.setOnClickListener(new View.OnClickListener() {
		@Override
				public void onClick(View v) {
					if(c_jiji != null){
						switch(c_jiji.getState()){
							case "1":
								choosejiji();
								break;
							case "2":
								buyjiji();
								break;
							case "0":
							default:
								break;
						}
					}
				}
			});
		return v;
	}
	
	public static JijiChoiceFragment newInstance(JijiPage mypage){//传入对应的鸡鸡页面
		Bundle args = new Bundle();
		args.putSerializable("Page", mypage);
		JijiChoiceFragment fragment = new JijiChoiceFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	
	public void setInfo(){//设置当前选中的jiji的信息
		choiced.setImageResource(c_jiji.getPic());
		name.setText(c_jiji.getName());
		level.setText(c_jiji.getStar_level());
		
		// The raw star level is replaced by 1 to 5 star glyphs; any other value keeps the raw text
		// set above.
		switch (c_jiji.getStar_level()){
			case "1":
				level.setText("★");
				break;
			case "2":
				level.setText("★★");
				break;
			case "3":
				level.setText("★★★");
				break;
			case "4":
				level.setText("★★★★");
				break;
			case "5":
				level.setText("★★★★★");
				break;
		}
		
		// State "0" shows the already-deployed label, "1" the deploy label, "2" the price with the
		// coin unit; other states leave the previous button text.
		switch (c_jiji.getState()){
			case "0":
				go.setText("已出战");
				break;
			case "1":
				go.setText("出战");
				break;
			case "2":
				go.setText(c_jiji.getPrice()+"几币");
				break;
		}
	}
	// 请求购买鸡鸡
	public void buyjiji() {
		// Parameters are built in getParams when Volley assembles the body, so they read c_jiji as
		// it is at that moment.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				unlock_jiji_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				System.out.println("网络请求成功...");
				System.out.println(s);
				try {
					JSONObject ret = new JSONObject(s);
					String Code = ret.getString("Code");
					// 1000 only logs; 1001 and 1002 show a plain toast; 1005 shows the error toast
					// and opens WXEntryActivity with a cleared task; every other code is handled
					// as a successful purchase.
					if ("1000".equals(Code)) {
						System.out.println("参数错误！");
					} else if ("1001".equals(Code)) {
						System.out.println("几币不足！");
						Toast.makeText(getActivity(),
								"几币不足！", Toast.LENGTH_SHORT).show();
					} else if ("1002".equals(Code)) {
						System.out.println("解锁失败！");
						Toast.makeText(getActivity(),
								"解锁失败！", Toast.LENGTH_SHORT).show();
					} else if ("1005".equals(Code)) {
						System.out.println("操作失败，该用户未登录！");

						View toast_view = View.inflate(getActivity(),
								R.layout.toast_send_heart, null);
						ImageView toast_img = (ImageView) toast_view
								.findViewById(R.id.toast_img);
						TextView toast_text = (TextView) toast_view
								.findViewById(R.id.toast_text);
						toast_img.setImageResource(R.drawable.hud_error);
						toast_text.setText("操作失败，该用户未登录！");

						Toast toast = new Toast(getActivity());
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setView(toast_view);
						toast.show();

						//跳转到登录页面
						Intent intent = new Intent();
						intent.setClass(getActivity(), WXEntryActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					} else {
						System.out.println("购买成功！");

						View toast_view = View.inflate(getActivity(),
								R.layout.toast_send_heart, null);
						ImageView toast_img = (ImageView) toast_view
								.findViewById(R.id.toast_img);
						TextView toast_text = (TextView) toast_view
								.findViewById(R.id.toast_text);
						toast_img.setImageResource(R.drawable.hud_success);
						toast_text.setText("购买成功！");

						Toast toast = new Toast(getActivity());
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setView(toast_view);
						toast.show();
						
						String chick_id = ret.getString("chick_id"); // 购买的鸡鸡id
						// State is kept per account in a preferences file named account plus
						// "jiji_state", keyed by chick id.
						SharedPreferences pref = getActivity()
								.getSharedPreferences(
										User.getInstance().getAccount()
												+ "jiji_state", 0);// 创建pref
						SharedPreferences.Editor editor = pref.edit();// 开启存储
						
						 //购买成功
						 editor.putString(chick_id, "1"); // 改当前选中的鸡鸡的状态 
						 editor.commit();
						 ((JijiChoiceActivity)getActivity()).changeJijiState(chick_id, "1");
						 // The local balance is reduced by the price without a server value, e.g.
						 // coin "30" and price 10 become "20".
						 int jibi = Integer.parseInt(User.getInstance().getCoin());  
						 User.getInstance().setCoin(String.valueOf(jibi -c_jiji.getPrice()));
						 // Characters 2 and 3 of the returned id are read as the grid index, e.g.
						 // an id with "05" there clears the tint on the sixth image.
						 jiji_image.get(Integer.parseInt(chick_id.substring(2,4))).clearColorFilter();
						 go.setText("出战");	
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
				map.put("accessToken", User.getInstance().getAccessToken());
				map.put("chick_id", c_jiji.getChick_id());
				map.put("price",String.valueOf(c_jiji.getPrice()));
				return map;
			}
		};
		// The tag lets onDestroy cancel this request by the same string.
		stringRequest.setTag("UNLOCK_JIJI_TAG");
		requestQueue.add(stringRequest);
	}

	
	
	
	//选择jiji
	public void choosejiji()
	{			
			StringRequest stringRequest = new StringRequest(Request.Method.POST, choose_jiji_url, 
				    new Response.Listener<String>() {
				        @Override
				        public void onResponse(String s){
					        System.out.println("网络请求成功...");					        
					        try {
								JSONObject ret= new JSONObject(s);								
								String Code = ret.getString("Code");
								if("1000".equals(Code)){
									System.out.println("参数错误！");
								}else if("1005".equals(Code)){
									System.out.println("操作失败，该用户未登录！");
									
									View toast_view = View.inflate(getActivity(), R.layout.toast_send_heart, null);	
									ImageView toast_img = (ImageView) toast_view.findViewById(R.id.toast_img);
									TextView toast_text = (TextView) toast_view.findViewById(R.id.toast_text);
									toast_img.setImageResource(R.drawable.hud_error);
									toast_text.setText("操作失败，该用户未登录！");
			
									Toast toast = new Toast(getActivity());
									toast.setDuration(Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.setView(toast_view);
									toast.show(); 
									
									Intent intent = new Intent();
									intent.setClass(getActivity(), WXEntryActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);					
								}else{
									System.out.println("选择成功！");									
									
									View toast_view = View.inflate(getActivity(), R.layout.toast_send_heart, null);	
									ImageView toast_img = (ImageView) toast_view.findViewById(R.id.toast_img);
									TextView toast_text = (TextView) toast_view.findViewById(R.id.toast_text);
									toast_img.setImageResource(R.drawable.hud_success);
									toast_text.setText("选择几几成功！");
			
									Toast toast = new Toast(getActivity());
									toast.setDuration(Toast.LENGTH_SHORT); 
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.setView(toast_view);
									toast.show();								
									
									// The reply carries a new access token that replaces the
									// stored one below.
									String accessToken = ret.getString("accessToken");
									String chick_id = ret.getString("chick_id");
									
									SharedPreferences pref = getActivity().getSharedPreferences(User.getInstance().getAccount()+"jiji_state", 0);//创建pref
									SharedPreferences.Editor editor = pref.edit();//开启存储
									
									// The previously deployed id is read from User before
									// setChick_id overwrites it, so the old entry goes back to "1"
									// and the new one becomes "0".
									editor.putString(User.getInstance().getChick_id(), "1");
									editor.putString(chick_id, "0"); // 修改被选鸡鸡和选中的鸡鸡状态
									editor.commit();
									
									((JijiChoiceActivity)getActivity()).changeJijiState(chick_id, "0");
									((JijiChoiceActivity)getActivity()).changeJijiState(User.getInstance().getChick_id(), "1");
								
									User.getInstance().setAccessToken(accessToken);
									User.getInstance().setChick_id(chick_id);
									
									go.setText("已出战");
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
				            map.put("accessToken", User.getInstance().getAccessToken());
				            map.put("chick_id", c_jiji.getChick_id());
				            return map;
				        }
				    };
				    // Cancelled in onDestroy through this tag.
				    stringRequest.setTag("CHOOSE_JIJI_TAG");
				    requestQueue.add(stringRequest);
			}
	@Override
	public void onResume() {
	    super.onResume();
	    // Page start and the page end in onPause form one pair for the analytics page record.
	    MobclickAgent.onPageStart("JijiChoiceFragment"); //统计页面
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("JijiChoiceFragment");
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // 离开后回调里已没有Activity
	    requestQueue.cancelAll("UNLOCK_JIJI_TAG");
	    // Tags must match those given in buyjiji and choosejiji, or their callbacks still run
	    // after destruction.
	    requestQueue.cancelAll("CHOOSE_JIJI_TAG");
	}
		


	
	/**
	 * Remembers one thumbnail's position so a tap selects the page entry at the same index.
	 */
	class JijiClickListener implements View.OnClickListener{//自定义一个监听器
		private int k;
		JijiClickListener(int k){//接受参数i，表示点击的是第几只鸡鸡
			this.k = k;
		}
		@Override
		public void onClick(View v) {
			// Only changes the preview and button; nothing is sent until the button is pressed.
			c_jiji = mPage.getJijis().get(k);
			setInfo();//改变选中的鸡鸡
		}
	}
}
