/*
 * Serves a caller-supplied list of BaseFragment objects as ViewPager pages; the page count is the
 * list size, and position i maps to element i.
 */
package com.selritra.raiders.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selritra.raiders.ui.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 以 BaseFragment 为页的 ViewPager 适配器
 */
public class BasePagerAdapter extends FragmentPagerAdapter {

	private ArrayList<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

	public BasePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setData(ArrayList<BaseFragment> fragmentList) {
		// Keeps the caller's list itself, so later changes to that list show up in getItem and
		// getCount.
		mFragmentList = fragmentList;
		notifyDataSetChanged();
	}

	@Override
	public BaseFragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
