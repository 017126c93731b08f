/*
 * Sets up the app's process-wide state when the app is created. It publishes the instance, creates
 * the config and bitmap-cache folders under the files directory and wraps the "config" preferences
 * in a Configuration. Everything here is null until onCreate has run.
 */
package com.norladex.star;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseApplication extends Application {

	static BaseApplication instance;

	public static String CONFIG;
	public static String BITMAPCACHE;

	/**
	 * A single thread runs submitted tasks one at a time, in the order they were submitted.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private Configuration configuration;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		CONFIG = new File(getFilesDir(), "config").getPath();
		BITMAPCACHE = new File(getFilesDir(), "bitmapcache").getPath();
		// mkdirs also creates any missing parent folders and does nothing when the folder already
		// exists.
		new File(CONFIG).mkdirs();
		new File(BITMAPCACHE).mkdirs();
		// Each setter below commits at once, so a value it writes is on disk when the setter
		// returns.
		configuration = new Configuration(getSharedPreferences("config", 0));
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public boolean isInstall(String pkg) {
		try {
			getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void submit(Runnable task) {
		executor.submit(task);
	}

	public static class Configuration {

		private final SharedPreferences prefs;

		Configuration(SharedPreferences prefs) {
			this.prefs = prefs;
		}

		public long getLastPushTime() {
			// Returns 0 until a push time is first stored; GameApplication treats that 0 as a
			// first start.
			return prefs.getLong("last_push_time", 0);
		}

		public void setLastPushTime(long time) {
			prefs.edit().putLong("last_push_time", time).commit();
		}

		public void setLastPushDate(String date) {
			prefs.edit().putString("last_push_date", date).commit();
		}

		// -1 while no silence time is recorded
		public long lastSilenceTime() {
			return prefs.getLong("silence_time", -1);
		}

		public void resetSilenceTime() {
			prefs.edit().putLong("silence_time", System.currentTimeMillis()).commit();
		}
	}
}
