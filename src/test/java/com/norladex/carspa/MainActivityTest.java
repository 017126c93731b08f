/*
 * Launches the activity under Robolectric and checks what it asks of the platform: window flags,
 * ad SDK calls, store and share intents, dialogs, the game-ad count and the reminder service. SDK
 * calls are read back from messages logged under the "SDK" tag. Reminder state lives in the
 * "screen_shot.png" shared preferences as prompt_day and prompt_time. The remind helper seeds
 * those values, runs NotificationService and waits on its background work with a bounded poll.
 */
package com.norladex.carspa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Collects every message logged under the "SDK" tag, in order.
	 */
	private List<String> sdkCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDK"))
			calls.add(item.msg);
		return calls;
	}

	@Test
	public void launchShowsTheGameFullScreenAndStartsTheReminders() {
		// Cleared so that this launch starts the service again.
		NotificationService.running = false;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull(activity.gameView);
		assertTrue(sdkCalls().contains("adRequestBanner CENTER_BOTTOM"));
		// Launch seeds the reminder schedule with day 0, timed from the moment of launch.
		SharedPreferences prefs = activity.getSharedPreferences("screen_shot.png", 0);
		assertEquals(0, prefs.getInt("prompt_day", -1));
		assertTrue(System.currentTimeMillis() - prefs.getLong("prompt_time", 0) < 60000);
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void platformHooksOpenTheStoreShareTheShotAndShowDialogs() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.onRate();
		// The hooks post their work to the main thread, so the looper is idled before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.norladex.carspa"), store.getData());

		activity.onShare();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The share goes through a chooser. The actual send intent is the chooser's EXTRA_INTENT,
		// an image stream of the external screen_shot.png.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", share.getType());
		assertEquals(Uri.fromFile(Gdx.files.external("screen_shot.png").file()), share.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.onHome();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sdkCalls().contains("showBanner"));

		// The message dialog shows the text passed in. onExit calls exit and leaves a dialog
		// showing.
		activity.showMessage("carspa/1.png saved successfully");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("carspa/1.png"));
		activity.onExit();
		assertTrue(sdkCalls().contains("exit"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void everyThirdLevelShowsAGameAdAndOneFollowUp() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With the counter at 0, the first two level calls show no game ad and one of them pauses
		// the game. The third call shows ad 0 without pausing again.
		MainActivity.adShownCount = 0;
		activity.onLevel(0);
		activity.onLevel(-1);
		assertEquals(1, count("gamePause"));
		assertEquals(0, count("showGameAd 0"));
		activity.onLevel(0);
		assertEquals(1, count("showGameAd 0"));
		assertEquals(1, count("gamePause"));
		// Two follow-up calls show ad 1 only once and leave no ad pending.
		activity.onFollowUpAd();
		activity.onFollowUpAd();
		assertEquals(1, count("showGameAd 1"));
		assertFalse(activity.pendingGameAd);
	}

	private int count(String call) {
		int n = 0;
		for (String c : sdkCalls())
			if (c.equals(call)) n++;
		return n;
	}

	/** Starts the service with the reminder stored daysAgo days back and waits for its first run. */
	private Notification remind(int promptDay, double daysAgo) throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = context.getSharedPreferences("screen_shot.png", 0);
		// daysAgo is turned into milliseconds, so 2.1 days puts the time 181,440,000 ms back.
		long then = System.currentTimeMillis() - (long) (daysAgo * 86400000L);
		prefs.edit().putInt("prompt_day", promptDay).putLong("prompt_time", then).commit();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cleared so that only a notification from this run is read.
		manager.cancelAll();
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		// Polls up to 150 times at 20 ms, 3 s in all, until a notification appears or the service
		// rewrites prompt_time. It then waits 100 ms more for the rest of the service's work.
		for (int i = 0; i < 150 && shadowOf(manager).size() == 0 && prefs.getLong("prompt_time", 0) == then; i++)
			Thread.sleep(20);
		Thread.sleep(100);
		// Returns notification 1, or null when the service posted none.
		return shadowOf(manager).getNotification(1);
	}

	@Test
	public void remindersComeAfterTwoTwoSevenAndSevenDays() throws InterruptedException {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("screen_shot.png", 0);
		// Day 0 needs two days: 1.9 days gives nothing, while 2.1 days posts the ticker with the
		// custom layout and moves prompt_day to 1.
		assertNull(remind(0, 1.9));
		Notification n = remind(0, 2.1);
		assertEquals("Car Spa!", n.tickerText);
		assertEquals(R.layout.custom, n.contentView.getLayoutId());
		assertEquals(1, prefs.getInt("prompt_day", -1));
		// Day 1 also needs two days and advances prompt_day to 2. At day 2, 6.9 days is not
		// enough; at day 3, 7.1 days posts and prompt_day stays at 3.
		assertNotNull(remind(1, 2.1));
		assertEquals(2, prefs.getInt("prompt_day", -1));
		assertNull(remind(2, 6.9));
		assertNotNull(remind(3, 7.1));
		assertEquals(3, prefs.getInt("prompt_day", -1));
	}
}
