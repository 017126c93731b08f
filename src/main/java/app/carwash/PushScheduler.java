/*
 * Sets a one-shot alarm that wakes the device an hour from now and broadcasts to MonitorReceiver.
 */
package app.carwash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norladex.star.MonitorReceiver;

public class PushScheduler {

	public static void schedule(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The same request code and intent give the same PendingIntent each time, so calling
		// schedule again replaces the pending alarm instead of adding one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, MonitorReceiver.class), 0);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, pi);
	}
}
