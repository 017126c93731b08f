/*
 * Holds the push schedule settings: an optional last day and the interval between pushes.
 */
package app.carwash;

import android.app.AlarmManager;

public class PushConfig {
	// last day (yyMMdd) pushes are shown; null or empty for no end
	public static String pushDate = null;
	public static long pushInterval = AlarmManager.INTERVAL_DAY;
}
