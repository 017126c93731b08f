// Stand-in for the mediation host's interstitial listener.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
	void onReceivedAd();
	void onFailedToReceiveAd();
	void onPresentScreen();
	void onDismissScreen();
}
