/*
 * Receives each alarm, decides whether to send a push notification and then schedules the next
 * alarm. It reads the online config params ad_ctrl and silence_done through UMGameAgent, updates
 * the ad delay, and runs the connectivity and silence checks. A push is sent when pushing is on
 * and enough time has passed since the last one. Pending push texts come from a properties file
 * that loadPendingPushes empties once its newest entry is over a minute old.
 */
package com.norladex.star;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.game.UMGameAgent;

import app.carwash.AdConfig;
import app.carwash.ConfigParser;
import app.carwash.ConnectivityChecker;
import app.carwash.Logger;
import app.carwash.NetworkUtils;
import app.carwash.PushMessage;
import app.carwash.PushNotifier;
import app.carwash.PushScheduler;
import app.carwash.SilenceNotifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MonitorReceiver extends BroadcastReceiver {

	static boolean loaded = false;

	/**
	 * Keys of the cfg file are delivery timestamps in ms and values are push strings. Every value
	 * is collected, even one under a non-numeric key, but only numeric keys count toward the
	 * newest stamp.
	 */
	public List<String> loadPendingPushes(Context context) {
		List<String> pendingPushes = new ArrayList<String>();
		File binder = new File(GameApplication.CONFIG + File.separator + "cfg");
		try {
			if (binder.exists()) {
				Properties load = new Properties();
				try (InputStream in = new FileInputStream(binder)) {
					load.load(in);
				}

				long last = 0;
				Set<Object> keys = load.keySet();
				if (keys != null) {
					for (Object key : keys) {
						// parse delivery timestamp
						try {
							long timestamp = Long.parseLong(key.toString());
							last = last < timestamp ? timestamp : last;
						} catch (Exception e) {
						}

						// collect pending string
						pendingPushes.add(load.getProperty(key.toString()));
					}
				}

				// clear expired notifications
				long diff = System.currentTimeMillis() - last;
				// Example: if the newest key is 30 000 ms old, the entries are kept and returned;
				// at 61 000 ms old, or with a future stamp, both the file and the list are
				// emptied. If no key is numeric, last stays 0, diff is huge, and everything is
				// cleared.
				if (diff < 0 || diff > 60 * 1000) {
					load.clear();
					pendingPushes.clear();
				}

				// write back
				try (FileOutputStream out = new FileOutputStream(binder)) {
					// The file is rewritten even when nothing changed, so an expired set is saved
					// as empty.
					load.save(out, "");
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pendingPushes;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any failure is caught, so the receiver never throws; the next alarm is still set.
		try {
			// sanity check
			if (!NetworkUtils.isConnected(context)) {
				Logger.log("NET_UN", "setting:");
				return;
			}

			UMGameAgent.updateOnlineConfig(context);

			GameApplication app = GameApplication.getInstance();
			long currentStamp = System.currentTimeMillis();
			long lastDelivery = app.getConfiguration().getLastPushTime();
			String onlineConfig = UMGameAgent.getConfigParams(context, "ad_ctrl");
			Map<String, String> cfg = ConfigParser.parse(onlineConfig);
			boolean pushOn = false;

			// do push switch
			String doPush = cfg.get("do_push");
			// A missing do_push leaves pushOn false, which takes the DP_OFF branch and
			// sends nothing.
			if (doPush != null) {
				// The accepted on-values are true or on in any letter case, or exactly 1; any
				// other value switches pushing off.
				if ("true".equalsIgnoreCase(doPush) || "on".equalsIgnoreCase(doPush) || "1".equals(doPush)) {
					pushOn = true;
				} else {
					pushOn = false;
				}
			}

			// do delay Parameters
			if (cfg != null && cfg.size() > 0) {
				String delay = cfg.get("ad_delay");
				if (delay != null) {
					try {
						// ad_delay is in seconds, so 30 becomes 30 000 ms. A non-numeric value
						// leaves the earlier delay in place.
						AdConfig.adDelayMillis = Integer.parseInt(delay) * 1000;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			new ConnectivityChecker(context).check();

			// request silence check
			long DAY = 24 * 3600 * 1000L;
			long TEN_DAYS = 10 * DAY;
			Map<String, String> silenceCfg = ConfigParser.parse(UMGameAgent.getConfigParams(context, "silence_done"));
			long THRESHOLD_TIME = TEN_DAYS;
			// slen_day is a whole number of days; if it is absent or fails to parse, the threshold
			// stays at ten days.
			if (silenceCfg.get("slen_day") != null) {
				String silence = silenceCfg.get("slen_day");
				try {
					int days = Integer.parseInt(silence);
					THRESHOLD_TIME = DAY * days;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			long silenceTime = BaseApplication.getInstance().getConfiguration().lastSilenceTime();
			// For -1 the time is reset instead of compared, so SilenceNotifier does not run on
			// this call.
			if (silenceTime != -1) {
				// Silence runs only when the threshold is exceeded and the push entry exists and
				// is not 0.
				if (System.currentTimeMillis() - silenceTime > THRESHOLD_TIME && silenceCfg.get("push") != null) {
					String s = silenceCfg.get("push");
					if (!s.equalsIgnoreCase("0")) {
						new SilenceNotifier(context).silence();
					}
				}
			} else {
				BaseApplication.getInstance().getConfiguration().resetSilenceTime();
			}

			// check push conditions
			if (pushOn) {
				// A lastDelivery of 0 or less blocks sending, and so does a gap no greater than
				// adDelayMillis; both cases log DP_DELAY.
				if (lastDelivery > 0 && currentStamp - lastDelivery > AdConfig.adDelayMillis) {
					// pick the notification from pending entries, or the default one
					PushMessage push = null;

					List<String> pendingPushes = loadPendingPushes(context);
					if (pendingPushes != null && pendingPushes.size() > 0) {
						push = app.currentNotification(pendingPushes);
					} else {
						push = app.currentNotification();
					}

					if (push != null) {
						new PushNotifier(app).send(push);
					} else {
						Logger.log("DP_FILTER", "setting:");
					}
				} else {
					Logger.log("DP_DELAY", "setting:");
				}
			} else {
				Logger.log("DP_OFF", "setting:");
			}

			PushScheduler.schedule(context);
		} catch (Exception e) {
			e.printStackTrace();
			PushScheduler.schedule(context);
		}
	}
}
