/*
 * Shows a list of plain strings, one per row, each in the text view of the item_symptom_item
 * layout; setData keeps the given list by reference and triggers a redraw.
 */
package com.selritra.raiders.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import nxys.caredsp.com.R;

public class SymItemAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mSymItems = new ArrayList<String>();
	
	
	public SymItemAdapter(Context context) {
		mContext = context;
	}

	
	public void setData(ArrayList<String> symItems) {
		mSymItems = symItems;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mSymItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mSymItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused and only its text is rewritten, which is enough because the
		// text is the row's only per-item content.
		if ( convertView == null ) 
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_symptom_item, null);
		
		TextView textView = (TextView)convertView.findViewById(R.id.is_tv_sym_item);
		String text = mSymItems.get(position);
		textView.setText(text);
		
		return convertView;
	}

}
