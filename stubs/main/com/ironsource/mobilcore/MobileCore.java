// Stand-in for MobileCore's interstitials: a refresh makes one ready at once, showing confirms at once.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class MobileCore {
	public enum LOG_TYPE { DEBUG }
	public enum AD_UNITS { INTERSTITIAL, STICKEEZ }

	static AdUnitEventListener listener;
	static boolean ready;

	/**
	 * Only logs the requested units: the dev key and log type are ignored and nothing is set up,
	 * unlike MobileCore's own init.
	 */
	public static void init(Context context, String devKey, LOG_TYPE logType, AD_UNITS[] units) {
		Log.i("MobileCore", "init " + Arrays.toString(units));
	}

	public static void setAdUnitEventListener(AdUnitEventListener l) {
		listener = l;
	}

	public static boolean isInterstitialReady() {
		return ready;
	}

	public static void refreshOffers() {
		ready = true;
		listener.onAdUnitEvent(AD_UNITS.INTERSTITIAL, AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY);
	}

	public static void showInterstitial(Activity activity, CallbackResponse response) {
		response.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_QUIT);
	}
}
