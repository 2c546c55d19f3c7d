/*
 * Mutable holder for one user search result, with id, nickname, head picture path and relation.
 * relation is kept as a string, so callers compare it as text rather than as a number.
 */
package com.galreno.bean;

/**
 * 搜索用户结果中的一行，relation: 0 未关注, 1 已关注, 2 互相关注
 */
public class FriendFind {

	private String uid;
	private String nickname;
	private String headPicPath;
	private String relation;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadPicPath() {
		return headPicPath;
	}

	public void setHeadPicPath(String headPicPath) {
		this.headPicPath = headPicPath;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}
}
