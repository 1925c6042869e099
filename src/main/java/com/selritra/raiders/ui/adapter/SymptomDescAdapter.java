/*
 * Lists symptom descriptions as numbered rows that expand and collapse independently. Each
 * SymptomDesc carries its own checked flag: a checked row shows the HTML definition in the desc
 * view with an up arrow and the index_bg badge, while an unchecked row shows it in the singleDesc
 * view with a down arrow. A tap flips only that row's flag and redraws the list, so several rows
 * can be open at once.
 */
package com.selritra.raiders.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.raiders.entity.SymptomDesc;
import com.selritra.raiders.log.MyLog;

import java.util.ArrayList;

import nxys.caredsp.com.R;

public class SymptomDescAdapter extends BaseAdapter {

	private static final String TAG = "SymptomDescAdapter";
	private Context mContext;
	private ArrayList<SymptomDesc> mSymptomDescs = new ArrayList<SymptomDesc>();

	public SymptomDescAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<SymptomDesc> descs) {
		mSymptomDescs = descs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mSymptomDescs.size();
	}

	@Override
	public Object getItem(int position) {
		return mSymptomDescs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Both description views are held so the open and closed forms can be swapped by visibility
	 * alone.
	 */
	class ViewHolder {
		View item;
		TextView index;
		TextView title;
		TextView desc;
		TextView singleDesc;
		ImageView arrow;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_symptom_desc, null);
			viewHolder.item = convertView.findViewById(R.id.isd_rl_item);
			viewHolder.index = (TextView) convertView
					.findViewById(R.id.isd_tv_index);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.isd_tv_title);
			viewHolder.singleDesc = (TextView) convertView
					.findViewById(R.id.isd_tv_desc_single);
			viewHolder.desc = (TextView) convertView
					.findViewById(R.id.isd_tv_desc);
			viewHolder.arrow = (ImageView) convertView
					.findViewById(R.id.isd_tv_arrow);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final SymptomDesc symptomDesc = mSymptomDescs.get(position);

		// Numbers are 1-based and zero-padded below ten: position 0 shows 01, position 8 shows 09
		// and position 9 shows 10; from position 99 on, the number has three digits.
		String index = "" + (position + 1);
		if (position < 9) {
			index = "0" + index;
		}
		viewHolder.index.setText(index);
		viewHolder.title.setText(symptomDesc.getShowName());
		// Every bind sets the badge, the text, both visibilities and the arrow, because a recycled
		// row keeps the state of the item it last showed.
		if (symptomDesc.isChecked()) {
			viewHolder.index.setBackgroundResource(R.drawable.index_bg);
			viewHolder.desc.setText(Html.fromHtml(symptomDesc.getDefinition()));
			viewHolder.singleDesc.setVisibility(View.GONE);
			viewHolder.desc.setVisibility(View.VISIBLE);
			viewHolder.arrow.setImageResource(R.drawable.arrow_up);
		} else {
			viewHolder.index.setBackgroundResource(R.drawable.index_uncheck);
			viewHolder.singleDesc.setText(Html.fromHtml(symptomDesc
					.getDefinition()));
			viewHolder.desc.setVisibility(View.GONE);
			viewHolder.singleDesc.setVisibility(View.VISIBLE);
			viewHolder.arrow.setImageResource(R.drawable.arrow_down);
		}

		viewHolder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is looked up by the captured position at tap time, so the tap reads
				// whichever list the adapter holds at that moment.
				SymptomDesc desc = mSymptomDescs.get(position);

				MyLog.d(TAG,
						"onclick1:" + desc.isChecked() + ",desc="
								+ desc.getShowName());
				if (desc.isChecked()) {
					desc.setChecked(false);
				} else {
					desc.setChecked(true);
				}
				MyLog.d(TAG,
						"onclick2:" + desc.isChecked() + ",desc="
								+ desc.getShowName());
				SymptomDescAdapter.this.notifyDataSetChanged();
			}
		});

		return convertView;
	}

}
