/*
 * Runs a subclass's business call on an AsyncTask background thread. On the main thread it then
 * routes the outcome to one of three paths (error, empty or result), and onFinish runs after each.
 * Callers use startTask, not execute, so the loading notice appears first. Failures are recorded
 * in fields during doInBackground and read in onPostExecute, which picks either the background
 * notice or a short Noticeable to report them.
 */
package com.selritra.raiders.ui.task;

import android.content.Context;
import android.os.AsyncTask;

import com.selritra.raiders.exception.LoginException;
import com.selritra.raiders.exception.NetException;
import com.selritra.raiders.exception.RegisterException;
import com.selritra.raiders.log.MyLog;

import java.util.Collection;

import nxys.caredsp.com.R;

/**
 * 网络任务：后台执行业务，结果、空数据、失败回到主线程
 */
public abstract class BaseNetTasks extends AsyncTask<Void, Void, Object> {

	private static final String TAG = "BaseNetTasks";

	private Context mContext;
	private boolean mShowNotice;
	/**
	 * Written on the background thread and read in onPostExecute; AsyncTask makes such writes
	 * visible to onPostExecute.
	 */
	private boolean mHasError = false;
	private boolean mIsNetError = false;
	private String mErrorMessage;

	/**
	 * The one-argument form shows notices by default.
	 */
	public BaseNetTasks(Context context) {
		this(context, true);
	}

	public BaseNetTasks(Context context, boolean showNotice) {
		mContext = context;
		mShowNotice = showNotice;
	}

	public abstract Object execBizTask();

	public abstract void onBizResult(Object result);

	protected void onEmpty() {
	}

	public void onFail(String message) {
	}

	public void onFinish() {
	}

	public BgNoticeable getBgNoticeable() {
		return null;
	}

	public Noticeable getNoticeable() {
		return null;
	}

	public void startTask() {
		BgNoticeable bg = getBgNoticeable();
		// The loading text appears only when notices are enabled and the subclass supplies a
		// BgNoticeable.
		if (mShowNotice && bg != null) {
			bg.showNotice(mContext.getString(R.string.loading));
		}
		execute();
	}

	@Override
	protected Object doInBackground(Void... params) {
		// Only these three exception types become an error. The method then returns null, and
		// mHasError makes onPostExecute treat the null as a failure instead of empty data.
		try {
			return execBizTask();
		} catch (NetException e) {
			// Marks network failures, so the background notice shows the fixed net_error string
			// instead of the exception message.
			mIsNetError = true;
			onError(e);
		} catch (LoginException e) {
			onError(e);
		} catch (RegisterException e) {
			onError(e);
		}
		return null;
	}

	private void onError(RuntimeException e) {
		MyLog.d(TAG, "error:" + e.getMessage());
		mHasError = true;
		mErrorMessage = e.getMessage();
	}

	@Override
	protected void onPostExecute(Object result) {
		BgNoticeable bg = getBgNoticeable();
		// On error with a background notice, the message is shown with canRefresh true, so a tap
		// calls onRefresh. Otherwise a Noticeable, if any, receives the raw exception message.
		if (mHasError) {
			if (mShowNotice && bg != null) {
				String msg = mIsNetError ? mContext.getString(R.string.net_error) : mErrorMessage;
				bg.showNotice(msg, -1, true);
			} else {
				Noticeable noticeable = getNoticeable();
				if (noticeable != null) {
					noticeable.showNotice(mErrorMessage);
				}
			}
			onFail(mErrorMessage);
		} else if (result == null || (result instanceof Collection && ((Collection<?>) result).isEmpty())) {
			if (mShowNotice && bg != null) {
				bg.hideNotice();
			}
			onEmpty();
		} else {
			if (mShowNotice && bg != null) {
				bg.hideNotice();
			}
			onBizResult(result);
		}
		// Runs after all three paths.
		onFinish();
	}
}
