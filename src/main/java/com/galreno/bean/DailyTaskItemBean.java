package com.galreno.bean;

/**
 * 美币获取任务bean
 * 
 */
public class DailyTaskItemBean {
	// 【奖励美币实体类】
	public String title;// 任务标题
	public String content;// 任务内容
	public String coin;// 美币
	public String isAwarded;// 是否获得奖励
	public String isCompleted;// 是否经完成
	/**
	 * Task icon path; its format is not checked here.
	 */
	public String pic_path;
	/**
	 * Both counts are kept as strings and are not parsed here.
	 */
	public String times	;//次数
	public String all	;//全部次数
}
