/*
 * Exercises the ad adapters under Robolectric, with listeners that record what they hear. The
 * banner adapter must hand its listener a BannerAd view created on the given activity. The
 * interstitial plugin must report each request as received and, when shown, report present and
 * then dismiss. A failure to present is reported as a failed receive instead.
 */
package com.common;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.common.event.ImBanner;
import com.common.plugin.MCAdMobPlugin;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.ironsource.mobilcore.MobileCore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.carwash.BannerAd;

// MobileCore's readiness lives on between tests: the interstitial test runs before the failure test.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MediationTest {
	/**
	 * A created, started and resumed activity, built afresh for each test.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Appends each callback's name to log, so a test can compare the whole sequence as one string;
	 * presentFails makes onPresentScreen throw so that showing fails.
	 */
	static class Heard implements CustomEventInterstitialListener {
		String log = "";
		boolean presentFails;
		public void onReceivedAd() { log += "received "; }
		public void onFailedToReceiveAd() { log += "failed "; }
		public void onPresentScreen() {
			if (presentFails) throw new IllegalStateException();
			log += "present ";
		}
		public void onDismissScreen() { log += "dismiss "; }
	}

	@Test
	public void bannerHearsTheLoadedBannerAd() {
		View[] got = new View[1];
		// Any callback other than onReceivedAd fails the test.
		new ImBanner().requestBannerAd(new CustomEventBannerListener() {
			public void onReceivedAd(View view) { got[0] = view; }
			public void onFailedToReceiveAd() { fail(); }
			public void onDismissScreen() { fail(); }
		}, activity, "label", "", null, null, null);
		assertTrue(got[0] instanceof BannerAd);
		assertSame(activity, got[0].getContext());
	}

	@Test
	public void interstitialReadyThenShown() {
		Heard heard = new Heard();
		MCAdMobPlugin plugin = new MCAdMobPlugin();
		// The interstitial is not ready before the first request, and a second request made while
		// it is ready still reports received.
		assertFalse(MobileCore.isInterstitialReady());
		plugin.requestInterstitialAd(heard, activity, "label", "", null, null);
		assertEquals("received ", heard.log);
		assertTrue(MobileCore.isInterstitialReady());
		plugin.requestInterstitialAd(heard, activity, "label", "", null, null);
		assertEquals("received received ", heard.log);
		// Showing reports present and then dismiss, in that order.
		plugin.showInterstitial();
		assertEquals("received received present dismiss ", heard.log);
	}

	@Test
	public void showFailureIsReportedAsFailedToReceive() {
		Heard heard = new Heard();
		heard.presentFails = true;
		MCAdMobPlugin plugin = new MCAdMobPlugin();
		plugin.requestInterstitialAd(heard, activity, "label", "", null, null);
		// The throw from onPresentScreen is caught and turned into failed, with neither present
		// nor dismiss logged.
		plugin.showInterstitial();
		assertEquals("received failed ", heard.log);
	}
}
