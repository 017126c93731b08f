/*
 * Reports whether the device has a connected network through NetworkUtils, using the context it
 * was built with.
 */
package app.carwash;

import android.content.Context;

public class ConnectivityChecker {

	private Context context;

	public ConnectivityChecker(Context context) {
		this.context = context;
	}

	public boolean check() {
		return NetworkUtils.isConnected(context);
	}
}
