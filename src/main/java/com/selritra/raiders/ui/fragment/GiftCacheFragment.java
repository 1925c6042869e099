/*
 * Lists the gifts that GiftBiz keeps in history and opens the detail screen for a tapped gift. The
 * history is read once when the view is created, and the same adapter is exposed for item editing.
 */
package com.selritra.raiders.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritra.raiders.biz.GiftBiz;
import com.selritra.raiders.entity.Gift;
import com.selritra.raiders.ui.activity.GiftDetailActivity;
import com.selritra.raiders.ui.adapter.GiftAdapter;

import java.util.ArrayList;

import nxys.caredsp.com.R;

public class GiftCacheFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView mGiftListView;
	private GiftAdapter mGiftAdapter;

	/**
	 * Returns null until onCreateView has created the adapter.
	 */
	@Override
	public ItemEditable getItemEditableAdapter() {
		return mGiftAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_gift_history, null);
		mGiftListView = (ListView) rootView.findViewById(R.id.fgh_lv_gifts);
		mGiftAdapter = new GiftAdapter(getActivity());
		mGiftListView.setAdapter(mGiftAdapter);
		mGiftListView.setOnItemClickListener(this);
		// Read directly while the view is built; nothing in this class reloads the list
		// afterwards.
		ArrayList<Gift> giftlist = GiftBiz.getInstance(getActivity()).getGiftsInHistory();
		mGiftAdapter.setData(giftlist);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the item from this fragment's adapter by position rather than through the parent
		// view.
		Gift gift = (Gift) mGiftAdapter.getItem(position);
		Intent intent = new Intent(getActivity(), GiftDetailActivity.class);
		intent.putExtra(GiftDetailActivity.KEY_GIFT, gift);
		startActivity(intent);
	}

}
