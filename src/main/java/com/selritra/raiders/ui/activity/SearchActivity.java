/*
 * Hosts a search screen with an input box, a search button, a two-tab top navigation and a
 * ViewPager that holds a RaidersFragment and a GiftFragment, both built with true.
 * TitleActivity.onCreate calls getContentView, which wires the views. Both the keyboard search
 * action and the button send the trimmed text to search, which passes it to every page. A tab
 * click moves the pager and a page change moves the tab highlight, so onTopNaviClick and
 * onPageSelected keep the two in step. The back arrow in title slot 0 closes the screen through
 * onActivityFinish.
 */
package com.selritra.raiders.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.ui.adapter.BasePagerAdapter;
import com.selritra.raiders.ui.fragment.BaseFragment;
import com.selritra.raiders.ui.fragment.GiftFragment;
import com.selritra.raiders.ui.fragment.RaidersFragment;
import com.selritra.raiders.ui.view.TopNavigation;
import com.selritra.raiders.utility.Util;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 搜索页面：攻略和礼包
 */
public class SearchActivity extends TitleActivity implements TitleActivity.OnTitleClickListener,
		TopNavigation.OnTopNaviClickListener, ViewPager.OnPageChangeListener {

	private static final String TAG = "SearchActivity";

	private EditText mSearchText;
	private Button mSearchButton;
	private TopNavigation mTopNavigation;
	private ViewPager mViewPager;
	private BasePagerAdapter mPagerAdapter;
	/**
	 * This same list object is handed to the pager adapter, which keeps the reference, so its
	 * order fixes page indices 0 and 1 for the tabs, the pager and search.
	 */
	private ArrayList<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

	@Override
	public View getContentView() {
		View contentView = getLayoutInflater().inflate(R.layout.activity_search, null);
		mSearchText = (EditText) contentView.findViewById(R.id.as_et_search);
		// Only IME_ACTION_SEARCH is consumed by returning true; any other editor action falls back
		// to the default handling.
		mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(mSearchText.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
		mSearchButton = (Button) contentView.findViewById(R.id.as_bt_search);
		// This activity is the listener; onClick calls TitleActivity.onClick first and then
		// switches on the view id.
		mSearchButton.setOnClickListener(this);

		mTopNavigation = (TopNavigation) contentView.findViewById(R.id.as_tn_topnavi);
		mTopNavigation.setOnTopNaviClickListener(this);
		String[] naviText = { "攻略", "礼包" };
		// Split lines go only between labels, so two labels get one split line; each label index i
		// matches its pager position.
		for (int i = 0; i < naviText.length; i++) {
			TextView textView = new TextView(this);
			textView.setText(naviText[i]);
			mTopNavigation.addTextView(textView, i);
			if (i != naviText.length - 1) {
				mTopNavigation.addSplitLine();
			}
		}

		mViewPager = (ViewPager) contentView.findViewById(R.id.as_vp_content);
		mPagerAdapter = new BasePagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		mFragmentList.add(new RaidersFragment(true));
		mFragmentList.add(new GiftFragment(true));
		mPagerAdapter.setData(mFragmentList);
		// Highlights the first tab to match the pager's starting item 0.
		mTopNavigation.setSelectTextView(0);

		initTitle();
		return contentView;
	}

	private void initTitle() {
		setTitleText("搜索");
		requestShowTitle();
		ImageView leftImageView = new ImageView(this);
		leftImageView.setImageResource(R.drawable.title_left_arrow);
		leftImageView.setContentDescription(getString(R.string.back));
		// Slot 0 is the left slot. Because the image has a content description, TitleActivity
		// wraps it with a text label beside it.
		setTitleView(0, leftImageView, Util.getPx(this, 11), Util.getPx(this, 18));
		setOnTitleClickListener(this);
	}

	/**
	 * 在两个分页中搜索，分页还没有创建时先创建
	 */
	private void search(String text) {
		// The input is already trimmed, so whitespace-only text also shows the notice and starts
		// no search.
		if (text.equals("")) {
			showTopNotice("请输入搜索内容");
			return;
		}
		MyLog.d(TAG, "search:" + text);
		// Flushes queued fragment transactions so that getView reflects every page the adapter has
		// already attached.
		getSupportFragmentManager().executePendingTransactions();
		for (int i = 0; i < mFragmentList.size(); i++) {
			BaseFragment fragment = mFragmentList.get(i);
			// A page the pager has not created yet has no view. Calling instantiateItem inside a
			// startUpdate/finishUpdate pair attaches it before its search runs. For example,
			// searching before ever swiping leaves page 1 unbuilt, so this builds it first.
			if (fragment.getView() == null) {
				mPagerAdapter.startUpdate(mViewPager);
				mPagerAdapter.instantiateItem(mViewPager, i);
				mPagerAdapter.finishUpdate(mViewPager);
			}
			fragment.search(text);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.as_bt_search:
			search(mSearchText.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	@Override
	public void onTitleClick(int index) {
		switch (index) {
		case 0:
			// Index 0 is the back arrow set up in initTitle.
			onActivityFinish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTopNaviClick(int index) {
		mViewPager.setCurrentItem(index);
	}

	@Override
	public void onPageSelected(int position) {
		mTopNavigation.setSelectTextView(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
