/*
 * Binds MedicalItem entries to rows that show an icon, a title and a description, with each row id
 * equal to its position. setData stores the caller's list itself and refreshes the rows.
 */
package com.selritra.raiders.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.raiders.entity.MedicalItem;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 医疗首页的条目适配器
 */
public class MedicalItemAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MedicalItem> mItemList = new ArrayList<MedicalItem>();

	public MedicalItemAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<MedicalItem> itemList) {
		mItemList = itemList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is supplied; with no view holder, each bind looks
			// up the three child views by id again.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_medical, parent, false);
		}
		MedicalItem item = (MedicalItem) getItem(position);
		((ImageView) convertView.findViewById(R.id.im_iv_icon)).setImageResource(item.getResID());
		((TextView) convertView.findViewById(R.id.im_tv_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.im_tv_desc)).setText(item.getDesc());
		return convertView;
	}
}
