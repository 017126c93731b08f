/*
 * Adapts a BannerAd to the AdMob custom-event banner interface. requestBannerAd builds the banner
 * and passes its receive, failure and dismiss callbacks to the mediation listener, logging each
 * with its own code, and then starts the load.
 */
package com.common.event;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import app.carwash.AdErrorCode;
import app.carwash.AdObject;
import app.carwash.BannerAd;
import app.carwash.BannerAdListener;
import app.carwash.Logger;

public class ImBanner implements CustomEventBanner {

	@Override
	public void destroy() {

	}

	@Override
	public void requestBannerAd(final CustomEventBannerListener eventListener,
			Activity context, String label, String serverParameter,
			AdSize size, MediationAdRequest request, Object extra) { 
		
		Logger.log("AMIM_B_LO","mediation:");

		// The reference is final so that the anonymous listener can hand this same view to
		// onReceivedAd when loading succeeds.
		final BannerAd bannerAd = new BannerAd(context);		
		bannerAd.setAdListener(new BannerAdListener() {
			
			@Override
			public void onFailedToReceiveAd(AdObject ad, AdErrorCode error) {
				eventListener.onFailedToReceiveAd();
				
				Logger.log("AMIM_B_FD","mediation:");
			}
			
			@Override
			public void onReceiveAd(AdObject ad) {
				eventListener.onReceivedAd(bannerAd);
				
				Logger.log("AMIM_B_RC","mediation:");
			}
			
			@Override
			public void onDismissScreen(AdObject ad) {
				eventListener.onDismissScreen();
				
				Logger.log("AMIM_B_DS","mediation:");
			}

		});
		// Loading starts only after the listener is set, so the results of this load reach the
		// mediation listener.
		bannerAd.loadAd();
	}
}
