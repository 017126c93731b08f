package com.umeng.analytics.game;

import android.content.Context;

/**
 * Stands in for UMeng's online configuration: serves the parameters stored on this device in the
 * app's preferences file "UMGameAgent" (key to value), "" for a key with none.
 */
public class UMGameAgent {

	/**
	 * Fetches nothing here, so only the local preferences are served.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences("UMGameAgent", 0).getString(key, "");
	}
}
