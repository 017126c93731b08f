// Stand-in for the banner network's ad view: it has no network, so loadAd reports the ad as received.
package app.carwash;

import android.content.Context;
import android.view.View;

public class BannerAd extends View implements AdObject {
	BannerAdListener listener;

	public BannerAd(Context context) {
		super(context);
	}

	public void setAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		listener.onReceiveAd(this);
	}
}
