/*
 * Lists Raider entries with an image, title, date and ding count, and implements ItemEditable for
 * a delete mode. In browsing mode it sets no click handler, so taps go to the ListView's item
 * click. In delete mode a row tap toggles the raider's checked flag. deleteSelectItem sends
 * checked raiders to RaiderBiz and keeps the rest in order; the flag is stored on each Raider, so
 * it survives row recycling.
 */
package com.selritra.raiders.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.raiders.biz.RaiderBiz;
import com.selritra.raiders.entity.Raider;
import com.selritra.raiders.ui.fragment.ItemEditable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 攻略列表适配器（可编辑删除）
 */
public class RaiderAdapter extends BaseAdapter implements ItemEditable {

	private static final String TAG = "RaiderAdapter";
	private Context mContext;
	private ArrayList<Raider> mRaiderList = new ArrayList<Raider>();
	/**
	 * Chooses the row mode in getView; beginDelete sets it and finishDelete clears it.
	 */
	private boolean mIsDelete = false;

	public RaiderAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<Raider> raiderList) {
		mRaiderList = raiderList;
		// Stores the caller's list itself, so a later addData appends into that same list.
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Raider> raiderList) {
		mRaiderList.addAll(raiderList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRaiderList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRaiderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void beginDelete() {
		mIsDelete = true;
		notifyDataSetChanged();
	}

	@Override
	public void finishDelete() {
		mIsDelete = false;
		// Clearing all flags on exit means the next delete session starts with nothing checked.
		disCheckAll();
	}

	@Override
	public void selectAll() {
		for (Raider raider : mRaiderList) {
			raider.setChecked(true);
		}
		notifyDataSetChanged();
	}

	@Override
	public void disSelectAll() {
		disCheckAll();
	}

	private void disCheckAll() {
		for (Raider raider : mRaiderList) {
			raider.setChecked(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public void deleteSelectItem() {
		// For example, raiders A, B and C with only B checked give one deleteRaider call for B and
		// a remaining list of A and C.
		ArrayList<Raider> tempList = new ArrayList<Raider>();
		for (Raider raider : mRaiderList) {
			if (raider.isChecked()) {
				RaiderBiz.getInstance(mContext).deleteRaider(raider);
			} else {
				tempList.add(raider);
			}
		}
		mRaiderList = tempList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView date;
		TextView ding;
		ImageView check;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses the parent's context when the constructor was given null.
		if (mContext == null) {
			mContext = parent.getContext();
		}
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_raider, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.ir_iv_image);
			holder.title = (TextView) convertView.findViewById(R.id.ir_tv_title);
			holder.date = (TextView) convertView.findViewById(R.id.ir_tv_date);
			holder.ding = (TextView) convertView.findViewById(R.id.ir_tv_ding);
			holder.check = (ImageView) convertView.findViewById(R.id.ir_iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Raider raider = (Raider) getItem(position);
		String imageUrl = raider.getImageUrl();
		// An empty URL becomes null, so Picasso makes no request and only sets the placeholder.
		Picasso.with(mContext).load(TextUtils.isEmpty(imageUrl) ? null : imageUrl)
				.placeholder(R.drawable.image_loading).into(holder.image);
		holder.title.setText(raider.getTitle());
		holder.date.setText(raider.getDate());
		holder.ding.setText("顶 " + raider.getDingCount());

		if (mIsDelete) {
			holder.check.setVisibility(View.VISIBLE);
			holder.check.setImageResource(raider.isChecked() ? R.drawable.item_checked : R.drawable.item_not_check);
			// A new listener on every bind captures this position's raider and replaces any
			// listener left on a recycled row.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					raider.setChecked(!raider.isChecked());
					notifyDataSetChanged();
				}
			});
		} else {
			holder.check.setVisibility(View.GONE);
			// 非编辑状态交给 ListView 的点击事件
			convertView.setOnClickListener(null);
			// Setting a click listener had made the row clickable, so clearing the listener alone
			// would still let the row swallow taps; turning clickable off lets the ListView item
			// click fire again.
			convertView.setClickable(false);
		}
		return convertView;
	}
}
