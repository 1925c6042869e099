/*
 * Collection screen built on TopNaviActivity. The fragment list holds collected guides first and
 * collected videos second. The labels are the first two entries of type_name, and onCreate sets
 * the title.
 */
package com.selritra.raiders.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.selritra.raiders.ui.fragment.BaseFragment;
import com.selritra.raiders.ui.fragment.RaiderCacheFragment;
import com.selritra.raiders.ui.fragment.VideoCacheFragment;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 我的收藏
 */
public class MyCollectActivity extends TopNaviActivity {

	private static final String TAG = "MyCollectActivity";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.personal_mycollect));
	}

	@Override
	public ArrayList<BaseFragment> getFragments() {
		ArrayList<BaseFragment> fragmentlist = new ArrayList<BaseFragment>();
		fragmentlist.add(new RaiderCacheFragment(RaiderCacheFragment.TYPE_COLLECT));
		fragmentlist.add(new VideoCacheFragment(VideoCacheFragment.TYPE_COLLECT));


		return fragmentlist;
		
	}

	@Override
	public ArrayList<TextView> getNaviText() {
		ArrayList<TextView> textViewList = new ArrayList<TextView>();
		
		String[] arrText = getResources().getStringArray(R.array.type_name);

		// Fixed at two to match the two fragments; type_name needs at least two entries, or
		// arrText[i] throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 2; i++) {
			TextView textView = new TextView(this);
			textView.setText(arrText[i]);
			textViewList.add(textView);
		}
		return textViewList;
	}
}
