// Stand-in for the Tencent QQ open SDK (not available here): answer of a QQ call.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
