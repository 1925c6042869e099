/*
 * Gift-pack operations for the UI. Network work (list pages, detail, receive and tao) goes through
 * a new GiftDal on each call. The local history list goes through the one GiftDao held by the
 * singleton. A missing user or uid is replaced by an empty uid before any request.
 */
package com.selritra.raiders.biz;

import android.content.Context;

import com.selritra.raiders.db.GiftDao;
import com.selritra.raiders.entity.Gift;
import com.selritra.raiders.entity.GiftInfo;
import com.selritra.raiders.entity.User;
import com.selritra.raiders.net.GiftDal;

import java.util.ArrayList;

/**
 * 礼包业务：礼包列表、详情、领取、淘号，本地历史记录
 */
public class GiftBiz {

	private static final String TAG = "GiftBiz";

	private static GiftBiz _Instance = null;
	private Context mContext;
	private GiftDao mGiftDao;

	private GiftBiz(Context context) {
		mContext = context;
		mGiftDao = new GiftDao(context);
	}

	public static synchronized GiftBiz getInstance(Context context) {
		Context app = context.getApplicationContext();
		// The application context is stored, so no Activity is held. The singleton is rebuilt only
		// when a caller's application context differs from the stored one; otherwise the cached
		// instance is returned.
		if (_Instance == null || _Instance.mContext != app) {
			_Instance = new GiftBiz(app);
		}
		return _Instance;
	}

	private String getUid(User user) {
		// A null user and a null uid both become an empty uid, so the network calls never receive
		// null.
		return user == null || user.getUid() == null ? "" : user.getUid();
	}

	public ArrayList<Gift> getGiftsByPage(int page, String word) {
		return new GiftDal(mContext).getGifts(page, word);
	}

	public GiftInfo getGiftInfo(Gift gift, User user) {
		return new GiftDal(mContext).getGiftInfo(gift.getId(), getUid(user));
	}

	public String receiveGift(GiftInfo giftInfo, User user) {
		return new GiftDal(mContext).receiveGift(giftInfo.getId(), getUid(user));
	}

	public String taoGift(GiftInfo giftInfo, User user) {
		return new GiftDal(mContext).taoGift(giftInfo.getId(), getUid(user));
	}

	public void saveGiftInHistory(Gift gift) {
		// Saving moves the gift to the top of history, because GiftDao deletes any row with the
		// same id before it inserts.
		mGiftDao.save(gift);
	}

	public ArrayList<Gift> getGiftsInHistory() {
		return mGiftDao.getGifts();
	}

	public void deleteGift(Gift gift) {
		mGiftDao.delete(gift.getId());
	}
}
