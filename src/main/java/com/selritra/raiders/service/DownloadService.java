/*
 * Bound Android service that downloads queued videos one at a time to app storage and persists
 * each video's state through VideoBiz. Calls from bound clients change states under the service
 * lock, then call startNext and refresh. startNext starts a DownloadThread for the oldest waiting
 * video when none is running, and refresh posts a copy of the list to the listener on the main
 * thread. A worker thread runs download and reports through onProgress. It ends in onDownloadEnd,
 * which moves a finished video to the cached store and starts the next one.
 */
package com.selritra.raiders.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.selritra.raiders.biz.VideoBiz;
import com.selritra.raiders.entity.Video;
import com.selritra.raiders.log.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 视频缓存服务：逐个下载缓存中的视频，进度保存在数据库
 */
public class DownloadService extends Service {

	private static final String TAG = "DownloadService";
	private static final int STATE_PAUSE = 0;
	private static final int STATE_WAIT = 1;
	private static final int STATE_DOWNLOAD = 2;

	/**
	 * Newest entries sit at index 0 and the oldest at the end; the list is shared with worker
	 * threads and guarded by the service's monitor.
	 */
	private ArrayList<Video> mVideoList = new ArrayList<Video>();
	private DownloadThread mThread;
	/**
	 * The most recently started thread is handed to the next one, which joins it before writing,
	 * so download calls never overlap even after a stop.
	 */
	private DownloadThread mLastThread;
	private OnDowanloadListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private DownloadBinder mBinder = new DownloadBinder();
	private VideoBiz mVideoBiz;

	public interface OnDowanloadListener {
		void onRefreshList(ArrayList<Video> videos);
	}

	public class DownloadBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.d(TAG, "onCreate");
		mVideoBiz = VideoBiz.getInstance(this);
		// Entries that were downloading or waiting when the service last stopped become waiting
		// again, so the queue resumes; paused ones stay paused.
		synchronized (this) {
			mVideoList = mVideoBiz.getVideoCaching();
			for (Video video : mVideoList) {
				if (video.getState() != STATE_PAUSE) {
					video.setState(STATE_WAIT);
				}
			}
			startNext();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.d(TAG, "onDestroy");
		synchronized (this) {
			if (mThread != null) {
				mThread.mStop = true;
				mThread = null;
			}
		}
	}

	public void setOnDowanloadListener(OnDowanloadListener listener) {
		mListener = listener;
	}

	public synchronized ArrayList<Video> getDownloadList() {
		return new ArrayList<Video>(mVideoList);
	}

	/**
	 * 加入下载（新视频加入列表），置为等待
	 */
	public synchronized void beginDownload(Video video) {
		// A new video goes to the front and is saved to the caching store, and a paused one is
		// queued again. A video already waiting or downloading is left alone, so repeated taps
		// don't add it twice.
		Video v = findVideo(video.getId());
		if (v == null) {
			v = video;
			v.setState(STATE_WAIT);
			mVideoList.add(0, v);
			mVideoBiz.saveVideoCaching(v);
		} else if (v.getState() == STATE_PAUSE) {
			v.setState(STATE_WAIT);
			mVideoBiz.updateVideoCaching(v);
		}
		startNext();
		refresh();
	}

	public synchronized void pauseDownload(Video video) {
		Video v = findVideo(video.getId());
		if (v == null) {
			return;
		}
		v.setState(STATE_PAUSE);
		if (mThread != null && mThread.mVideo == v) {
			mThread.mStop = true;
			mThread = null;
			startNext();
		}
		mVideoBiz.updateVideoCaching(v);
		refresh();
	}

	public synchronized void beginAll() {
		for (Video video : mVideoList) {
			if (video.getState() == STATE_PAUSE) {
				video.setState(STATE_WAIT);
				mVideoBiz.updateVideoCaching(video);
			}
		}
		startNext();
		refresh();
	}

	public synchronized void pauseAll() {
		if (mThread != null) {
			mThread.mStop = true;
			mThread = null;
		}
		for (Video video : mVideoList) {
			video.setState(STATE_PAUSE);
			mVideoBiz.updateVideoCaching(video);
		}
		refresh();
	}

	/**
	 * 删除多个下载（连同未完成的文件）
	 */
	public synchronized void deleteMultiDownload(ArrayList<Video> videos) {
		for (Video video : videos) {
			Video v = findVideo(video.getId());
			if (v == null) {
				continue;
			}
			// Because the entry leaves mVideoList here, onDownloadEnd's remove returns false for
			// it, and the video is never moved to the cached store.
			if (mThread != null && mThread.mVideo == v) {
				mThread.mStop = true;
				mThread = null;
			}
			mVideoList.remove(v);
			mVideoBiz.deleteVideoCaching(v);
			getVideoFile(v).delete();
		}
		startNext();
		refresh();
	}

