/*
 * Public-field holder for one banner: thumbnail link, page link, title and content.
 */
package com.galreno.bean;

/**
 * 发现页banner
 * 
 */
public class BannerBean {

	public String thumb_pic_url;//缩略图下载链接
	
	public String web_url;//网页地址
	
	public String title;

	public String content;
}
