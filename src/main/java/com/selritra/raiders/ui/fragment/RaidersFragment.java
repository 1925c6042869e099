/*
 * Lists raiders page by page in a pull-to-refresh list, in one of two modes: by category through
 * RaiderBiz.getRaidersByClassify, or by search text through RaiderBiz.searchRaiders. Both loaders
 * run as BaseNetTasks and share mPageIndex. A load with isClear replaces the adapter data and
 * leaves the page where the caller set it. An append load bumps mPageIndex only once its result
 * arrives, so pulling up always asks for mPageIndex + 1. Tapping a row opens the detail screen,
 * and a returned ding count is copied onto that row. The category with index 0 also gets a banner
 * header whose auto scroll pauses while a category load runs.
 */
package com.selritra.raiders.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritra.raiders.biz.RaiderBiz;
import com.selritra.raiders.entity.Category;
import com.selritra.raiders.entity.Raider;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.ui.activity.RaiderDetailActivity;
import com.selritra.raiders.ui.activity.TitleActivity;
import com.selritra.raiders.ui.adapter.RaiderAdapter;
import com.selritra.raiders.ui.task.BaseNetTasks;
import com.selritra.raiders.ui.task.BgNoticeable;
import com.selritra.raiders.ui.task.Noticeable;
import com.selritra.raiders.ui.task.TopViewNotice;
import com.selritra.raiders.ui.view.BannerView;
import com.selritra.raiders.ui.view.fresh.PullToRefreshBase;
import com.selritra.raiders.ui.view.fresh.PullToRefreshListView;

import java.util.ArrayList;

import nxys.caredsp.com.R;

public class RaidersFragment extends NoticeFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,BannerView.OnBannerCompleteListner{

	private static final String TAG = "RaidersFragment";
	/**
	 * Request code for the detail screen; onActivityResult acts only on this code together with
	 * result code 1.
	 */
	private static final int REQUEST_CODE_PRAISE = 1;
	
	private PullToRefreshListView mRaiderRefreshListView;
	private ListView mRaiderListView;
	private BannerView mHeaderBanner;
	private RaiderAdapter mRaiderAdapter;
	
	/**
	 * Last page shown, starting at 1; after the first page and two successful pull-ups it is 3, so
	 * the next pull-up requests page 4.
	 */
	private int mPageIndex = 1;
	/**
	 * Selects search mode over category mode in getContentView and in both pull handlers; only the
	 * boolean constructor sets it.
	 */
	private boolean mIsSearch = false;
	private boolean isSearchFirst = false;
	/**
	 * Last query, kept so pull-down and pull-up repeat the same search.
	 */
	private String mSearchText;
	
	/**
	 * Category key sent to getRaidersByClassify, taken from mCategoryEntity.
	 */
	private String mCategory;
	private Category mCategoryEntity;
	
	public RaidersFragment(){
		
	}
	
	/**
	 * The category is stored as a serializable argument so it survives recreation through the
	 * no-argument constructor.
	 */
	public RaidersFragment(Category category){
		mCategory = category.getCategory();
		mCategoryEntity = category;
		Bundle args = new Bundle();
		args.putSerializable("category", category);
		setArguments(args);
	}
	
	public RaidersFragment(boolean isSearch){
		mIsSearch = isSearch;
		mRaiderAdapter = new RaiderAdapter(getActivity());
	}
	
	@Override
	public ItemEditable getItemEditableAdapter() {
		return mRaiderAdapter;
	}

	@Override
	public void requestEnableItem(boolean isEnable) {
		super.requestEnableItem(isEnable);
		if(isEnable){
			mRaiderListView.setClickable(false);
		}
		else{
			mRaiderListView.setClickable(true);
		}
	}

	@Override
	protected View getContentView(){
		View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_raiders, null);
		mRaiderRefreshListView = (PullToRefreshListView) root.findViewById(R.id.fr_prlv_raiders);
		
