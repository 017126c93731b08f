// Stand-in for the ad SDK the activity calls: shows no ad and grants nothing; each call logs one
// line (tag "SDK") and exit asks with a plain dialog.
package com.norladex.star;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.norladex.star.ads.AdBannerType;
import com.norladex.star.ads.dialog.listener.OnExitListener;

public class SDK {
	public static void onCreate(Activity a) { Log.i("SDK", "onCreate"); }
	public static void showFullScreen(Activity a) { Log.i("SDK", "showFullScreen"); }
	public static void adRequestBanner(Activity a, AdBannerType type) { Log.i("SDK", "adRequestBanner " + type); }
	public static void showBanner(Activity a) { Log.i("SDK", "showBanner"); }
	public static void showGameAd(Activity a, int type) { Log.i("SDK", "showGameAd " + type); }
	public static void gamePause(Activity a) { Log.i("SDK", "gamePause"); }
	public static void gameAgain(Activity a) { Log.i("SDK", "gameAgain"); }
	public static void exitExtra() { Log.i("SDK", "exitExtra"); }
	public static void onBackPressed() { Log.i("SDK", "onBackPressed"); }
	public static void onDestroy(Activity a) { Log.i("SDK", "onDestroy"); }
	public static void onPause(Activity a) { Log.i("SDK", "onPause"); }
	public static void onResume(Activity a) { Log.i("SDK", "onResume"); }
	public static void onStart(Activity a) { Log.i("SDK", "onStart"); }
	public static void onStop(Activity a) { Log.i("SDK", "onStop"); }

	// The game may call this from its own thread, so the dialog is built on the UI thread.
	public static void exit(final Activity a, final OnExitListener listener) {
		Log.i("SDK", "exit");
		a.runOnUiThread(() -> new AlertDialog.Builder(a).setMessage("Exit?")
				.setPositiveButton("Yes", (d, w) -> listener.onExitEvent())
				.setNegativeButton("No", null).show());
	}
}
