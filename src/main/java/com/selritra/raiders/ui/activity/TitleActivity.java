/*
 * Base activity that inflates a shared layout holding a title bar, a content frame, a full-area
 * notice view and a short top notice, then asks the subclass for its content through
 * getContentView during onCreate. Title slots are ViewGroups at indices 0, 1 and 3, and a click on
 * a slot or on a view placed in it reaches the OnTitleClickListener with that index. showNotice
 * and hideNotice implement BgNoticeable, and a tap on the notice calls onRefresh only when the
 * last showNotice allowed refresh. The back key and onActivityFinish share the finish mode, and
 * activity results are forwarded to every attached fragment.
 */
package com.selritra.raiders.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.ui.task.BgNoticeable;
import com.selritra.raiders.utility.Util;

import java.util.ArrayList;
import java.util.List;

import nxys.caredsp.com.R;

/**
 * 带标题栏的Activity：标题栏、内容区、背景提示和顶部提示
 * 子类实现 getContentView() 提供内容
 */
public abstract class TitleActivity extends FragmentActivity implements View.OnClickListener, BgNoticeable {

	private static final String TAG = "TitleActivity";

	/**
	 * Delay in milliseconds before the top notice hides.
	 */
	private static final int TOP_NOTICE_TIME = 2000;

	/**
	 * Tag placed on the label created beside an image-only title button, so setTitleTextColor can
	 * find it and recolor it later.
	 */
	private static final String TITLE_WORD = "title_word";

	private View mTitleBar;
	private TextView mTitleText;
	/**
	 * Index 2 is never looked up, so it stays null, and both the click loop and setTitleView skip
	 * it.
	 */
	private ViewGroup[] mTitleSlots = new ViewGroup[4];
	private FrameLayout mContentFrame;
	private View mNoticeView;
	private TextView mNoticeText;
	private ImageView mNoticeImage;
	private TextView mTopNotice;
	/**
	 * Set by each showNotice call; while it is false, taps on the notice do nothing.
	 */
	private boolean mCanRefresh = false;
	/**
	 * Either 0 or 1, as set by setFinishMode; any value other than 1 finishes without the exit
	 * animation.
	 */
	private int mFinishMode = 0;
	private OnTitleClickListener mOnTitleClickListener;
	private Handler mHandler = new Handler();

	/**
	 * Posted by showTopNotice and removed in onDestroy.
	 */
	private Runnable mHideTopNotice = new Runnable() {

		@Override
		public void run() {
			mTopNotice.setVisibility(View.GONE);
		}
	};

	public interface OnTitleClickListener {
		void onTitleClick(int index);
	}

