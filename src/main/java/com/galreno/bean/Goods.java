/*
 * Immutable shop item with an int image, a name, info text and an int price. Because it is
 * Serializable, it can travel as an Intent or Bundle extra.
 */
package com.galreno.bean;

import java.io.Serializable;

/**
 * 商城中可用几币兑换的商品
 */
public class Goods implements Serializable {

	private int image;
	private String name;
	private String info;
	private int price;

	public Goods(int image, String name, String info, int price) {
		this.image = image;
		this.name = name;
		this.info = info;
		this.price = price;
	}

	public int getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public int getPrice() {
		return price;
	}
}
