// Stand-in for the banner network's ad listener.
package app.carwash;

public interface BannerAdListener {
	void onFailedToReceiveAd(AdObject ad, AdErrorCode error);
	void onReceiveAd(AdObject ad);
	void onDismissScreen(AdObject ad);
}
