// Stand-in for MobileCore's interstitial confirmation callback.
package com.ironsource.mobilcore;

public interface CallbackResponse {
	enum TYPE { INTERSTITIAL_QUIT }

	void onConfirmation(TYPE type);
}
