/*
 * Holds one Volley request queue for the whole process, created on first use.
 */
package com.galreno.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的Volley请求队列
 */
public class VolleySingleton {

	private static VolleySingleton volleySingleton;
	private RequestQueue requestQueue;

	private VolleySingleton(Context context) {
		// The application context keeps the queue from holding on to whichever activity asked
		// first.
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized VolleySingleton getVolleySingleton(Context context) {
		if (volleySingleton == null) {
			volleySingleton = new VolleySingleton(context);
		}
		return volleySingleton;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
}
