/*
 * Holds one message entry as eight strings that the constructor sets all at once and the setters
 * change one by one, with no checks or conversion, so any value, including null, is stored as
 * given.
 */
package com.galreno.bean;

public class Message {
    private String uid; // information 发送消息人的id
    private String pic_id; // information 接收消息人的id
    /**
     * Kept as text; no date parsing happens here.
     */
    private String head_pic_path; // information 消息中用户的头像
    private String name; // information 用户昵称
    private String content; // information 用户消息的内容
    private String date; // information 消息发送的日期
    private String comment;//点赞，评论，拍照的文字描述
    private String pic_path;
    
	/**
	 * Argument order follows the field order, ending with comment then pic_path; since all are
	 * String, swapping any two still compiles.
	 */
	public Message(String uid, String pic_id, String head_pic_path, String name, String content, String date,String comment,String pic_path) {
		this.uid = uid;
		this.pic_id = pic_id;
		this.head_pic_path = head_pic_path;
		this.name = name;
		this.content = content;
		this.date = date;
		this.comment = comment;
		this.pic_path = pic_path;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPic_id() {
		return pic_id;
	}

	public void setPic_id(String pic_id) {
		this.pic_id = pic_id;
	}

	public String getHead_pic_path() {
		return head_pic_path;
	}

	public void setHead_pic_path(String head_pic_path) {
		this.head_pic_path = head_pic_path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
