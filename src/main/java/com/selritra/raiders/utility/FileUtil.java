/*
 * Keeps one instance per process that finds the log file in the app's private files directory and
 * creates it when it is missing. The constructor stores the application context, not the caller's
 * context, so the static instance does not hold on to the screen that first asked for it.
 */
package com.selritra.raiders.utility;

import android.content.Context;

import com.selritra.raiders.log.MyLog;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具：日志文件
 */
public class FileUtil {

	private static final String TAG = "FileUtil";
	private static final String LOG_FILE_NAME = "raiders.log";

	private static FileUtil mInstance;

	private Context mContext;

	private FileUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized FileUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FileUtil(context);
		}
		return mInstance;
	}

	/**
	 * 日志文件，不存在时创建
	 */
	public File getLogFile() {
		File file = new File(mContext.getFilesDir(), LOG_FILE_NAME);
		if (!file.exists()) {
			try {
				// If creation throws, the error is only logged and the File is still returned, so
				// a caller can get a path that does not exist yet.
				file.createNewFile();
			} catch (IOException e) {
				MyLog.d(TAG, "error:" + e.getMessage());
			}
		}
		return file;
	}
}