	public abstract View getContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		mTitleBar = findViewById(R.id.at_rl_title);
		mTitleText = (TextView) findViewById(R.id.at_tv_title);
		mTitleSlots[0] = (ViewGroup) findViewById(R.id.at_fl_left);
		mTitleSlots[1] = (ViewGroup) findViewById(R.id.at_fl_right);
		mTitleSlots[3] = (ViewGroup) findViewById(R.id.at_fl_right_text);
		// Null slots, such as index 2, get no listener.
		for (int i = 0; i < mTitleSlots.length; i++) {
			if (mTitleSlots[i] != null) {
				mTitleSlots[i].setOnClickListener(new TitleClick(i));
			}
		}
		mContentFrame = (FrameLayout) findViewById(R.id.at_fl_content);
		mNoticeView = findViewById(R.id.vn_ll_notice);
		mNoticeText = (TextView) findViewById(R.id.vn_tv_text);
		mNoticeImage = (ImageView) findViewById(R.id.vn_iv_image);
		mNoticeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCanRefresh) {
					hideNotice();
					onRefresh();
				}
			}
		});
		mTopNotice = (TextView) findViewById(R.id.at_tv_top_notice);

		// Runs after every field above is bound, so subclasses may call setTitleText, setTitleView
		// or showTopNotice from getContentView. A null view leaves the content frame empty.
		View content = getContentView();
		if (content != null) {
			mContentFrame.addView(content, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 标题栏位置点击
	 */
	private class TitleClick implements View.OnClickListener {

		private int mIndex;

		TitleClick(int index) {
			mIndex = index;
		}

		@Override
		public void onClick(View v) {
			MyLog.d(TAG, "onTitleClick:" + mIndex);
			if (mOnTitleClickListener != null) {
				mOnTitleClickListener.onTitleClick(mIndex);
			}
		}
	}

	/**
	 * 设置标题栏某个位置的View：0 左侧，1 右侧，3 右侧文字；view 为 null 时清空
	 */
	public void setTitleView(int index, View view, int width, int height) {
		// Out-of-range indices and unbound slots are ignored without error.
		if (index < 0 || index >= mTitleSlots.length || mTitleSlots[index] == null) {
			return;
		}
		ViewGroup slot = mTitleSlots[index];
		// Each call replaces whatever the slot held; passing null hides the slot instead.
		slot.removeAllViews();
		if (view == null) {
			slot.setVisibility(View.GONE);
			return;
		}
		CharSequence word = view.getContentDescription();
		// An ImageView with a content description is wrapped in a horizontal LinearLayout with the
		// description text beside it. The image keeps the given size, while the wrapper itself is
		// laid out with WRAP_CONTENT.
		if (view instanceof ImageView && word != null) {
			// 只有图片的按钮：图片旁边写上它的文字
			LinearLayout button = new LinearLayout(this);
			button.setGravity(Gravity.CENTER_VERTICAL);
			button.addView(view, width, height);
			TextView wordView = new TextView(this);
			wordView.setText(word);
			// Copies the title's current colors; later color changes reach this label through the
			// TITLE_WORD tag.
			wordView.setTextColor(mTitleText.getTextColors());
			wordView.setPadding(Util.getPx(this, 4), 0, 0, 0);
			wordView.setTag(TITLE_WORD);
			button.addView(wordView);
			view = button;
			width = height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		// The listener goes on the placed view (the wrapper when one was built), so taps on it
		// report the same slot index as taps on the slot.
		view.setOnClickListener(new TitleClick(index));
		slot.addView(view, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
		slot.setVisibility(View.VISIBLE);
	}

	public void setTitleText(String text) {
		mTitleText.setText(text);
	}

	public void setTitleColor(int color) {
		mTitleBar.setBackgroundColor(color);
	}

	public void setTitleTextColor(int color) {
		mTitleText.setTextColor(color);
		for (ViewGroup slot : mTitleSlots) {
			// Only slots that hold a wrapped image button contain a TITLE_WORD view.
			View word = slot == null ? null : slot.findViewWithTag(TITLE_WORD);
			if (word != null) {
				((TextView) word).setTextColor(color);
			}
		}
	}

	public void requestShowTitle() {
		mTitleBar.setVisibility(View.VISIBLE);
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		mOnTitleClickListener = listener;
	}

	/**
	 * 0 直接关闭，1 带退出动画关闭
	 */
	public void setFinishMode(int mode) {
		mFinishMode = mode;
	}

	protected void onActivityFinish() {
		finish();
		// The transition override comes right after finish so the exit animation applies to this
		// closing.
		if (mFinishMode == 1) {
			overridePendingTransition(R.anim.activity_hold, R.anim.activity_out_left);
		}
	}

	@Override
	public void showNotice(String msg) {
		// Passing -1 fails the imageRes > 0 test, so no image is shown, and refresh stays
		// disabled.
		showNotice(msg, -1, false);
	}

	@Override
	public void showNotice(String msg, int imageRes, boolean canRefresh) {
		mCanRefresh = canRefresh;
		mNoticeText.setText(msg);
		if (imageRes > 0) {
			mNoticeImage.setImageResource(imageRes);
			mNoticeImage.setVisibility(View.VISIBLE);
		} else {
			mNoticeImage.setVisibility(View.GONE);
		}
		mNoticeView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideNotice() {
		// 也会在后台任务中调用
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mNoticeView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onRefresh() {
		MyLog.d(TAG, "onRefresh");
	}

	/**
	 * 标题栏下方显示一条提示，约2秒后消失
	 */
	public void showTopNotice(String msg) {
		mTopNotice.setText(msg);
		mTopNotice.setVisibility(View.VISIBLE);
		// Removing the pending hide first restarts the two-second window, so a second notice given
		// one second after the first still stays a full two seconds.
		mHandler.removeCallbacks(mHideTopNotice);
		mHandler.postDelayed(mHideTopNotice, TOP_NOTICE_TIME);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always goes through onActivityFinish so the finish mode applies; other keys
		// keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onActivityFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Guards against a null list from the fragment manager.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments == null) {
			return;
		}
		// Loops over a copy so a fragment that changes the manager's list during delivery does not
		// disturb the loop; null entries are skipped.
		for (Fragment fragment : new ArrayList<Fragment>(fragments)) {
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending hide so the runnable does not touch views after the activity is
		// destroyed.
		mHandler.removeCallbacks(mHideTopNotice);
	}
}
