// Stand-in for the AdChina (adc) ad SDK (not available here): full-screen ad listener.
package com.adc.api.listener;

public interface AdcAFListener {
	void onSuccess();

	void onFailure();

	void onClosed();
}
