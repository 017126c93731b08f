/*
 * Runs the Android side in one Robolectric test and prints each result through say. It launches
 * MainActivity, calls its platform hooks in the order the game would, then runs the reminder
 * service, fires one push alarm and drives the two ad-mediation plug-ins. Every step shares the
 * application's preferences, notification manager and alarm manager, so the order matters. The
 * reminder is read as notification id 1 before the push is read as id 2. The fired alarm is simply
 * the next one scheduled, such as the one GameApplication sets on a first start.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.common.event.ImBanner;
import com.common.plugin.MCAdMobPlugin;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.ironsource.mobilcore.MobileCore;
import com.norladex.carspa.MainActivity;
import com.norladex.carspa.NotificationService;
import com.norladex.star.GameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The Android start: MainActivity launched as a phone would, the game's platform hooks called as
 * its taps would, the reminder service, one push alarm and the ad-mediation host, each printing
 * what the platform did.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidStart {
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86 400 000.
	 */
	static final long DAY = 86400000L;

	static void say(String what, Object detail) {
		System.out.println("android: " + what + ": " + detail);
	}

	/**
	 * Runs the tasks the hooks queued on the main looper, so their started activities and dialogs
	 * exist before they are read.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() throws Exception {
		GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
		// setup() takes the activity through create, start and resume, as a launch on a phone
		// would.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		say("launch", "full screen " + ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)
				+ ", content " + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName());
		// The launch is expected to have started one service, and its short class name is printed.
		say("service started", shadowOf(activity).getNextStartedService().getComponent().getShortClassName());

		activity.onRate();
		idle();
		say("store page", shadowOf(activity).getNextStartedActivity().getData());
		activity.onShare();
		idle();
		// The chooser intent carries the real share intent inside EXTRA_INTENT, so the type and
		// stream are read from the inner intent.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		say("share chooser", share.getType() + " " + share.getParcelableExtra(Intent.EXTRA_STREAM));
		activity.onHome();
		idle();
		// Three level calls, each followed by a follow-up ad request; only the third passes -1.
		for (int level = 0; level < 3; level++) {
			activity.onLevel(level == 2 ? -1 : 0);
			activity.onFollowUpAd();
		}
		activity.onGameAgain();
		// Whatever the ad SDK logged under the "SDK" tag during these hooks is printed in order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDK"))
			say("ad SDK", item.msg);
		activity.showMessage("carspa/1.png saved successfully!");
		say("message dialog", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		activity.onExit();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		say("exit dialog", shadowOf(exit).getMessage() + " showing " + exit.isShowing());

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Moves the last prompt two days and a minute into the past before the reminder service
		// starts.
		app.getSharedPreferences("screen_shot.png", 0).edit().putLong("prompt_time", System.currentTimeMillis() - 2 * DAY - 60000).commit();
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		// Waits at most 100 × 20 ms = 2 seconds for a notification to appear, and stops at the
		// first one.
		for (int i = 0; i < 100 && shadowOf(notifications).size() == 0; i++)
			Thread.sleep(20);
		Notification reminder = shadowOf(notifications).getNotification(1);
		say("reminder", reminder.tickerText + " with " + app.getResources().getResourceEntryName(reminder.contentView.getLayoutId()));

		// The ad_ctrl value uses the comma-separated key=value form that ConfigParser reads.
		app.getSharedPreferences("UMGameAgent", 0).edit().putString("ad_ctrl", "do_push=on,ad_delay=0").commit();
		// The last push is put two days back, so it is older than PushConfig's one-day interval.
		app.getConfiguration().setLastPushTime(System.currentTimeMillis() - 2 * DAY);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Fires the pending intent of the next scheduled alarm by hand, then drains the looper for
		// the work it queues.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		idle();
		// Id 2 is the id that GameApplication.currentNotification gives its own message.
		Notification push = shadowOf(notifications).getNotification(2);
		// Prints whether handling the push left another alarm scheduled.
		say("push", push.tickerText + ", next alarm " + (shadowOf(alarms).getNextScheduledAlarm() != null));

		// Each banner listener callback only prints its own name, so the output shows which one
		// the plug-in called.
		new ImBanner().requestBannerAd(new CustomEventBannerListener() {
			public void onReceivedAd(View banner) { say("banner plug-in", "onReceivedAd " + banner.getClass().getSimpleName()); }
			public void onFailedToReceiveAd() { say("banner plug-in", "onFailedToReceiveAd"); }
			public void onDismissScreen() { say("banner plug-in", "onDismissScreen"); }
		}, activity, "ImBanner", "", new AdSize(), new MediationAdRequest(), null);
		MCAdMobPlugin.init(activity, "dev-key", MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
		// Prints the first line MobileCore logged after init.
		say("MobileCore", ShadowLog.getLogsForTag("MobileCore").get(0).msg);
		MCAdMobPlugin interstitial = new MCAdMobPlugin();
		interstitial.requestInterstitialAd(new CustomEventInterstitialListener() {
			public void onReceivedAd() { say("interstitial plug-in", "onReceivedAd"); }
			public void onFailedToReceiveAd() { say("interstitial plug-in", "onFailedToReceiveAd"); }
			public void onPresentScreen() { say("interstitial plug-in", "onPresentScreen"); }
			public void onDismissScreen() { say("interstitial plug-in", "onDismissScreen"); }
		}, activity, "MCAdMobPlugin", "", new MediationAdRequest(), null);
		interstitial.showInterstitial();
	}
}
