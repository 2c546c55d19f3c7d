/*
 * Holds one page of chickens in two separate forms: twelve fixed slots named by row and column,
 * filled only by the long constructor or their setters, and a growable list filled by addJiji.
 * addJiji builds each list entry with a drawable id found by reflection from the chicken id. When
 * that lookup fails, it falls back to a default picture.
 */
package com.galreno.bean;

import com.galreno.R;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class JijiPage implements Serializable{

	/**
	 * Page index, left at 0 when the no-argument constructor is used.
	 */
	private int page_number;
	/**
	 * Four rows of three slots; addJiji and getJijis never read them, and each stays null unless
	 * set.
	 */
	private Jiji jiji_1_1 = null;
	private Jiji jiji_1_2 = null;
	private Jiji jiji_1_3 = null;
	private Jiji jiji_2_1 = null;
	private Jiji jiji_2_2 = null;
	private Jiji jiji_2_3 = null;
	private Jiji jiji_3_1 = null;
	private Jiji jiji_3_2 = null;
	private Jiji jiji_3_3 = null;
	private Jiji jiji_4_1 = null;
	private Jiji jiji_4_2 = null;
	private Jiji jiji_4_3 = null;
	
	/**
	 * 动态数组用于存放鸡的信息
	 */
	private ArrayList<Jiji> jijis = new ArrayList<Jiji>();
	
	public JijiPage(){}
	
	/**
	 * Fills page_number and the twelve slots in row-major order; the list stays empty.
	 */
	public JijiPage(int page_number, Jiji jiji_1_1, Jiji jiji_1_2, Jiji jiji_1_3, Jiji jiji_2_1,
			Jiji jiji_2_2, Jiji jiji_2_3, Jiji jiji_3_1, Jiji jiji_3_2, Jiji jiji_3_3, 
			Jiji jiji_4_1, Jiji jiji_4_2, Jiji jiji_4_3){
		this.page_number = page_number;
		this.jiji_1_1 = jiji_1_1;
		this.jiji_1_2 = jiji_1_2;
		this.jiji_1_3 = jiji_1_3;
		this.jiji_2_1 = jiji_2_1;
		this.jiji_2_2 = jiji_2_2;
		this.jiji_2_3 = jiji_2_3;
		this.jiji_3_1 = jiji_3_1;
		this.jiji_3_2 = jiji_3_2;
		this.jiji_3_3 = jiji_3_3;
		this.jiji_4_1 = jiji_4_1;
		this.jiji_4_2 = jiji_4_2;
		this.jiji_4_3 = jiji_4_3;
	}

	/**
	 * Returns the live list, so a caller's changes show up in this page.
	 */
	public ArrayList<Jiji> getJijis() {
		return jijis;
	}

	/**
	 * Replaces the list reference; after a null argument, the next addJiji throws
	 * NullPointerException.
	 */
	public void setJijis(ArrayList<Jiji> jijis) {
		this.jijis = jijis;
	}

	public void addJiji(String chick_id,String chick_name,String chick_level,String chick_state){
		jijis.add(new Jiji(chick_id,getChickenResourceId(chick_id),chick_name,chick_level,chick_state));
	}
	
	/**
	 * 获得鸡的图片id，找不到对应资源时返回默认图片
	 */
	public int getChickenResourceId(String chickid){
		// For chickid "5" the field name is jiji_5; a null chickid gives jiji_null, which falls
		// back unless such a field exists.
		String fieldName = "jiji_"+chickid;
		Class cls = R.drawable.class;
		// Default kept whenever the field is missing or cannot be read.
		int r_id = R.drawable.pictures_no;
		try{
			Field field = cls.getField(fieldName);
			// R.drawable fields are static, so the argument given to getInt is ignored; any
			// exception leaves the default in r_id.
			r_id = field.getInt(field.getName());
		}catch(Exception e){
		}
		return r_id;
	}
	
	public int getPage_number() {
		return page_number;
	}

	public void setPage_number(int page_number) {
		this.page_number = page_number;
	}

	/**
	 * Slot getters return whatever was set, null by default.
	 */
	public Jiji getJiji_1_1() {
		return jiji_1_1;
	}

	public void setJiji_1_1(Jiji jiji_1_1) {
		this.jiji_1_1 = jiji_1_1;
	}

	public Jiji getJiji_1_2() {
		return jiji_1_2;
	}

	public void setJiji_1_2(Jiji jiji_1_2) {
		this.jiji_1_2 = jiji_1_2;
	}

	public Jiji getJiji_1_3() {
		return jiji_1_3;
	}

	public void setJiji_1_3(Jiji jiji_1_3) {
		this.jiji_1_3 = jiji_1_3;
	}

	public Jiji getJiji_2_1() {
		return jiji_2_1;
	}

	public void setJiji_2_1(Jiji jiji_2_1) {
		this.jiji_2_1 = jiji_2_1;
	}

	public Jiji getJiji_2_2() {
		return jiji_2_2;
	}

	public void setJiji_2_2(Jiji jiji_2_2) {
		this.jiji_2_2 = jiji_2_2;
	}

	public Jiji getJiji_2_3() {
		return jiji_2_3;
	}

	public void setJiji_2_3(Jiji jiji_2_3) {
		this.jiji_2_3 = jiji_2_3;
	}

	public Jiji getJiji_3_1() {
		return jiji_3_1;
	}

	public void setJiji_3_1(Jiji jiji_3_1) {
		this.jiji_3_1 = jiji_3_1;
	}

	public Jiji getJiji_3_2() {
		return jiji_3_2;
	}

	public void setJiji_3_2(Jiji jiji_3_2) {
		this.jiji_3_2 = jiji_3_2;
	}

	public Jiji getJiji_3_3() {
		return jiji_3_3;
	}

	public void setJiji_3_3(Jiji jiji_3_3) {
		this.jiji_3_3 = jiji_3_3;
	}

	public Jiji getJiji_4_1() {
		return jiji_4_1;
	}

	public void setJiji_4_1(Jiji jiji_4_1) {
		this.jiji_4_1 = jiji_4_1;
	}

	public Jiji getJiji_4_2() {
		return jiji_4_2;
	}

	public void setJiji_4_2(Jiji jiji_4_2) {
		this.jiji_4_2 = jiji_4_2;
	}

	public Jiji getJiji_4_3() {
		return jiji_4_3;
	}

	public void setJiji_4_3(Jiji jiji_4_3) {
		this.jiji_4_3 = jiji_4_3;
	}
}
