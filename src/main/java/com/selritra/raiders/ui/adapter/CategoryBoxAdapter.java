/*
 * List adapter for a box of category labels that stays in step with other views through a
 * NavigationSubject shared per type string. Tapping a label does not change the highlight
 * directly. Instead it asks the subject to change, and the subject's onSubjectChanged callback
 * records the index and redraws. The chosen label is colored with the theme color and the rest
 * with the normal text color.
 */
package com.selritra.raiders.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.raiders.RaiderUtil;
import com.selritra.raiders.entity.Category;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.ui.fragment.INaviObserver;
import com.selritra.raiders.ui.fragment.NavigationSubject;

import java.util.ArrayList;

import nxys.caredsp.com.R;

public class CategoryBoxAdapter extends BaseAdapter implements INaviObserver{
    
    private static final String TAG = "CategoryBoxAdapter";
    /**
     * Holds the list passed to setData by reference. Positions in this list are the indexes
     * exchanged with the subject.
     */
    ArrayList <Category> mCategoryList = new ArrayList<Category>();
    private Context mContext;
    private String mType;
    /**
     * Starts at 0, so the first label is highlighted until the subject reports another index.
     */
    private int mCurrentItem=0;
    
    public CategoryBoxAdapter(Context context,String type) {
        mContext = context;
        this.mType=type;
        // Registers at construction, so the adapter hears every change made under the same type
        // string from then on.
        NavigationSubject.getInstance(mType).registerObserver(this);
    }

    public void setData(ArrayList<Category> categories) {
        MyLog.d(TAG, "setData");
        this.mCategoryList = categories;
        notifyDataSetChanged();
    }

    @Override
    public void onSubjectChanged(int index) {
        MyLog.d(TAG, "onSubjectChanged");
        // Stores the index and redraws so getView moves the highlight to the new label.
        mCurrentItem=index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        // Inflates only when there is no row to recycle. A recycled row keeps its text view, which
        // is reset below.
        if (converView == null) {
            converView = LayoutInflater.from(mContext).inflate(R.layout.item_category_itembox,null);
        }
        TextView categoryText = ((TextView)converView.findViewById(R.id.icb_iv_category));
        Category category=(Category)getItem(position);
        // Shows the category text after passing it through RaiderUtil.splitCategory.
        categoryText.setText(RaiderUtil.splitCategory(category.getCategory()));
        
        if(position==mCurrentItem){
            categoryText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        }else{
            categoryText.setTextColor(mContext.getResources().getColor(R.color.navi_normal_text));
        }
        
        // The position lives in the tag because recycled rows are reused; the listener reads it at
        // click time rather than relying on a captured position.
        categoryText.setTag(position);
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index=(Integer)v.getTag();
                MyLog.d(TAG,"requst change:"+index);
                // Sends the tapped index through the shared subject. Every registered observer,
                // this adapter included, is then told of the change.
                NavigationSubject.getInstance(mType).requestChange(index);
            }
        });

        return converView;
    }
}
