/*
 * Shows the banners of one type id in a ViewPager. It fetches them with BannerDal through
 * BaseNetTasks and notifies an optional listener once the data is set. Auto-scroll posts a
 * runnable that advances one page every SCROLL_TIME milliseconds and then reposts itself, so
 * startAutoScroll must be paired with stopAutoScroll.
 */
package com.selritra.raiders.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.selritra.raiders.entity.Banner;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.net.BannerDal;
import com.selritra.raiders.ui.activity.TitleActivity;
import com.selritra.raiders.ui.adapter.BannerPagerAdapter;
import com.selritra.raiders.ui.task.BaseNetTasks;
import com.selritra.raiders.ui.task.Noticeable;
import com.selritra.raiders.ui.task.TopViewNotice;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 广告条：按类型加载banner，自动轮播
 */
public class BannerView extends FrameLayout {

	private static final String TAG = "BannerView";
	/**
	 * Milliseconds between page advances (3000 is three seconds); also the delay before the first
	 * advance.
	 */
	private static final int SCROLL_TIME = 3000;

	private int mTypeId;
	private ViewPager mViewPager;
	private BannerPagerAdapter mAdapter;
	private OnBannerCompleteListner mOnBannerCompleteListner;
	/**
	 * Bound to the Looper of the thread that constructs the view, so the runnable touches the
	 * ViewPager on that thread.
	 */
	private Handler mHandler = new Handler();

	private Runnable mScrollRunnable = new Runnable() {

		@Override
		public void run() {
			// With no banners the page stays put, but the loop keeps rescheduling itself.
			if (mAdapter.getCount() > 0) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			}
			// Reposting keeps the loop alive until stopAutoScroll removes the runnable.
			mHandler.postDelayed(this, SCROLL_TIME);
		}
	};

	public interface OnBannerCompleteListner {
		void onBannerComplete();
	}

	public BannerView(Context context, int typeId) {
		super(context);
		mTypeId = typeId;
		LayoutInflater.from(context).inflate(R.layout.view_banner, this);
		mViewPager = (ViewPager) findViewById(R.id.vb_vp_banner);
		mAdapter = new BannerPagerAdapter(context);
		mViewPager.setAdapter(mAdapter);
	}

	/**
	 * 加载banner数据，showNotice 为 true 时失败会在标题栏下提示
	 */
	public void loadBanner(final boolean showNotice, final TitleActivity activity) {
		// No BgNoticeable is returned, so on failure the only notice is the TopViewNotice, and
		// only when showNotice is true. Empty results trigger nothing here.
		new BaseNetTasks(activity, showNotice) {

			@Override
			public Object execBizTask() {
				return new BannerDal(getContext()).getBannerByTypeId(mTypeId);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onBizResult(Object result) {
				MyLog.d(TAG, "onBizResult");
				// onBizResult runs only for a non-null, non-empty result; the cast expects
				// getBannerByTypeId to return an ArrayList of Banner.
				mAdapter.setData((ArrayList<Banner>) result);
				if (mOnBannerCompleteListner != null) {
					mOnBannerCompleteListner.onBannerComplete();
				}
			}

			@Override
			public Noticeable getNoticeable() {
				return showNotice ? new TopViewNotice(activity) : null;
			}
		}.startTask();
	}

	public void startAutoScroll() {
		// Removing any pending run first means repeated calls leave a single runnable and restart
		// the 3-second delay.
		mHandler.removeCallbacks(mScrollRunnable);
		mHandler.postDelayed(mScrollRunnable, SCROLL_TIME);
	}

	public void stopAutoScroll() {
		mHandler.removeCallbacks(mScrollRunnable);
	}

	public void setOnBannerCompleteListner(OnBannerCompleteListner listener) {
		mOnBannerCompleteListner = listener;
	}
}
