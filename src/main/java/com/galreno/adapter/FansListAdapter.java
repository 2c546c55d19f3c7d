/*
 * Shows the fans list by reusing FollowListAdapter, passing the context and rows straight to its
 * constructor.
 */
package com.galreno.adapter;

import android.content.Context;

import com.galreno.bean.FollowFans;

import java.util.ArrayList;

/**
 * 粉丝列表：与关注列表相同的行和关注按钮
 */
public class FansListAdapter extends FollowListAdapter {

	public FansListAdapter(Context context, ArrayList<FollowFans> list) {
		super(context, list);
	}
}
