/*
 * Keeps one shared instance that reports whether the Play Store package is installed, using
 * GameApplication's package lookup.
 */
package app.carwash;

import com.norladex.star.GameApplication;

public class MarketHelper {

	private static final MarketHelper instance = new MarketHelper();

	public static MarketHelper getInstance() {
		return instance;
	}

	public boolean isPlayStoreAvailable() {
		return GameApplication.getInstance().isInstall("com.android.vending");
	}
}
