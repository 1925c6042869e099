/*
 * Lists Gift entries and implements ItemEditable, so a host can switch between browsing and a
 * delete mode. In browsing mode, a row tap or its receive button opens GiftDetailActivity with the
 * gift as an extra. In delete mode, the check image replaces the button and a row tap toggles the
 * gift's checked flag. deleteSelectItem removes checked gifts through GiftBiz and keeps the rest;
 * because the flag lives on each Gift, it survives view recycling.
 */
package com.selritra.raiders.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.raiders.biz.GiftBiz;
import com.selritra.raiders.entity.Gift;
import com.selritra.raiders.ui.activity.GiftDetailActivity;
import com.selritra.raiders.ui.fragment.ItemEditable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 礼包列表适配器（可编辑删除），点击打开礼包详情
 */
public class GiftAdapter extends BaseAdapter implements ItemEditable {

	private static final String TAG = "GiftAdapter";
	private Context mContext;
	/**
	 * setData replaces this with the caller's list and deleteSelectItem with a new list; addData
	 * appends to whichever list is current.
	 */
	private ArrayList<Gift> mGiftList = new ArrayList<Gift>();
	/**
	 * True between beginDelete and finishDelete; getView reads it to choose the row mode.
	 */
	private boolean mIsDelete = false;

	public GiftAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<Gift> giftList) {
		mGiftList = giftList;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Gift> giftList) {
		mGiftList.addAll(giftList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mGiftList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGiftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void beginDelete() {
		// Each mode change calls notifyDataSetChanged so visible rows redraw in the new mode.
		mIsDelete = true;
		notifyDataSetChanged();
	}

	@Override
	public void finishDelete() {
		mIsDelete = false;
		// Leaving delete mode also clears every checked flag, so the next beginDelete starts with
		// nothing selected.
		disCheckAll();
	}

	@Override
	public void selectAll() {
		for (Gift gift : mGiftList) {
			gift.setChecked(true);
		}
		notifyDataSetChanged();
	}

	@Override
	public void disSelectAll() {
		disCheckAll();
	}

	private void disCheckAll() {
		for (Gift gift : mGiftList) {
			gift.setChecked(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public void deleteSelectItem() {
		// Collects the survivors into a new list. For example, with five gifts and two of them
		// checked, GiftBiz.deleteGift is called twice and the adapter keeps three gifts in their
		// original order.
		ArrayList<Gift> tempList = new ArrayList<Gift>();
		for (Gift gift : mGiftList) {
			if (gift.isChecked()) {
				GiftBiz.getInstance(mContext).deleteGift(gift);
			} else {
				tempList.add(gift);
			}
		}
		mGiftList = tempList;
		notifyDataSetChanged();
	}

	private void openGiftDetail(Context context, Gift gift) {
		Intent intent = new Intent(context, GiftDetailActivity.class);
		intent.putExtra(GiftDetailActivity.KEY_GIFT, gift);
		context.startActivity(intent);
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView left;
		TextView endTime;
		Button receive;
		ImageView check;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Falls back to the parent's context when the constructor was given null.
		if (mContext == null) {
			mContext = parent.getContext();
		}
		// Captured for the detail click listener, which runs later.
		final Context context = parent.getContext();
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The ViewHolder stored in the row tag caches the child lookups, so recycled rows skip
			// findViewById.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gift, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.ig_iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.ig_tv_name);
			holder.left = (TextView) convertView.findViewById(R.id.ig_tv_left);
			holder.endTime = (TextView) convertView.findViewById(R.id.ig_tv_end_time);
			holder.receive = (Button) convertView.findViewById(R.id.ig_bt_receive);
			holder.check = (ImageView) convertView.findViewById(R.id.ig_iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Gift gift = (Gift) getItem(position);
		String icon = gift.getIcon();
		// Empty icon strings become null, so Picasso makes no request and only sets the
		// placeholder.
		Picasso.with(mContext).load(TextUtils.isEmpty(icon) ? null : icon)
				.placeholder(R.drawable.image_loading).into(holder.icon);
		holder.name.setText(gift.getName());
		// Shows the left count over the total after a string resource prefix; for example, 12 and
		// 50 give the prefix followed by "12/50".
		holder.left.setText(mContext.getString(R.string.gift_left) + gift.getLeftCount() + "/"
				+ gift.getTotalCount());
		holder.endTime.setText("截止：" + gift.getEndTime());

		// Listeners are set again on every bind because a recycled row may still carry the other
		// mode's listener.
		if (mIsDelete) {
			holder.receive.setVisibility(View.GONE);
			holder.check.setVisibility(View.VISIBLE);
			holder.check.setImageResource(gift.isChecked() ? R.drawable.item_checked : R.drawable.item_not_check);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the flag and redraws so the check image matches the new state.
					gift.setChecked(!gift.isChecked());
					notifyDataSetChanged();
				}
			});
		} else {
			holder.check.setVisibility(View.GONE);
			holder.receive.setVisibility(View.VISIBLE);
			View.OnClickListener openListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openGiftDetail(context, gift);
				}
			};
			// Both the receive button and the whole row open the same detail page.
			holder.receive.setOnClickListener(openListener);
			convertView.setOnClickListener(openListener);
		}
		return convertView;
	}
}
