/*
 * Backs a single-choice list of symptoms, each shown with an icon and a name. The checked flag
 * lives on the Symptom objects themselves: getView draws a checked row with a white background, a
 * selected icon and a hidden divider. A tap on any row unchecks every symptom, checks the tapped
 * one, redraws the list and then reports the choice to the optional OnSelectListner.
 */
package com.selritra.raiders.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.raiders.entity.Symptom;
import com.selritra.raiders.log.MyLog;

import java.util.ArrayList;

import nxys.caredsp.com.R;

public class SymptomAdapter extends BaseAdapter {

	private static final String TAG = "SymptomAdapter";
	private ArrayList<Symptom> mSymptomList = new ArrayList<Symptom>();
	private Context mContext;
	private OnSelectListner mOnSelectListner;

	public SymptomAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The callback receives the chosen Symptom after every flag has been updated and the redraw
	 * requested.
	 */
	public interface OnSelectListner {
		public void onSelectChanged(Symptom symptom);
	}

	public void setOnSelectListner(OnSelectListner listner) {
		mOnSelectListner = listner;
	}

	public void setData(ArrayList<Symptom> symptoms) {
		mSymptomList = symptoms;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mSymptomList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSymptomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Kept in the row's tag so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageView icon;
		TextView text;
		View item;
		View split;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_symptom, null);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.is_iv_symptom_icon);
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.is_tv_symptom_text);
			viewHolder.item = convertView.findViewById(R.id.is_ll_item);
			viewHolder.split = convertView.findViewById(R.id.is_v_split);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Symptom symptom = mSymptomList.get(position);
		viewHolder.icon.setImageResource(symptom.getIconRes());
		viewHolder.text.setText(symptom.getName());

		// Both branches set the icon, background and divider, because a recycled row still carries
		// the look of the symptom it showed before.
		if (symptom.isChecked()) {
			MyLog.d(TAG, "name=" + symptom.getName() + ",positon="
					+ symptom.getPosition());
			viewHolder.icon.setSelected(true);
			viewHolder.item.setBackgroundColor(0xffffffff);
			viewHolder.split.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.icon.setSelected(false);
			viewHolder.item.setBackgroundColor(0xfff1f1f1);
			viewHolder.split.setVisibility(View.VISIBLE);
		}

		final int index = position;

		viewHolder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing every flag first leaves exactly one symptom checked after a tap, even
				// if the list arrived with several set.
				for (Symptom sym : mSymptomList) {
					sym.setChecked(false);
				}
				mSymptomList.get(index).setChecked(true);
				MyLog.d(TAG, "index=" + index + ", name="
						+ mSymptomList.get(index).getName());
				SymptomAdapter.this.notifyDataSetChanged();
				if (mOnSelectListner != null)
					mOnSelectListner.onSelectChanged(mSymptomList.get(index));
			}
		});
		return convertView;
	}

}
