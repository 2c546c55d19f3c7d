/*
 * Holds the details of one tapped picture; each string starts empty and the comment list starts as
 * an empty ArrayList, so readers see null only if a caller assigns it.
 */
package com.galreno.bean;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailsBean {
	public String photo_details_img_url = new String();// 所点击单张图片对应的图片路径
	public String photo_details_por_url = new String();// 所点击单张图片对应的头像图片路径
	public String photo_details_id = new String();// 所点击单张图片对应的pic_id
	public String photo_details_time = new String();// 所点击单张图片对应的时间
	public String photo_details_describe = new String();// 所点击单张图片对应的文字描述
	public String photo_details_level = new String();// 所点击单张图片对应的等级
	public List<CommentBean> photo_details_commentBeanList = new ArrayList<CommentBean>();// 所点击单张图片对应的评论列表
}
