// Stand-in for the AdChina (adc) ad SDK (not available here): banner ad listener.
package com.adc.api.listener;

public interface AdcABListener {
	void onSuccess();

	void onFailure();
}
