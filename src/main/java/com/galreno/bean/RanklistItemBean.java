/*
 * One ranking theme and its grid cells; mList is null until assigned.
 */
package com.galreno.bean;

import java.util.List;

public class RanklistItemBean {
	public String theme_name;//排行榜的主题名称
	public String theme_num;//排行榜的图片个数
	public String theme_content;//排行榜说明
	public List<RanklistGridItemBean> mList;
}
