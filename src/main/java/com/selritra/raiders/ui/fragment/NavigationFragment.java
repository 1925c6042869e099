/*
 * Loads the categories for a topic and type through a background task, then builds one tab, one
 * page and one box entry per category. Pages are CommunityFragment for type "8" and
 * RaidersFragment otherwise. The fragment registers with the NavigationSubject for its type and
 * publishes each page change to it; onSubjectChanged hides the box and aligns the pager and tab
 * with the index it is given. An onEmpty result shows a notice that can be tapped to reload
 * through onRefresh.
 */
package com.selritra.raiders.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selritra.raiders.entity.Category;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.net.CategoryDal;
import com.selritra.raiders.ui.adapter.BasePagerAdapter;
import com.selritra.raiders.ui.adapter.CategoryBoxAdapter;
import com.selritra.raiders.ui.task.BaseNetTasks;
import com.selritra.raiders.ui.task.BgNoticeable;
import com.selritra.raiders.ui.view.TopNavigation;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 分类导航页：顶部分类标签 + 分页内容 + 分类盒子
 * type "7" 攻略分类，"8" 社区分类
 */
public class NavigationFragment extends NoticeFragment implements
		TopNavigation.OnTopNaviClickListener, ViewPager.OnPageChangeListener, INaviObserver {

	private static final String TAG = "NavigationFragment";

	/**
	 * Defaults to "7"; setType must run before getContentView, since the subject, the box adapter
	 * and the query all read this value there.
	 */
	private String mType = "7";
	private TopNavigation mTopNavigation;
	private ViewPager mViewPager;
	private BasePagerAdapter mPagerAdapter;
	private TextView mMore;
	private GridView mCategoryBox;
	private CategoryBoxAdapter mBoxAdapter;
	/**
	 * Rebuilt by each onGetCategory call and handed to the pager adapter, which keeps the
	 * reference.
	 */
	private ArrayList<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

	public void setType(String type) {
		mType = type;
	}

	@Override
	protected View getContentView() {
		View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_navigation, null);
		mTopNavigation = (TopNavigation) root.findViewById(R.id.fn_tn_topnavi);
		mTopNavigation.setOnTopNaviClickListener(this);
		mViewPager = (ViewPager) root.findViewById(R.id.fn_vp_content);
		// Uses the child fragment manager because the pages are nested inside this fragment.
		mPagerAdapter = new BasePagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		mCategoryBox = (GridView) root.findViewById(R.id.fn_gv_category_box);
		mBoxAdapter = new CategoryBoxAdapter(getActivity(), mType);
		mCategoryBox.setAdapter(mBoxAdapter);
		mMore = (TextView) root.findViewById(R.id.fn_tv_more);
		mMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The more link toggles the category box between shown and hidden.
				if (mCategoryBox.getVisibility() == View.VISIBLE) {
					mCategoryBox.setVisibility(View.GONE);
				} else {
					mCategoryBox.setVisibility(View.VISIBLE);
				}
			}
		});
		// Undone in onDestroyView, so each created view holds exactly one registration.
		NavigationSubject.getInstance(mType).registerObserver(this);
		loadCategory();
		return root;
	}

	private void loadCategory() {
		final Context context = getActivity();
		final String topicId = getString(R.string.topic_id);
		// Copied into final locals so the anonymous task captures the values in effect when the
		// load starts.
		final String type = mType;
		new BaseNetTasks(context) {

			@Override
			public Object execBizTask() {
				return new CategoryDal(context).getCategoriesByTopicAndType(topicId, type);
			}

			@Override
			public void onBizResult(Object result) {
				// The result may arrive after the fragment is detached; it is then dropped so that
				// neither the activity nor the views are touched.
				if (!isAdded()) {
					return;
				}
				ArrayList<Category> categories = (ArrayList<Category>) result;
				// Indices follow list position; for example, the third category gets index 2,
				// matching its tab and page position.
				for (int i = 0; i < categories.size(); i++) {
					categories.get(i).setIndex(i);
				}
				onGetCategory(categories);
			}

			@Override
			protected void onEmpty() {
				if (!isAdded()) {
					return;
				}
				// Passing true lets a tap on the notice call onRefresh, which reloads the
				// categories.
				showNotice(getString(R.string.net_error), -1, true);
			}

			@Override
			public BgNoticeable getBgNoticeable() {
				return NavigationFragment.this;
			}
		}.startTask();
	}

	public void onGetCategory(ArrayList<Category> categories) {
		MyLog.d(TAG, "onGetCategory:" + categories.size());
		// A new list is built on each call, so pages from a reload replace the earlier set in the
		// pager adapter.
		mFragmentList = new ArrayList<BaseFragment>();
		for (int i = 0; i < categories.size(); i++) {
			Category category = categories.get(i);
			TextView text = new TextView(getActivity());
			text.setText(category.getCategory());
			mTopNavigation.addTextView(text, i);
			if (i != categories.size() - 1) {
				mTopNavigation.addSplitLine();
			}
			if ("8".equals(mType)) {
				mFragmentList.add(new CommunityFragment(category.getCategory()));
			} else {
				mFragmentList.add(new RaidersFragment(category));
			}
		}
		mPagerAdapter.setData(mFragmentList);
		mBoxAdapter.setData(categories);
		// With no categories the pager stays empty and no tab is selected.
		if (categories.size() > 0) {
			mViewPager.setCurrentItem(0);
			mTopNavigation.setSelectTextView(0);
		}
	}

	@Override
	public void onTopNaviClick(int index) {
		mViewPager.setCurrentItem(index);
	}

	@Override
	public void onSubjectChanged(int index) {
		mCategoryBox.setVisibility(View.GONE);
		// Moves the pager only when it shows a different page; the tab is selected in either case.
		if (mViewPager.getCurrentItem() != index) {
			mViewPager.setCurrentItem(index);
		}
		mTopNavigation.setSelectTextView(index);
	}

	@Override
	public void onPageSelected(int position) {
		mTopNavigation.setSelectTextView(position);
		// Publishes the new position to this type's subject after updating the local tab.
		NavigationSubject.getInstance(mType).requestChange(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 把结果交给当前分页（由它启动的页面返回）
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that arrives before the categories load has no page to receive it.
		if (mPagerAdapter == null || mPagerAdapter.getCount() == 0) {
			return;
		}
		BaseFragment page = mPagerAdapter.getItem(mViewPager.getCurrentItem());
		// Only delivered when the current page is attached to its host.
		if (page.isAdded()) {
			page.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Reloads the categories after the base refresh handling.
		loadCategory();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The box adapter is also unregistered from the same subject, so neither observer remains
		// registered after this view is gone.
		NavigationSubject.getInstance(mType).unregisterObserver(this);
		NavigationSubject.getInstance(mType).unregisterObserver(mBoxAdapter);
	}
}
