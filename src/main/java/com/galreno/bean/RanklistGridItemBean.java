/*
 * Holds one cell of a ranking grid as public strings, null until assigned; the rank is text, so
 * sorting by it puts "10" before "9".
 */
package com.galreno.bean;

public class RanklistGridItemBean {
	public String ranklist_img_url;// 排行榜每一个gridview中每一项具体的图片地址
	public String ranklist_pic_id;// 排行榜每一个gridview中每一项具体的图片id
	public String ranklist_rank;// 排行榜每一个gridview中每一项具体的图片名次
	public String ranklist_desc;// 排行榜每一个gridview中每一项具体的图片文字描述
	public String ranklist_nickname;// 排行榜每一个gridview中每一项具体的用户昵称
	public String ranklist_uid;// 排行榜每一个gridview中每一项具体的用户uid
	public String ranklist_por_url;//排行榜每一个gridview中每一项具体的用户头像
	public String ranklist_level;//排行榜每一个gridview中每一项具体的图片等级
}
