/*
 * Shows one gift passed in the launching intent and lets the user claim it or view its code. While
 * the content view is built, a background task fetches the full GiftInfo for that gift. The result
 * fills the views and sets the button label from the gift state. A button press goes through
 * receiveGift: with no logged-in user it opens the login screen, and before the info has loaded it
 * shows a notice. If the gift is already received it shows the cached code, and otherwise it runs
 * a claim task whose code appears in the copy dialog. mGiftInfo and isReceived are shared by the
 * load task and the click handler.
 */
package com.selritra.raiders.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.raiders.biz.GiftBiz;
import com.selritra.raiders.biz.UserBiz;
import com.selritra.raiders.entity.Gift;
import com.selritra.raiders.entity.GiftInfo;
import com.selritra.raiders.entity.User;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.ui.task.BaseNetTasks;
import com.selritra.raiders.ui.task.BgNoticeable;
import com.selritra.raiders.ui.task.Noticeable;
import com.selritra.raiders.ui.task.TopViewNotice;
import com.selritra.raiders.ui.view.DialogManager;
import com.selritra.raiders.ui.view.GiftDialog;
import com.selritra.raiders.utility.Util;
import com.squareup.picasso.Picasso;

import nxys.caredsp.com.R;

/**
 * 礼包详情
 */