		mRaiderRefreshListView.setOnRefreshListener(this);
		mRaiderListView = mRaiderRefreshListView.getRefreshableView();
		mRaiderListView.setOnItemClickListener(this);
		mRaiderAdapter = new RaiderAdapter(getActivity());
		// In category mode the category is read back from the arguments when the fields are empty,
		// as after recreation.
		if(!mIsSearch){
			if(mCategoryEntity == null && getArguments() != null){
				mCategoryEntity = (Category) getArguments().getSerializable("category");
				mCategory = mCategoryEntity.getCategory();
			}
			// With no category at all the fragment returns no view and loads nothing.
			if(mCategoryEntity == null){
				return null;
			}
			// The first load asks for page 1, replaces any rows and sets the background-notice
			// flag.
			loadRaidersList(mPageIndex, true, true);
			// Only the category with index 0 gets the banner; addHeaderView runs before setAdapter
			// at the end of this method, which older ListView versions require.
			if(mCategoryEntity.getIndex()==0){
				mHeaderBanner = new BannerView(getActivity(),1);
				mRaiderListView.addHeaderView(mHeaderBanner);
				mHeaderBanner.setOnBannerCompleteListner(this);
				mHeaderBanner.loadBanner(true, (TitleActivity)getActivity());
			}
		}
		else{
			// In search mode an initial query can come in the "search" argument and runs at once;
			// otherwise the list stays empty until search is called.
			if(getArguments()!=null){
				String searchText = getArguments().getString("search");
				if(searchText!=null){
					isSearchFirst = true;
					search(searchText);
				}
			}
		}
		// Attached last, after any header view has been added.
		mRaiderListView.setAdapter(mRaiderAdapter);
		return root;
	}

	@Override
	public void onBannerComplete() {
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		// Refresh restarts at page 1 and replaces the category list.
		mPageIndex = 1;
		loadRaidersList(mPageIndex, true, true);
	}
	
	@Override
	public void search(String text) {
		super.search(text);
		// Every new query restarts at page 1 and replaces the rows.
		mPageIndex = 1;
		searchRaider(mPageIndex, text, true);
	}
	
	private void searchRaider(final int page,final String searchText, final boolean isClear){
		// Saved before the task starts; execBizTask reads this field, and the pull handlers reuse
		// it.
		mSearchText = searchText;
		showNotice(getString(R.string.loading),-1,false);
		final Context context = getActivity();
		new BaseNetTasks(context) {
			
			@Override
			public void onBizResult(Object data) {
				hideNotice();
				ArrayList<Raider> raiderlist = (ArrayList<Raider>) data;
				for(int i=0;i<raiderlist.size();i++){
					raiderlist.get(i).toString();
				}
				// isClear replaces the rows; otherwise the page is appended and mPageIndex moves
				// up by one, matching the page onPullUpToRefresh requested.
				if(isClear){
					mRaiderAdapter.setData(raiderlist);
				}
				else{
					mPageIndex ++;
					mRaiderAdapter.addData(raiderlist);
				}
				if(mRaiderRefreshListView!=null){
					mRaiderRefreshListView.onRefreshComplete();
				}
			}
			
			@Override
			protected void onEmpty() {
				// The no-result notice appears only for a fresh query and only while attached,
				// since getString needs an attached fragment.
				if(isClear && isAdded()){
					showNotice(getString(R.string.no_result));
				}
			}

			@Override
			public void onFinish() {
				mRaiderRefreshListView.onRefreshComplete();
			}
			
			@Override
			public Object execBizTask() {
				return RaiderBiz.getInstance(context).searchRaiders(page, mSearchText);
			}
		}.execute();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.d("raiderding", "onActivityResult");
		// Other request or result codes are only logged.
		if(requestCode==REQUEST_CODE_PRAISE && resultCode==1){
			// ding a raider
			int position = data.getIntExtra(RaiderDetailActivity.KEY_POSITION, 0);
			Raider raider = (Raider) data.getSerializableExtra(RaiderDetailActivity.KEY_RAIDER);
			// Both here and in onItemClick the position is resolved through the ListView's own
			// adapter, which counts a banner header row, so the two positions stay consistent.
			Raider thisRaider = (Raider) mRaiderListView.getAdapter().getItem(position);
			MyLog.d("raiderding", "raider="+raider.getTitle()+", thisraider="+thisRaider.getTitle());
			thisRaider.setDingCount(raider.getDingCount());
			// Redraws the rows so the copied ding count shows.
			mRaiderAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Raider raider = (Raider) parent.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), RaiderDetailActivity.class);
		intent.putExtra(RaiderDetailActivity.KEY_RAIDER, raider);
		intent.putExtra(RaiderDetailActivity.KEY_POSITION, position);
		// Started through the host activity, so the result goes to the activity; this fragment's
		// onActivityResult sees it only if the activity passes it on.
		getActivity().startActivityForResult(intent, REQUEST_CODE_PRAISE);
	}

	/**
	 * Pauses the banner's auto scroll for the duration of the load and restarts it in onFinish; an
	 * empty page shows a top notice on the TitleActivity, and failures are only logged.
	 */
	public void loadRaidersList(final int page, final boolean isClear, boolean isShowBg){
		if(mHeaderBanner!=null){
			mHeaderBanner.stopAutoScroll();
		}
		final Context context = getActivity();
		new BaseNetTasks(context,isShowBg) {
			
			@Override
			public void onBizResult(Object data) {
				ArrayList<Raider> raiderlist = (ArrayList<Raider>) data;
				if(isClear){
					mRaiderAdapter.setData(raiderlist);
				}
				else{
					mPageIndex ++;
					mRaiderAdapter.addData(raiderlist);
				}
			}

			@Override
			protected void onEmpty() {
				// Skips the notice once detached, because getString and getActivity need an
				// attached fragment.
				if(!isAdded()){
					return;
				}
				((TitleActivity)getActivity()).showTopNotice(getString(R.string.no_more_data));
			}
			
			@Override
			public void onFail(String errorMessage) {
				MyLog.d(TAG, "onfail:"+errorMessage);
			}
			
			@Override
			public void onFinish() {
				mRaiderRefreshListView.onRefreshComplete();
				if(mHeaderBanner!=null){
					mHeaderBanner.startAutoScroll();
				}
			}
			
			@Override
			public BgNoticeable getBgNoticeable() {
				return RaidersFragment.this;
			}
			
			@Override
			public Noticeable getNoticeable() {
				return new TopViewNotice((TitleActivity) getActivity());
			}
			
			@Override
			public Object execBizTask() {
				// mCategory is read when the task runs, not when it is created.
				return RaiderBiz.getInstance(context).getRaidersByClassify(page, mCategory);
			}
		}.startTask();
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts at page 1 in both modes; in category mode the banner also reloads,
		// with false as its first argument instead of the true used on first load.
		mPageIndex = 1;
		if(mIsSearch){
			searchRaider(mPageIndex, mSearchText, true);
		}
		else{
			if(mHeaderBanner!=null){
				mHeaderBanner.loadBanner(false, (TitleActivity)getActivity());
			}
			loadRaidersList(mPageIndex, true, false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the next page without changing mPageIndex; the index moves only when that
		// page's result arrives.
		if(mIsSearch){
			searchRaider(mPageIndex+1, mSearchText, false);
		}
		else{
			loadRaidersList(mPageIndex+1, false, false);
		}
	}
}
