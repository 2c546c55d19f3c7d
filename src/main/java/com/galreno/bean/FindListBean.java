/*
 * Holds one find-page theme: its state, id, name, description, link and image list.
 */
package com.galreno.bean;

import java.util.List;

/**
 * 发现页专题数据bean
 * 
 */
public class FindListBean {
	public String state;
	public String find_theme_id;
	public String find_theme_name;
	public String find_theme_desc;
	public String find_theme_url;
	/**
	 * Null until assigned, so readers should check it before iterating.
	 */
	public List<SingleImageItemBean> find_grid_list;// 话题下图片链接
}
