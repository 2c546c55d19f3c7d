/*
 * Serializable holder for one chick with its id, picture, name, star level and state; only the
 * state can change after construction.
 */
package com.galreno.bean;

import java.io.Serializable;

/**
 * 一只几几；state: "0" 出战中, "1" 已拥有, "2" 未解锁
 */
public class Jiji implements Serializable {

	/** 解锁价格：每颗星的几币数 */
	private static final int COINS_PER_STAR = 100;

	private String chick_id;
	private int pic;
	private String name;
	/**
	 * Kept as text and parsed again on each getPrice call.
	 */
	private String star_level;
	private String state;

	public Jiji(String chick_id, int pic, String name, String star_level, String state) {
		this.chick_id = chick_id;
		this.pic = pic;
		this.name = name;
		this.star_level = star_level;
		this.state = state;
	}

	public String getChick_id() {
		return chick_id;
	}

	public int getPic() {
		return pic;
	}

	public String getName() {
		return name;
	}

	public String getStar_level() {
		return star_level;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * For example, star_level "3" gives 300 coins; a non-numeric level throws
	 * NumberFormatException.
	 */
	public int getPrice() {
		return Integer.parseInt(star_level) * COINS_PER_STAR;
	}
}
