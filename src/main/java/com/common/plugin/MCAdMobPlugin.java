/*
 * Connects MobileCore interstitials to AdMob custom-event mediation. init starts MobileCore with
 * the two given ad units. requestInterstitialAd stores the activity and the mediation listener and
 * registers this object for MobileCore ad-unit events. It then reports readiness at once or asks
 * for fresh offers, in which case onAdUnitEvent reports readiness later. showInterstitial uses the
 * stored activity and listener, so it depends on an earlier request.
 */
package com.common.plugin;

import android.app.Activity;
import android.content.Context;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import app.carwash.Logger;

/**
 * @ClassName: MCAdMobPlugin
 * @Description: Mobile Core External Advertising Alliance Plugin (AdMob)
 */
public class MCAdMobPlugin implements CustomEventInterstitial, AdUnitEventListener{
    private Activity mActivity;
    private CustomEventInterstitialListener mAdMobListener;

    public static void init(Context context, String devKey, MobileCore.LOG_TYPE logType,
                            MobileCore.AD_UNITS ad_cache, MobileCore.AD_UNITS ad_onready) {
        try {
            // A failure here is logged and swallowed, so the caller cannot tell whether MobileCore
            // started.
            MobileCore.init(context, devKey, logType, new MobileCore.AD_UNITS[]{ad_cache, ad_onready});
        } catch (Exception e) {
            Logger.log("MobileCore.init error", "MCAdMobPlugin.init");
        }
    }

	@Override
	public void destroy() {
	}

    @Override
    public void onAdUnitEvent(MobileCore.AD_UNITS ad_unit, AdUnitEventListener.EVENT_TYPE type) {
        switch (ad_unit) {
            case INTERSTITIAL:
            	// Only the READY event of the interstitial unit is forwarded; other events and
            	// other units are ignored.
            	if(type == AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY)
            		mAdMobListener.onReceivedAd();
                break;
            default:
                break;
        }
    }

    
	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener eventListener,
			Activity context, String label, String serverParameter, MediationAdRequest request,
			Object arg0) {
        mActivity = context;
		mAdMobListener = eventListener;
		MobileCore.setAdUnitEventListener(this);
		if (!MobileCore.isInterstitialReady()) {
			MobileCore.refreshOffers();
		} else {
			mAdMobListener.onReceivedAd();
		}
	}

	@Override
	public void showInterstitial() {
        try {
            mAdMobListener.onPresentScreen();
            // The dismiss callback fires on any confirmation, whatever its type. An exception
            // while showing is reported to mediation as a failed receive.
            MobileCore.showInterstitial(mActivity, new CallbackResponse() {
                @Override
                public void onConfirmation(TYPE type) {
                    mAdMobListener.onDismissScreen();
                }
            });
        } catch (Exception e) {
        	mAdMobListener.onFailedToReceiveAd();
        }
	}
}
