/*
 * Turns a list of content items into rows, choosing a layout by each item's type code: "t" shows
 * the content as text, "p" loads the src image scaled to screen width, and "v" loads the same kind
 * of image and, on tap, opens PlayVideoActivity with the content as the play URL. getView inflates
 * a new row on every call instead of reusing convertView.
 */
package com.selritra.raiders.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.raiders.entity.RaiderContentItem;
import com.selritra.raiders.entity.Video;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.ui.activity.PlayVideoActivity;
import com.selritra.raiders.utility.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

import nxys.caredsp.com.R;

public class RaiderContentAdapter extends BaseAdapter {

	private static final String TAG = "RaiderContentAdapter";
	private Context mContext;
	private ArrayList<RaiderContentItem> mRaiderContentItemList = new ArrayList<RaiderContentItem>();
	
	
	public RaiderContentAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setData(ArrayList<RaiderContentItem> contentItems) {
		mRaiderContentItemList = contentItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRaiderContentItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRaiderContentItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		final RaiderContentItem contentItem = (RaiderContentItem)getItem(position);
		MyLog.d(TAG, "content=" + contentItem.getContent());
		// Inflating a fresh layout for each type means a row built for one kind is never bound as
		// the other.
		if ( contentItem.getClasse().equals("t") ) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_contentitem_text, null);
			TextView textView = (TextView)convertView.findViewById(R.id.vct_tv_content_text);
			textView.setText( contentItem.getContent() );
		} 
		else if ( contentItem.getClasse().equals("p") || contentItem.getClasse().equals("v") ) {
			
			String classe = contentItem.getClasse();
			
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_contentitem_image, null);
			ImageView imageView = (ImageView)convertView.findViewById(R.id.vci_iv_content_image);
			if ( classe.equals("v") ) {
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The player takes a list and a start index, so the single URL is wrapped
						// as a one-element list and index 0 picks it.
						Intent intent = new Intent(mContext , PlayVideoActivity.class );
						ArrayList<Video> videos = new ArrayList<Video>();
						Video video = new Video();
						video.setPlayUrl( contentItem.getContent() );
						videos.add(video);
						intent.putExtra(PlayVideoActivity.KEY_VIDEO, videos);
						intent.putExtra(PlayVideoActivity.KEY_CURRENT_VIDEO, 0);
						intent.putExtra(PlayVideoActivity.KEY_IS_RAIDER, true);
						mContext.startActivity(intent);
					}
				});
			}
			// HTML-escaped ampersands in src are turned back into plain & so the URL's query
			// parameters stay intact.
			String imageUrl = contentItem.getSrc().replace("&amp;", "&");
			Picasso.with(mContext)
				.load( imageUrl )
				.placeholder(R.drawable.image_loading)
				.transform(new Transformation() {
					
					@Override
					public Bitmap transform(Bitmap source) {
						// Scales to screen width while keeping the aspect ratio: a 400x300 source
						// on a 1080-pixel-wide screen gives transHeight 300*1080/400 = 810, both
						// factors 2.7, and a 1080x810 result; integer division truncates
						// transHeight, so the vertical factor can come out slightly below the
						// horizontal one.
						int width = source.getWidth();
						int height = source.getHeight();
						
						int transWidth = Util.getScreenWidth(mContext);
						int transHeight = height * transWidth / width;
						
						float scaleHeight = ((float)transHeight) / height;
						float scaleWidth = ((float)transWidth) / width;
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);
						Bitmap result = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
						// createBitmap can hand back the source itself, so the source is recycled
						// only when a separate bitmap came back, as Picasso expects of a
						// transformation that returns a new bitmap.
						if (result != source) {
				            source.recycle();
				        }
						return result;
					}
					
					@Override
					public String key() {
						return "square()";
					}
				})
				.into(imageView);
			
			
		}

		return convertView;
	}

}
