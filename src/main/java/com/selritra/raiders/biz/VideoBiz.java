/*
 * Keeps the device-side video lists: history, favourites, downloads in progress and finished
 * downloads. All four share one VideoDao table and are told apart by the TYPE_ values. The play
 * address is fetched through a new VideoDal. Download progress is written under TYPE_CACHING
 * through saveVideoCaching and updateVideoCaching, and saveVideoCached adds a row under
 * TYPE_CACHED. Deleting a finished download also deletes its local file.
 */
package com.selritra.raiders.biz;

import android.content.Context;

import com.selritra.raiders.db.VideoDao;
import com.selritra.raiders.entity.Video;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.net.VideoDal;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频业务：本地历史、收藏、缓存中、已缓存列表和播放地址
 */
public class VideoBiz {

	private static final String TAG = "VideoBiz";
	/**
	 * These are the values of the video table's type column, which VideoDao uses to filter and
	 * delete rows.
	 */
	public static final int TYPE_HISTORY = 0;
	public static final int TYPE_COLLECT = 1;
	public static final int TYPE_CACHING = 2;
	public static final int TYPE_CACHED = 3;

	private static VideoBiz _Instance = null;
	private Context mContext;
	private VideoDao mVideoDao;

	private VideoBiz(Context context) {
		mContext = context;
		mVideoDao = new VideoDao(context);
	}

	public static synchronized VideoBiz getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (_Instance == null || _Instance.mContext != app) {
			_Instance = new VideoBiz(app);
		}
		return _Instance;
	}

	public String getVideoPlayUrl(Video video) {
		String url = new VideoDal(mContext).getVideoPlayUrl(video, 1, 1);
		MyLog.d(TAG, "playUrl=" + url);
		return url;
	}

	public ArrayList<Video> getHistoryVideos() {
		return mVideoDao.getVideos(TYPE_HISTORY);
	}

	public ArrayList<Video> getCollectedVideo() {
		return mVideoDao.getVideos(TYPE_COLLECT);
	}

	public ArrayList<Video> getVideoCaching() {
		return mVideoDao.getVideos(TYPE_CACHING);
	}

	public ArrayList<Video> getVideoCached() {
		return mVideoDao.getVideos(TYPE_CACHED);
	}

	/**
	 * 从该视频所在的列表中删除（已缓存的同时删除本地文件）
	 */
	public void deleteVideo(Video video) {
		int type = video.getListType();
		mVideoDao.delete(video.getId(), type);
		// The file is deleted only for a TYPE_CACHED entry that has a path. Deleting a
		// TYPE_CACHING entry removes only its table row. The boolean result of File.delete is
		// ignored.
		if (type == TYPE_CACHED && video.getLocalPath() != null) {
			new File(video.getLocalPath()).delete();
		}
	}

	public void saveVideoInHistory(Video video) {
		mVideoDao.save(video, TYPE_HISTORY);
	}

	public void collectVideo(Video video) {
		mVideoDao.save(video, TYPE_COLLECT);
	}

	public void saveVideoCaching(Video video) {
		mVideoDao.save(video, TYPE_CACHING);
	}

	public void updateVideoCaching(Video video) {
		// update keeps the row's place in the list, whereas save re-inserts the row at the top.
		mVideoDao.update(video, TYPE_CACHING);
	}

	public void saveVideoCached(Video video) {
		mVideoDao.save(video, TYPE_CACHED);
	}

	public void deleteVideoCaching(Video video) {
		// The row is removed under TYPE_CACHING directly, without reading the video's listType and
		// without touching any local file.
		mVideoDao.delete(video.getId(), TYPE_CACHING);
	}
}
