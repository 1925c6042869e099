// Stand-in for the AdChina (adc) ad SDK (not available here): interstitial ad listener.
package com.adc.api.listener;

public interface AdcAIListener {
	void onSuccess();

	void onFailure();

	void onClosed();
}
