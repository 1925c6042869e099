/*
 * Shows gifts a page at a time in one of two modes: a plain list that queries with the gift_word
 * string, and a search mode that stays empty until search(text) supplies a query. Both modes run
 * GiftBiz.getGiftsByPage in a BaseNetTasks background task and either replace or append the
 * adapter data. Pull-to-refresh reloads page 1 or fetches the page after mCurrentPage. The title
 * bar gets a search icon each time the fragment is shown.
 */
package com.selritra.raiders.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.selritra.raiders.biz.GiftBiz;
import com.selritra.raiders.entity.Gift;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.ui.activity.SearchActivity;
import com.selritra.raiders.ui.activity.TitleActivity;
import com.selritra.raiders.ui.adapter.GiftAdapter;
import com.selritra.raiders.ui.task.BaseNetTasks;
import com.selritra.raiders.ui.task.BgNoticeable;
import com.selritra.raiders.ui.task.Noticeable;
import com.selritra.raiders.ui.task.TopViewNotice;
import com.selritra.raiders.ui.view.fresh.PullToRefreshBase;
import com.selritra.raiders.ui.view.fresh.PullToRefreshListView;
import com.selritra.raiders.utility.Util;

import java.util.ArrayList;

import nxys.caredsp.com.R;

@SuppressLint("NewApi")
public class GiftFragment extends NoticeFragment implements
		TitleActivity.OnTitleClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String TAG = "GiftFragment";
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mGiftListView;
	/**
	 * Last page loaded. The list path increments it after an appended page, while the search path
	 * sets it to the page that arrived.
	 */
	private int mCurrentPage = 1;
	/**
	 * Last query given to search, reused by pull-to-refresh in search mode.
	 */
	private String mSearchText;
	private boolean mIsSearch = false;
	private GiftAdapter mGiftAdapter;

	public GiftFragment() {

	}

	/**
	 * Search mode is not stored in the arguments, so a fragment rebuilt through the empty
	 * constructor runs in list mode. The adapter made here is replaced in getContentView.
	 */
	public GiftFragment(boolean isSearch) {
		mIsSearch = isSearch;
		mGiftAdapter = new GiftAdapter(getActivity());
	}

	@Override
	protected View getContentView() {
		MyLog.d(TAG, "getContentView");
		View root = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_gift, null);
		mPullToRefreshListView = (PullToRefreshListView) root
				.findViewById(R.id.fg_prlv_gift_list);
		mPullToRefreshListView.setOnRefreshListener(this);
		mGiftListView = mPullToRefreshListView.getRefreshableView();
		mGiftAdapter = new GiftAdapter(getActivity());
		mGiftListView.setAdapter(mGiftAdapter);
		// In search mode nothing loads until search is called.
		if (!mIsSearch) {
			mCurrentPage = 1;
			loadGiftList(mCurrentPage, false, true);
		}
		return root;
	}

	@Override
	public void search(String text) {
		super.search(text);
		mSearchText = text;
		mCurrentPage = 1;
		searchGift(mCurrentPage, text, false, true);
	}

	/**
	 * page is the page to fetch, isAdd appends instead of replacing, and isNotice is handed to
	 * BaseNetTasks.
	 */
	public void searchGift(final int page, final String text,
			final boolean isAdd, boolean isNotice) {
		final Context context = getActivity();
		new BaseNetTasks(context, isNotice) {

			@Override
			public void onBizResult(Object o) {
				hideNotice();
				ArrayList<Gift> giftlist = (ArrayList<Gift>) o;
				mCurrentPage = page;
				if (isAdd) {
					mGiftAdapter.addData(giftlist);
				} else {
					mGiftAdapter.setData(giftlist);
				}
				// Guarded because the list view is null until getContentView has run.
				if (mPullToRefreshListView != null)
					mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			protected void onEmpty() {
				// An empty follow-up page stays silent. Only an empty first result shows the
				// no-result notice, and only while the fragment is attached.
				if (!isAdd && isAdded())
					showNotice(getString(R.string.no_result));
			}

			@Override
			public void onFinish() {
				if (mPullToRefreshListView != null)
					mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public BgNoticeable getBgNoticeable() {
				return GiftFragment.this;
			}

			@Override
			public Object execBizTask() {
				return GiftBiz.getInstance(context).getGiftsByPage(
						page, text);
			}
		}.startTask();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// List mode reloads page 1 with the task notice; search mode keeps its results.
		if (!mIsSearch) {
			mCurrentPage = 1;
			loadGiftList(mCurrentPage, false, true);
		}
	}

	public void loadGiftList(final int page, final boolean isAdd,
			boolean isNotice) {
		MyLog.d(TAG, "loadGiftList");
		final Context context = getActivity();
		final String word = getString(R.string.gift_word);
		new BaseNetTasks(context, isNotice) {

			@Override
			public void onBizResult(Object o) {
				ArrayList<Gift> giftlist = (ArrayList<Gift>) o;
				// For example, after page 1 a pull-up asks for page 2, and on success mCurrentPage
				// goes from 1 to 2. If this callback is not reached, it stays at 1, so the next
				// pull asks for page 2 again.
				if (isAdd) {
					mGiftAdapter.addData(giftlist);
					mCurrentPage++;
				} else {
					mGiftAdapter.setData(giftlist);
				}
				mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public BgNoticeable getBgNoticeable() {
				return GiftFragment.this;
			}

			@Override
			public void onFinish() {
				mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public Noticeable getNoticeable() {
				return new TopViewNotice((TitleActivity) getActivity());
			}

			@Override
			protected void onEmpty() {
				// Skips the notice once the fragment is detached, since getActivity would then
				// return null.
				if (!isAdded()) {
					return;
				}
				((TitleActivity) getActivity())
						.showTopNotice(getString(R.string.no_more_data));
			}

			@Override
			public Object execBizTask() {
				return GiftBiz.getInstance(context).getGiftsByPage(page, word);
			}
		}.startTask();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			MyLog.d("title", "set gift title");
			TitleActivity activity = (TitleActivity) getActivity();
			activity.requestShowTitle();
			activity.setTitleText(getString(R.string.title_gift));
			ImageView searchView = new ImageView(getActivity());
			searchView.setImageResource(R.drawable.title_search);
			searchView.setContentDescription(getString(R.string.search));
			activity.setTitleView(0, searchView, Util.getPx(getActivity(), 20),
					Util.getPx(getActivity(), 20));
			activity.setOnTitleClickListener(this);
		}
	}

	@Override
	public void onTitleClick(int id) {
		switch (id) {
		case 0:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both modes restart at page 1 without the task notice, replacing the current data.
		mCurrentPage = 1;
		if (mIsSearch) {
			searchGift(mCurrentPage, mSearchText, false, false);
		} else {
			loadGiftList(mCurrentPage, false, false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after the last one loaded; each path updates mCurrentPage only when
		// the results arrive.
		if (mIsSearch) {
			searchGift(mCurrentPage + 1, mSearchText, true, false);
		}else {
			loadGiftList(mCurrentPage + 1, true, false);
		}
	}
}
