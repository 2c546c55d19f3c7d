package com.galreno.bean;

/**
 * 日历封面数据bean
 * 
 *
 */
public class CalendarCoverPic {
	/**
	 * Link to the cover thumbnail for the date.
	 */
	public String thumb_pic_url;//缩略图下载链接
	
	public String date;//日期
}
