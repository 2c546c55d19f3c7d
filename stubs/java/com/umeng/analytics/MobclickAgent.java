package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (served, but its bytecode fails the JVM's verifier here).
 * Analytics only reports to Umeng's service, so each call is accepted and does nothing.
 */
public class MobclickAgent {

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onProfileSignIn(String uid) {
	}

	public static void onProfileSignIn(String provider, String uid) {
	}

	public static void onProfileSignOff() {
	}
}
