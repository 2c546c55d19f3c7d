package com.galreno.bean;

/**
 * One PK battle seen from both sides. Counts and ids stay strings, so callers must parse them and
 * handle null or non-numeric values.
 */
public class MyPKStatesItemBean {
	public String pk_state;// pk状态
	public String pk_id;// pk对战的id
	public String left_count;// 左鸡的点赞数
	public String left_desc;// 左鸡的文字描述
	public String left_level; // 左鸡的level
	public String left_img_url; // 左鸡的图片地址
	public String left_por;// 左用户的头像地址
	public String left_username;// 左用户的昵称
	public String left_uid;// 左用户的uid
	public String left_pic_id;// 左鸡的pic_id
	/**
	 * Five chicken-type slots per side, numbered 1 to 5. Any of them may be null.
	 */
	public String left1_chicken;// 左1鸡的种类
	public String left2_chicken;// 左2鸡的种类
	public String left3_chicken;// 左3鸡的种类
	public String left4_chicken;// 左4鸡的种类
	public String left5_chicken;// 左5鸡的种类
	public String right_count;// 右鸡的点赞数
	public String right_desc;// 右鸡的文字描述
	public String right_level;// 右鸡的level
	public String right_img_url;// 右鸡的图片地址
	public String right_por;// 右用户的头像地址
	public String right_username;// 右用户的昵称
	public String right_uid;// 右用户的uid
	public String right_pic_id;// 右鸡的pic_id
	public String right1_chicken;// 右鸡的种类
	public String right2_chicken;// 右鸡的种类
	public String right3_chicken;// 右鸡的种类
	public String right4_chicken;// 右鸡的种类
	public String right5_chicken;// 右鸡的种类
}