	private Video findVideo(int id) {
		for (Video video : mVideoList) {
			if (video.getId() == id) {
				return video;
			}
		}
		return null;
	}

	private File getVideoFile(Video video) {
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		return new File(dir, "video/" + video.getId() + ".mp4");
	}

	/**
	 * 没有正在下载的视频时，开始最早加入的等待中的视频
	 */
	private void startNext() {
		if (mThread != null) {
			return;
		}
		// Scans from the end, so with a list [C, B, A] where A and C are waiting, A starts first.
		for (int i = mVideoList.size() - 1; i >= 0; i--) {
			Video video = mVideoList.get(i);
			if (video.getState() == STATE_WAIT) {
				video.setState(STATE_DOWNLOAD);
				mThread = new DownloadThread(video, mLastThread);
				mLastThread = mThread;
				mThread.start();
				return;
			}
		}
	}

	private void refresh() {
		final ArrayList<Video> videos = new ArrayList<Video>(mVideoList);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mListener != null) {
					mListener.onRefreshList(videos);
				}
			}
		});
	}

	private synchronized void onProgress(Video video) {
		mVideoBiz.updateVideoCaching(video);
		refresh();
	}

	private synchronized void onDownloadEnd(DownloadThread thread, boolean done) {
		Video video = thread.mVideo;
		MyLog.d(TAG, "onDownloadEnd:id=" + video.getId() + ", done=" + done);
		// A finished video still in the list moves from the caching store to the cached store.
		// Otherwise a failure not caused by a stop shows as paused, while a stopped download keeps
		// the state its stopper set; either way the byte count is saved.
		if (done && mVideoList.remove(video)) {
			mVideoBiz.deleteVideoCaching(video);
			mVideoBiz.saveVideoCached(video);
		} else {
			if (!thread.mStop) {
				video.setState(STATE_PAUSE);
			}
			mVideoBiz.updateVideoCaching(video);
		}
		// Only the thread still registered as current frees the slot; a thread already replaced
		// after a stop must not start another download.
		if (mThread == thread) {
			mThread = null;
			startNext();
		}
		refresh();
	}

	/**
	 * 下载视频文件（支持断点续传），完成返回true
	 */
	private boolean download(DownloadThread thread) {
		Video video = thread.mVideo;
		HttpURLConnection conn = null;
		try {
			if (video.getPlayUrl() == null || video.getPlayUrl().equals("")) {
				video.setPlayUrl(mVideoBiz.getVideoPlayUrl(video));
			}
			File file = getVideoFile(video);
			file.getParentFile().mkdirs();
			long start = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(video.getPlayUrl()).openConnection();
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			// A 416 on a ranged request marks the video done, with complete and total equal to the
			// file size, without reading a body.
			if (start > 0 && code == 416) {
				// 文件已完整
				video.setComplete(start);
				video.setTotal(start);
				video.setLocalPath(file.getAbsolutePath());
				return true;
			}
			// A 206 keeps the offset and appends; a 200 resets start to 0 and rewrites the file.
			// E.g. 1000 bytes on disk and a 206 of length 4000 give complete 1000 and total 5000,
			// while a 200 of length 5000 gives 0 and 5000. Any other code fails the attempt.
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				if (code != HttpURLConnection.HTTP_OK) {
					throw new IOException("response code " + code);
				}
				start = 0;
			}
			video.setComplete(start);
			video.setTotal(start + conn.getContentLength());
			video.setLocalPath(file.getAbsolutePath());

			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, start > 0);
			try {
				byte[] buffer = new byte[8192];
				long lastTime = 0;
				int len;
				// mStop is checked before each read, so a stop ends the loop once the current read
				// returns.
				while (!thread.mStop && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					video.setComplete(video.getComplete() + len);
					// Progress is saved and sent at most about twice a second; lastTime starts at
					// 0, so the first chunk reports at once.
					if (System.currentTimeMillis() - lastTime > 500) {
						lastTime = System.currentTimeMillis();
						onProgress(video);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (thread.mStop) {
				return false;
			}
			video.setTotal(video.getComplete());
			return true;
		} catch (Exception e) {
			MyLog.d(TAG, "download error:" + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private class DownloadThread extends Thread {

		private Video mVideo;
		private DownloadThread mPrevious;
		private volatile boolean mStop = false;

		DownloadThread(Video video, DownloadThread previous) {
			mVideo = video;
			mPrevious = previous;
		}

		@Override
		public void run() {
			// 等上一个线程结束，避免同时写同一文件
			if (mPrevious != null) {
				try {
					mPrevious.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mPrevious = null;
			}
			onDownloadEnd(this, download(this));
		}
	}
}
