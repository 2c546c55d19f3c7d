package com.galreno.bean;

/**
 * Plain holder with public fields and no checks; any field may be null.
 */
public class LikeRankingListBean {
	//荣誉排行——喜欢榜
	public String portrait_url;//马甲的图片url
	public int like_number;//喜欢数
}
