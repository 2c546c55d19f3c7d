/*
 * Shared static screen width and height in pixels; both stay zero until written.
 */
package com.galreno.activity;

/**
 * 屏幕尺寸（像素），由各界面从DisplayMetrics写入
 */
public class Constant {
	public static int displayWidth;
	public static int displayHeight;
}