public class GiftDetailActivity extends TitleActivity implements TitleActivity.OnTitleClickListener,
		View.OnClickListener, GiftDialog.OnCopyToClipListner {

	public static final String KEY_GIFT = "gift";
	private static final String TAG = "GiftDetailActivity";
	private Gift mGift;

	private ImageView mGiftImage;
	private TextView mGiftTitle;
	private TextView mGiftLeft;
	private TextView mTimeLimit;
	private ImageView mBannerBackground;
	private TextView mDetail;
	private Button mGetGift;
	private Button mDownload;
	
	private GiftInfo mGiftInfo;
	private Button mBtGetGift;

	private GiftDialog mGiftDialog;
	
	private boolean isReceived = false;

	@Override
	public View getContentView() {
		View contentView = getLayoutInflater().inflate(R.layout.activity_gift_detail, null);
		// Must be read before loadGiftDetail runs, because the load task passes mGift to
		// getGiftInfo.
		mGift = (Gift) getIntent().getSerializableExtra(KEY_GIFT);
		mGiftImage = (ImageView) contentView.findViewById(R.id.agd_iv_gift_image);
		mGiftTitle = (TextView) contentView.findViewById(R.id.agd_tv_gift_title);
		mGiftLeft = (TextView) contentView.findViewById(R.id.agd_tv_gift_left);
		mTimeLimit = (TextView) contentView.findViewById(R.id.agd_tv_gift_limit);
		mBannerBackground = (ImageView) contentView.findViewById(R.id.agd_ll_banner_backgroud);
		mDetail = (TextView) contentView.findViewById(R.id.agd_tv_gift_desc);
		mBtGetGift = (Button) contentView.findViewById(R.id.agd_bt_get_gift);
		mBtGetGift.setOnClickListener(this);
		// Created once here; receiveGift reuses it for every code display, and onDestroy dismisses
		// it.
		mGiftDialog = DialogManager.getGiftDialog(this);
		initTitle();
		loadGiftDetail();
		return contentView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.agd_bt_get_gift:
			receiveGift();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCopyToClipSuccess() {
		showTopNotice("已复制到剪贴板");
	}

	public void receiveGift() {
		User user = UserBiz.getInstance(this).getLoginUser();
		if (user == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else if (mGiftInfo == null) {
			showTopNotice("正在加载礼包信息, 请稍等");
		} else if(isReceived) {
			// Already received: the code cached in mGiftInfo is shown without a network call.
			MyLog.d(TAG, "mGiftINfo=" + mGiftInfo.getName() + ", code=" + mGiftInfo.getCodeName());
			mGiftDialog.setOnCopyToClipListner(this).setGiftInfo(mGiftInfo).setGiftCode(mGiftInfo.getCodeName())
			.show();
		}else {
			// Network path for state 3 (claim) or 5 (tao), chosen inside execBizTask by the same
			// state check.
			new BaseNetTasks(this, true) {

				@Override
				public void onBizResult(Object result) {
					String code = (String) result;
					mGiftDialog.setOnCopyToClipListner(GiftDetailActivity.this)
							.setGiftInfo(mGiftInfo).setGiftCode(code).show();
					// Only a real claim caches its code and flips isReceived. A state-5 result is
					// shown once but not kept, so the next press runs a new request.
					if (!mGiftInfo.getState().equals("5")) {
						mGiftInfo.setCodeName(code);
						isReceived = true;
					}

					// The gift is recorded in history after either kind of request.
					GiftBiz.getInstance(GiftDetailActivity.this).saveGiftInHistory(mGift);
				}

				@Override
				public Object execBizTask() {
					// 状态 5 为淘号，其余为领取
					if(mGiftInfo.getState().equals("5")){
						return GiftBiz.getInstance(GiftDetailActivity.this).taoGift(mGiftInfo, user);
					}
					return GiftBiz.getInstance(GiftDetailActivity.this).receiveGift(mGiftInfo, user);
				}

				@Override
				public Noticeable getNoticeable() {
					return new TopViewNotice(GiftDetailActivity.this);
				}
			}.startTask();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mGiftDialog.dismiss();
	}

	public void updateDetail(GiftInfo gift){
		Picasso.with(this).load(gift.getIcon()).placeholder(R.drawable.image_loading).into(mBannerBackground);
		Picasso.with(this).load(gift.getIcon()).placeholder(R.drawable.image_loading).into(mGiftImage);
		mGiftTitle.setText(gift.getName());
		mGiftLeft.setText(getString(R.string.gift_left) + gift.getLeftCount() + "/"
				+ gift.getTotalCount());
		mTimeLimit.setText(gift.getEndDate());
		mDetail.setText(gift.getFormatDesc(this));
		
		//3-可领取 4-已领取 5-可淘号 
		if(gift.getState().equals("5")){
			mBtGetGift.setText("我要淘号");
			isReceived = false;
		}else if(gift.getState().equals("3")){
			mBtGetGift.setText("领取礼包");
			isReceived = false;
		}else if(gift.getState().equals("4")){
			mBtGetGift.setText("查看礼包");
			isReceived = true;
		}
	}
	
	private void loadGiftDetail(){
		
		// The user is captured when the load starts and may be null; it is passed to getGiftInfo
		// as is.
		final User user = UserBiz.getInstance(this).getLoginUser();
		
		new BaseNetTasks(this, true) {

			@Override
			public void onBizResult(Object result) {
				GiftInfo gift = (GiftInfo) result;
				// Assigning this is what lets receiveGift go past its "still loading" notice.
				mGiftInfo = gift;
				updateDetail(gift);
				
			}
			
			@Override
			public Object execBizTask() {
				return GiftBiz.getInstance(GiftDetailActivity.this).getGiftInfo(mGift, user);
			}
			
			@Override
			public BgNoticeable getBgNoticeable() {
				// The activity itself serves as the background notice target while the load runs.
				return GiftDetailActivity.this;
			}

		}.startTask();
		
	}

	private void initTitle() {
		setTitleText(getString(R.string.title_gift));
		ImageView leftImageView = new ImageView(this);
		leftImageView.setImageResource(R.drawable.title_left_arrow);
		leftImageView.setContentDescription(getString(R.string.back));
		// Slot 0 holds the back arrow, and onTitleClick maps index 0 to finishing the activity.
		setTitleView(0, leftImageView, Util.getPx(this, 11),
				Util.getPx(this, 18));
		setOnTitleClickListener(this);
	}

	@Override
	public void onTitleClick(int index) {
		switch (index) {
		case 0:
			onActivityFinish();
			break;
		default:
			break;
		}
	}

}
