/*
 * Posts an auto-cancelling notification that reopens the app, then records the current time as the
 * silence time in the shared configuration.
 */
package app.carwash;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norladex.star.BaseApplication;

public class SilenceNotifier {

	private Context context;

	public SilenceNotifier(Context context) {
		this.context = context;
	}

	public void silence() {
		Notification notification = new Notification();
		notification.icon = context.getApplicationInfo().icon;
		notification.when = System.currentTimeMillis();
		// Auto-cancel removes the notification once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code and notification id 3 are kept apart from the reminder's id 1 and the
		// push's id 2.
		PendingIntent pIntent = PendingIntent.getActivity(context, 3, intent, 0);
		String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		notification.setLatestEventInfo(context, title, "We miss you! Come back and wash a car.", pIntent);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(3, notification);
		// The time is recorded only after the notify call.
		BaseApplication.getInstance().getConfiguration().resetSilenceTime();
	}
}
