/*
 * Writes a message to the Android debug log under the given tag.
 */
package app.carwash;

import android.util.Log;

public class Logger {

	public static void log(String message, String tag) {
		Log.d(tag, message);
	}
}
