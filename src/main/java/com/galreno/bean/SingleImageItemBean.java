/*
 * Holds one picture of a recommended theme, with thumbnail and original URLs besides img_url; all
 * fields are public strings, null until assigned.
 */
package com.galreno.bean;

public class SingleImageItemBean {
	public String img_url;// 首页推荐按主题板块中每个主题的单张图片路径（缩略
	public String thumb_pic_url;// 首页推荐按主题板块中每个主题的单张图片缩略图路径
	public String original_pic_url;// 首页推荐按主题板块中每个主题的单张图片原图路径
	public String pic_id;// 首页推荐按主题板块中每个主题的单张图片id
	public String pic_level;// 首页推荐按主题板块中每个主题的单张图片等级
	public String pic_desc;// 首页推荐按主题板块中每个主题的单张图片描述
	public String like_number;// 首页推荐按主题板块中每个主题的单张图片的喜欢数
	public String pic_theme_id;// 首页推荐按主题板块中每个主题的主题id
}
