package com.galreno.bean;

/**
 * 问题点评bean
 * 
 */
public class CommentBean {
	/**
	 * Uid of the user who wrote this comment.
	 */
	public String comment_uid;// 用户uid
	public String comment_to_id;// 点评的回复id
	public String comment_to_nickname;// 点评的回复昵称
	public String comment_nickname;// 点评用户昵称
	public String comment_por_url;// 点评用户头像链接
	public String comment_content;// 点评内容
	public String comment_time;// 点评时间
}
