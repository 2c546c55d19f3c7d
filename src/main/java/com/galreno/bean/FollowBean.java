package com.galreno.bean;

/**
 * 首页关注数据bean
 * 
 */
public class FollowBean {
    public String follow_uid;// 用户uid
    public String follow_portrait_url;// 用户头像链接
    public String follow_nickname;// 用户昵称
    public String follow_theme;// 关注分类
    public String follow_theme_id;//分类id
    public String follow_time;// 关注时间
    /**
     * Download link for the image; follow_pic_id identifies the same picture.
     */
    public String follow_img_url;// 图片下载链接
    public String follow_describe;// 图片描述
    /**
     * Rank tier of the followed user, shown as text.
     */
    public String follow_level;// 关注用户段位
    public String follow_pic_id;// 图片id
    public String follow_like_number;// 赞数目
}
