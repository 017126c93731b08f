/*
 * Extends the base application with a first-start push schedule and the app's own default push
 * message, which has id 2 and push id "default".
 */
package com.norladex.star;

import com.norladex.carspa.R;

import app.carwash.PushMessage;
import app.carwash.PushNotifier;
import app.carwash.PushScheduler;

import java.util.List;

public class GameApplication extends BaseApplication {

	public static GameApplication getInstance() {
		return (GameApplication) instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// first start: the delay rule counts from here
		if (getConfiguration().getLastPushTime() == 0) {
			getConfiguration().setLastPushTime(System.currentTimeMillis());
			PushScheduler.schedule(this);
		}
	}

	/**
	 * The app's own message, which opens the app.
	 */
	public PushMessage currentNotification() {
		PushMessage message = new PushMessage();
		message.id = 2;
		message.pushId = "default";
		message.title = getString(R.string.app_name);
		message.content = "Your cars are waiting for a wash!";
		message.urls = new String[0];
		message.iconType = 3;
		message.clickType = 0;
		message.type = PushNotifier.typeDefault;
		message.imageUrl = "";
		return message;
	}

	/**
	 * The known message among the pending push ids, or null.
	 */
	public PushMessage currentNotification(List<String> pushIds) {
		PushMessage message = currentNotification();
		// Returns null when the list lacks "default", even if it holds other ids.
		return pushIds.contains(message.pushId) ? message : null;
	}
}
