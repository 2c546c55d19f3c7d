/*
 * Holds one daily theme's id, title, content, update time and two picture URLs, all fixed at
 * construction, plus an ishave flag.
 */
package com.galreno.bean;

/**
 * 当日主题；ishave表示用户今天已在此主题上传过图片
 */
public class Theme {

	private String id;
	private String theme;
	private String content;
	private String updatetime;
	private String theme_thumb_pic;
	private String theme_bigpic;
	/**
	 * Not a constructor argument: it starts false and can only be changed afterwards through
	 * setIshave.
	 */
	private boolean ishave = false;

	public Theme(String id, String theme, String content, String updatetime, String theme_thumb_pic, String theme_bigpic) {
		this.id = id;
		this.theme = theme;
		this.content = content;
		this.updatetime = updatetime;
		this.theme_thumb_pic = theme_thumb_pic;
		this.theme_bigpic = theme_bigpic;
	}

	public String getId() {
		return id;
	}

	public String getTheme_thumb_pic() {
		return theme_thumb_pic;
	}

	public String getTheme_bigpic() {
		return theme_bigpic;
	}

	public boolean isIshave() {
		return ishave;
	}

	public void setIshave(boolean ishave) {
		this.ishave = ishave;
	}
}
