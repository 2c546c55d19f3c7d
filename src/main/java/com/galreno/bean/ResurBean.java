/*
 * Holds one revival-battle record: battle and picture ids, both like counts, the picture's level
 * and description, the liking user's name, id and avatar, the theme, a revived flag and four
 * opposing-chicken entries. The picture and avatar are kept both as URL strings and as Bitmaps.
 * Each is set on its own, and setting one never updates the other.
 */
package com.galreno.bean;

import android.graphics.Bitmap;

public class ResurBean {

	/**
	 * Kept as text, so a check for the 0/1 change must compare strings, not ints.
	 */
	private String resur_blood; // 复活战对战前的血量变化0/1
	private String resur_id; // 复活战的对战id
	private String resur_pic_id; // 复活战图片的id
	/**
	 * Like counts are text; parse them before comparing, since as strings "9" sorts after "10".
	 */
	private String left_count; // 左边鸡的点赞数
	private String right_count; // 右边鸡的点赞数
	private String resur_level;	//图片等级
	private String resur_desc;	//图片描述
	private String resur_username; //复活战中喜欢您的用户名
	private String resur_user_uid; //复活战中喜欢您的用户id
	private String resur_portrait; //复活战中喜欢您的用户头像图片url
	private String resur_image;		//复活战中您的图片url
	/**
	 * Theme id and theme name are separate fields and are set independently.
	 */
	private String theme_id;//主题id
	/**
	 * Decoded picture held in memory, apart from resur_image, so a caller that changes the URL
	 * must reload this too.
	 */
	private Bitmap resurImg;		//复活战中您的图片
	private String theme;	//主题名称
	/**
	 * Avatar bitmap, set independently of resur_portrait.
	 */
	private Bitmap resurPor;	//复活战中喜欢您的用户头像
	/**
	 * String flag rather than boolean, null until set.
	 */
	private String isResur;	//图片是否已经复活过
	/**
	 * Four opposing-chicken slots; each getter and setter pair touches only its own field.
	 */
	private String right1_chicken;	//对战鸡
	private String right2_chicken;
	private String right3_chicken;	//对战鸡
	private String right4_chicken;
	
	public String getResur_blood() {
		return resur_blood;
	}
	public void setResur_blood(String resur_blood) {
		this.resur_blood = resur_blood;
	}
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public String getResur_id() {
		return resur_id;
	}
	public void setResur_id(String resur_id) {
		this.resur_id = resur_id;
	}
	public String getResur_pic_id() {
		return resur_pic_id;
	}
	public void setResur_pic_id(String resur_pic_id) {
		this.resur_pic_id = resur_pic_id;
	}
	public String getLeft_count() {
		return left_count;
	}
	public void setLeft_count(String left_count) {
		this.left_count = left_count;
	}
	public String getRight_count() {
		return right_count;
	}
	public String getTheme_id() {
		return theme_id;
	}
	public void setTheme_id(String theme_id) {
		this.theme_id = theme_id;
	}
	public void setRight_count(String right_count) {
		this.right_count = right_count;
	}
	public String getIsResur() {
		return isResur;
	}
	public void setIsResur(String isResur) {
		this.isResur = isResur;
	}
	public String getResur_level() {
		return resur_level;
	}
	public void setResur_level(String resur_level) {
		this.resur_level = resur_level;
	}
	public String getResur_desc() {
		return resur_desc;
	}
	public void setResur_desc(String resur_desc) {
		this.resur_desc = resur_desc;
	}
	public String getResur_username() {
		return resur_username;
	}
	public void setResur_username(String resur_username) {
		this.resur_username = resur_username;
	}
	public String getResur_user_uid() {
		return resur_user_uid;
	}
	public void setResur_user_uid(String resur_user_uid) {
		this.resur_user_uid = resur_user_uid;
	}
	public String getResur_portrait() {
		return resur_portrait;
	}
	public void setResur_portrait(String resur_portrait) {
		this.resur_portrait = resur_portrait;
	}
	public String getResur_image() {
		return resur_image;
	}
	public void setResur_image(String resur_image) {
		this.resur_image = resur_image;
	}
	public String getRight1_chicken() {
		return right1_chicken;
	}
	public void setRight1_chicken(String right1_chicken) {
		this.right1_chicken = right1_chicken;
	}
	public String getRight2_chicken() {
		return right2_chicken;
	}
	public void setRight2_chicken(String right2_chicken) {
		this.right2_chicken = right2_chicken;
	}
	public String getRight3_chicken() {
		return right3_chicken;
	}
	public void setRight3_chicken(String right3_chicken) {
		this.right3_chicken = right3_chicken;
	}
	public String getRight4_chicken() {
		return right4_chicken;
	}
	public void setRight4_chicken(String right4_chicken) {
		this.right4_chicken = right4_chicken;
	}
	/**
	 * Returns the stored Bitmap as it is, or null if never set; nothing is decoded from
	 * resur_image here.
	 */
	public Bitmap getResurImg() {
		return resurImg;
	}
	public void setResurImg(Bitmap resurImg) {
		this.resurImg = resurImg;
	}
	public Bitmap getResurPor() {
		return resurPor;
	}
	public void setResurPor(Bitmap resurPor) {
		this.resurPor = resurPor;
	}
	
	
}
