/*
 * Shows a stored list of raiders, either viewing history or collected items depending on a type
 * code, and opens the detail screen when a row is tapped. The type is kept in the argument bundle
 * so getContentView can restore it when the fragment is recreated through the no-argument
 * constructor. It then builds the list and asks RaiderBiz for the matching stored list, showing a
 * notice when that list is empty.
 */
package com.selritra.raiders.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritra.raiders.biz.RaiderBiz;
import com.selritra.raiders.entity.Raider;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.ui.activity.RaiderDetailActivity;
import com.selritra.raiders.ui.adapter.RaiderAdapter;

import java.util.ArrayList;

import nxys.caredsp.com.R;

public class RaiderCacheFragment extends NoticeFragment implements AdapterView.OnItemClickListener {
	
	private static final String TAG = "RaiderCacheFragment";
	private ListView mRaiderList;
	
	private RaiderAdapter mRaiderAdapter;
	private ArrayList<Raider> mRaiderArrayList;
	
	public static final int TYPE_HISTORY = 0;
	public static final int TYPE_COLLECT = 1;
	private RaiderBiz mRaiderBiz;
	private int mType;
	
	/**
	 * Needed so the framework can recreate the fragment; the type then comes back from the
	 * arguments.
	 */
	public RaiderCacheFragment(){
		
	}
	
	/**
	 * The type goes both into the field and under the "type" argument, since only the arguments
	 * survive recreation.
	 */
	public RaiderCacheFragment(int type){
		mType = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	
	@Override
	public ItemEditable getItemEditableAdapter() {
		return mRaiderAdapter;
	}

	@Override
	public void requestEnableItem(boolean isEnable) {
		MyLog.d(TAG, "requestEnableItem");
	}

	@Override
	protected View getContentView(){
		// Arguments take precedence over the field; with no arguments mType keeps its default 0,
		// which is TYPE_HISTORY.
		if (getArguments() != null) {
			mType = getArguments().getInt("type");
		}
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_raider_history, null);
		mRaiderList = (ListView) rootView.findViewById(R.id.frh_lv_raiders);
		mRaiderAdapter = new RaiderAdapter(getActivity());
		mRaiderList.setAdapter(mRaiderAdapter);
		mRaiderList.setOnItemClickListener(this);
		mRaiderBiz = RaiderBiz.getInstance(getActivity());
		
		// A type matching neither constant leaves this null, shows no notice and hands null to the
		// adapter.
		ArrayList<Raider> raiderList = null;
		if(mType == TYPE_HISTORY){
			raiderList = mRaiderBiz.getHistoryRaiders();
			if(raiderList.size()==0){
				showNotice(getString(R.string.no_history));
			}
		}
		else if(mType == TYPE_COLLECT){
			raiderList = mRaiderBiz.getCollectedRaiders();
			if(raiderList.size() == 0){
				showNotice(getString(R.string.no_collect));
			}
		}
		mRaiderAdapter.setData(raiderList);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The whole raider goes to the detail screen as an extra; started with plain
		// startActivity, so no result comes back here.
		Raider raider = (Raider) mRaiderAdapter.getItem(position);
		Intent intent = new Intent(getActivity(), RaiderDetailActivity.class);
		intent.putExtra(RaiderDetailActivity.KEY_RAIDER, raider);
		startActivity(intent);
	}

}
