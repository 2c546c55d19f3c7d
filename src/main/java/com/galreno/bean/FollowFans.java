/*
 * Plain mutable row for the follow and fans lists, holding a user id, name, head and state as
 * strings. Every field starts null, and the setters store values without checks.
 */
package com.galreno.bean;

/**
 * 关注/粉丝列表中的一行
 */
public class FollowFans {

	private String uid;
	private String name;
	private String head;
	private String state;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
