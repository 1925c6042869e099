/*
 * Guide operations. List and search requests go to a new RaiderDal along with the topic id read
 * from string resources. History and favourites share one RaiderDao table and are told apart by
 * TYPE_HISTORY and TYPE_COLLECT. Rows read back carry that list type, and deleteRaider uses it to
 * remove the entry from the right list.
 */
package com.selritra.raiders.biz;

import android.content.Context;

import com.selritra.raiders.db.RaiderDao;
import com.selritra.raiders.entity.Raider;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.net.RaiderDal;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 攻略业务：网络攻略列表、详情，本地历史记录和收藏
 */
public class RaiderBiz {

	private static final String TAG = "RaiderBiz";
	/**
	 * These values are stored in the raider table's type column. Changing them strands rows
	 * already saved under the old numbers.
	 */
	public static final int TYPE_HISTORY = 0;
	public static final int TYPE_COLLECT = 1;

	private static RaiderBiz _Instance = null;
	private Context mContext;
	private RaiderDao mRaiderDao;

	private RaiderBiz(Context context) {
		mContext = context;
		mRaiderDao = new RaiderDao(context);
	}

	public static synchronized RaiderBiz getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (_Instance == null || _Instance.mContext != app) {
			_Instance = new RaiderBiz(app);
		}
		return _Instance;
	}

	private String getTopicId() {
		return mContext.getResources().getString(R.string.topic_id);
	}

	public ArrayList<Raider> getRaidersByClassify(int page, String category) {
		MyLog.d(TAG, "getRaidersByClassify:page=" + page + ", category=" + category);
		// Category browsing passes a null title, and search passes a null category, so the same
		// RaiderDal query serves both.
		return new RaiderDal(mContext).getRaiders(page, category, getTopicId(), null);
	}

	public ArrayList<Raider> searchRaiders(int page, String title) {
		MyLog.d(TAG, "searchRaiders:page=" + page + ", title=" + title);
		return new RaiderDal(mContext).getRaiders(page, null, getTopicId(), title);
	}

	/**
	 * The return type is Object and depends on RaiderDal and isContent, so callers must cast the
	 * result.
	 */
	public Object getRaiderDetailByID(Raider raider, boolean isContent) {
		return new RaiderDal(mContext).getRaiderDetail(raider, isContent);
	}

	public void saveRaiderInHistory(Raider raider) {
		mRaiderDao.save(raider, TYPE_HISTORY);
	}

	public ArrayList<Raider> getHistoryRaiders() {
		return mRaiderDao.getRaiders(TYPE_HISTORY);
	}

	public void collectRaider(Raider raider) {
		mRaiderDao.save(raider, TYPE_COLLECT);
	}

	public ArrayList<Raider> getCollectedRaiders() {
		return mRaiderDao.getRaiders(TYPE_COLLECT);
	}

	/**
	 * 从该攻略所在的列表（历史或收藏）中删除
	 */
	public void deleteRaider(Raider raider) {
		// This relies on the listType set by RaiderDao.getRaiders. A Raider built elsewhere keeps
		// the default 0, which equals TYPE_HISTORY, so its history row is the one removed.
		mRaiderDao.delete(raider.getId(), raider.getListType());
	}
}
