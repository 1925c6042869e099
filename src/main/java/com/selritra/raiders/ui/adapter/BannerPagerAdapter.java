/*
 * Feeds an endlessly scrolling banner pager. With n banners it reports Integer.MAX_VALUE pages and
 * maps each position to banner position % n, so the banners repeat in order. Each page inflates an
 * image loaded through Picasso. A tap on the page goes to clickBanner, which opens either an
 * outside browser or a detail screen built from the banner id.
 */
package com.selritra.raiders.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selritra.raiders.RaiderUtil;
import com.selritra.raiders.entity.Banner;
import com.selritra.raiders.entity.Gift;
import com.selritra.raiders.entity.Raider;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.ui.activity.GiftDetailActivity;
import com.selritra.raiders.ui.activity.RaiderDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nxys.caredsp.com.R;

public class BannerPagerAdapter extends PagerAdapter {

    private static final String TAG = "BannerPagerAdapter";
    private ArrayList<Banner> bannerList = new ArrayList<Banner>();
    private Context mContext;
    public BannerPagerAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<Banner> bannerList) {
        // Stores the caller's list and redraws. An empty list makes getCount return 0, which stops
        // the pager from showing pages.
        this.bannerList = bannerList;
        notifyDataSetChanged();
    }

    /**
     * Maps a pager position to a banner. For example, with 3 banners, position 7 gives index 7 % 3
     * = 1. Returns null when the list is empty.
     */
    public Object getItem(int position) {
        if (bannerList.size() == 0) return null;
        int index = position % bannerList.size();
        if (index < bannerList.size()) {
            return bannerList.get(index);
        }
        return null;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null; 
        // With an empty list the count is 0, so the pager creates no pages and this branch only
        // guards the modulo.
        if(bannerList.size()!=0){
            int index = position % bannerList.size();
            final Banner banner=bannerList.get(index);
            view = LayoutInflater.from(mContext).inflate(R.layout.item_banner, null);
            ImageView img=(ImageView)view.findViewById(R.id.ib_iv_banner_image);
            Picasso.with(mContext).load(banner.getImage())
            .placeholder(R.drawable.image_loading)
            .into(img);
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    clickBanner(banner);
                }
            });
            // The view must be added to the container and returned as the key, because
            // isViewFromObject compares the two by identity.
            container.addView(view); 
        }
        return view; 
        
    }
    public void clickBanner(Banner banner){
        // Turns the numeric type id into a string to compare with "7" and "9". Any other mode or
        // tag does nothing.
        String tag=""+banner.getTypeid();
        if(banner.getMode()==1){//点击显示网页
            MyLog.d(TAG, "link="+banner.getLink());
            RaiderUtil.openWebBrower(mContext, banner.getLink());
        }else if(banner.getMode()==2){//客户端内跳转
            if(tag.equals("7")){
                Intent intent=new Intent(mContext, RaiderDetailActivity.class);
                // Only the id is set here; the extra flag tells the detail screen to load the
                // rest.
                Raider raider=new Raider();
                raider.setId(banner.getId());
                intent.putExtra(RaiderDetailActivity.KEY_RAIDER, raider);
                intent.putExtra(RaiderDetailActivity.KEY_POSITION, 0);
                intent.putExtra(RaiderDetailActivity.KEY_ISLOAD_RAIDER,true);//表示加载攻略
                mContext.startActivity(intent);
            }else if(tag.equals("9")){
                Gift gift=new Gift();
                // The gift id is stored as a string built from the banner's id.
                gift.setId(""+banner.getId());

                Intent  intent=new Intent(mContext,GiftDetailActivity.class);
                intent.putExtra(GiftDetailActivity.KEY_GIFT, gift);
                mContext.startActivity(intent);
            }
        }
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
    @Override
    public int getCount() {
        // Reports Integer.MAX_VALUE pages for any non-empty list, so the pager can keep moving in
        // one direction.
        return bannerList.size()==0?0:Integer.MAX_VALUE;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
