/*
 * Inflates the ranking grid layout as this fragment's view.
 */
package com.galreno.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galreno.R;

/**
 * 排行榜的一页：图片网格
 */
public class RanklistBaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_ranklist, container, false);
	}
}
