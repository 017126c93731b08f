/*
 * Drives the push feature of the game application under Robolectric. The alarm set at startup
 * fires MonitorReceiver, which checks the network and the online parameters, may post a
 * notification through PushNotifier, records what it posted and sets the next alarm. setUp leaves
 * every test in a state where a push is due: network up, do_push on with no delay, no date limit,
 * a one-day interval and the last push two days back. Decisions are read from log lines tagged
 * "setting:", and posted pushes from the cfg properties file.
 */
package com.norladex.star;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.carwash.ConfigParser;
import app.carwash.PushConfig;
import app.carwash.PushMessage;
import app.carwash.PushNotifier;
import com.norladex.carspa.R;
import com.norladex.carspa.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * One day in milliseconds, 86,400,000.
	 */
	static final long DAY = 24 * 3600 * 1000L;
	GameApplication app;
	NotificationManager nm;
	AlarmManager am;
	/**
	 * The alarm the application set at startup. Taking it in setUp also removes it from the
	 * shadow's list, so later reads see only alarms that the receiver set.
	 */
	ScheduledAlarm firstAlarm;

	@Before
	public void setUp() {
		app = (GameApplication) RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		firstAlarm = shadowOf(am).getNextScheduledAlarm();
		network(true);
		online("ad_ctrl", "do_push=on,ad_delay=0");
		// PushConfig is static, so values a test changes are reset here.
		PushConfig.pushDate = null;
		PushConfig.pushInterval = DAY;
		lastPush(2 * DAY);
	}

	void network(boolean on) {
		// A connected Wi-Fi network, or no active network when on is false.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on ? info : null);
	}

	void online(String key, String value) {
		// Writes an online parameter where the push code reads it; ad_ctrl, for example, holds
		// comma-separated key=value pairs.
		app.getSharedPreferences("UMGameAgent", 0).edit().putString(key, value).commit();
	}

	void lastPush(long ago) {
		app.getConfiguration().setLastPushTime(System.currentTimeMillis() - ago);
	}

	void receive() {
		// Delivers the intent saved in the startup alarm's PendingIntent, as the alarm itself
		// would.
		new MonitorReceiver().onReceive(app, shadowOf(firstAlarm.operation).getSavedIntent());
	}

	boolean logged(String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("setting:")) if (item.msg.equals(msg)) return true;
		return false;
	}

	Properties cfg() throws Exception {
		Properties p = new Properties();
		// Keys are times in milliseconds and values are message ids such as "default".
		try (FileInputStream in = new FileInputStream(GameApplication.CONFIG + "/cfg")) { p.load(in); }
		return p;
	}

	boolean shown(PushMessage m) {
		// Starts clean with a push due, so the result depends only on the message.
		nm.cancelAll();
		lastPush(2 * DAY);
		new PushNotifier(app).send(m);
		return shadowOf(nm).size() > 0;
	}

	@Test
	public void alarmPostsDefaultPushRecordsItAndSetsNextAlarm() throws Exception {
		// The startup alarm targets MonitorReceiver. Firing it posts the default message as
		// notification 2, records "default" in cfg, stamps the last push time and schedules the
		// next alarm for later.
		assertEquals(MonitorReceiver.class.getName(), shadowOf(firstAlarm.operation).getSavedIntent().getComponent().getClassName());
		receive();
		Notification n = shadowOf(nm).getNotification(2);
		assertEquals("Car Spa", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(cfg().containsValue("default"));
		assertTrue(System.currentTimeMillis() - app.getConfiguration().getLastPushTime() < 60000);
		ScheduledAlarm next = shadowOf(am).getNextScheduledAlarm();
		assertTrue(next.triggerAtTime > System.currentTimeMillis());
		assertEquals(MonitorReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noNetworkOrPushOffOrDelayPostsNothing() {
		// Without a network nothing is posted and no next alarm is set.
		network(false);
		receive();
		assertTrue(logged("NET_UN"));
		assertNull(shadowOf(am).getNextScheduledAlarm());
		network(true);
		// do_push off, do_push missing and an empty ad_ctrl all count as push off.
		for (String c : new String[] {"do_push=off,ad_delay=0", "ad_delay=0", ""}) {
			online("ad_ctrl", c);
			receive();
		}
		assertTrue(logged("DP_OFF"));
		// An interval of 0 leaves only the delay to hold a push back. A last push ten minutes ago
		// is still within ad_delay=3600, so nothing is posted, but the next alarm is still set.
		PushConfig.pushInterval = 0;
		online("ad_ctrl", "do_push=on,ad_delay=3600");
		lastPush(600000);
		receive();
		assertTrue(logged("DP_DELAY"));
		assertEquals(0, shadowOf(nm).size());
		assertNotNull(shadowOf(am).getNextScheduledAlarm());
	}

	@Test
	public void silentPlayerIsAskedBack() {
		// Regular pushes are off here, so any notification comes from the silence check and
		// appears as notification 3.
		online("ad_ctrl", "");
		online("silence_done", "slen_day=3,push=1");
		receive();
		assertEquals(0, shadowOf(nm).size());
		// With slen_day=3, two days of silence gives nothing, four days with push=0 gives nothing,
		// and four days with push=1 posts.
		long[] agos = {2 * DAY, 4 * DAY, 4 * DAY};
		String[] cfgs = {"slen_day=3,push=1", "slen_day=3,push=0", "slen_day=3,push=1"};
		for (int i = 0; i < 3; i++) {
			online("silence_done", cfgs[i]);
			app.getSharedPreferences("config", 0).edit().putLong("silence_time", System.currentTimeMillis() - agos[i]).commit();
			receive();
			assertEquals(i == 2, shadowOf(nm).getNotification(3) != null);
		}
		// Posting stamps the silence time with the current time.
		assertTrue(System.currentTimeMillis() - app.getConfiguration().lastSilenceTime() < 60000);
	}

	@Test
	public void loadPendingPushesKeepsOnlyTheLastMinute() throws Exception {
		// An entry 10 s old is kept, while one 60 s in the future and one 61 s old are dropped.
		// The file is rewritten to hold only what was kept.
		long[] agos = {10000, -60000, 61000};
		for (int i = 0; i < 3; i++) {
			Properties p = new Properties();
			p.setProperty("" + (System.currentTimeMillis() - agos[i]), "default");
			try (FileOutputStream out = new FileOutputStream(GameApplication.CONFIG + "/cfg")) { p.store(out, ""); }
			List<String> pending = new MonitorReceiver().loadPendingPushes(app);
			assertEquals(i == 0 ? Arrays.asList("default") : Collections.emptyList(), pending);
			assertEquals(i == 0 ? 1 : 0, cfg().size());
		}
	}

	@Test
	public void sendShowsOnlyWithinDateIntervalAndWhenNotInstalled() {
		// pushDate is compared as a yyMMdd day: yesterday blocks the message and today allows it.
		SimpleDateFormat day = new SimpleDateFormat("yyMMdd");
		PushMessage m = app.currentNotification();
		assertTrue(shown(m));
		PushConfig.pushDate = day.format(new Date(System.currentTimeMillis() - DAY));
		assertFalse(shown(m));
		PushConfig.pushDate = day.format(new Date());
		assertTrue(shown(m));
		nm.cancelAll();
		// A last push one hour ago is within the one-day interval, so send posts nothing.
		lastPush(3600000);
		new PushNotifier(app).send(m);
		assertEquals(0, shadowOf(nm).size());
		// A message that names an installed package, either directly or as the id in a market
		// link, is not shown.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.other.game";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		m.packageNames = new String[] {"com.other.game"};
		assertFalse(shown(m));
		m.packageNames = null;
		m.urls = new String[] {"market://details?id=com.other.game"};
		assertFalse(shown(m));
	}

	@Test
	public void sendReachesPlainRemoteAndPushLayoutsAndOpensTheAppWithoutLinks() {
		PushMessage m = app.currentNotification();
		// With clickType 1 and no links, every type opens MainActivity. Type 0 is a plain
		// notification with a title, and types 1 and 2 use the two custom layouts.
		m.clickType = 1;
		int[] layouts = {0, R.layout.norladex_notification, R.layout.norladex_push_notify};
		for (int type = 0; type < 3; type++) {
			m.type = type;
			assertTrue(shown(m));
			Notification n = shadowOf(nm).getNotification(2);
			if (type == 0) assertEquals("Car Spa", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			else assertEquals(layouts[type], n.contentView.getLayoutId());
			assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		}
	}

	/** Sends an apk message for the link and waits for its download to end. */
	void sendApk(String scheme, HttpServer server) throws Exception {
		PushMessage m = app.currentNotification();
		m.isApk = true;
		// pushId names the downloaded file, for example https.apk in BITMAPCACHE, and the port
		// comes from the server's bound address.
		m.pushId = scheme;
		m.apkUrl = scheme + "://127.0.0.1:" + server.getAddress().getPort() + "/a.apk";
		new PushNotifier(app).send(m);
		// A task queued on the app's executor after send counts the latch down. The wait therefore
		// ends once that task has run, or after 20 s.
		CountDownLatch done = new CountDownLatch(1);
		app.submit(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	@Test
	public void apkMessageIsDownloadedFirstOverHttpsOnly() throws Exception {
		File store = new File(app.getCacheDir(), "tls.p12");
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(), "-storepass", "secret",
				"-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1").inheritIO().start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) { keys.load(in, "secret".toCharArray()); }
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "secret".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		// Port 0 binds each server to a free port.
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (HttpServer server : new HttpServer[] {https, http}) {
			// Both servers send the same three bytes, "apk".
			server.createContext("/a.apk", x -> { x.sendResponseHeaders(200, 3); x.getResponseBody().write("apk".getBytes()); x.close(); });
			server.start();
		}
		try {
			// The http link is refused, leaving no file and no notification. The https link saves
			// 3 bytes and then posts notification 2.
			sendApk("http", http);
			assertFalse(new File(GameApplication.BITMAPCACHE, "http.apk").exists());
			assertEquals(0, shadowOf(nm).size());
			sendApk("https", https);
		} finally {
			// The servers are stopped even when a send fails, which frees their ports.
			https.stop(0);
			http.stop(0);
		}
		assertEquals(3, new File(GameApplication.BITMAPCACHE, "https.apk").length());
		assertNotNull(shadowOf(nm).getNotification(2));
	}

	@Test
	public void configParserReadsPairs() {
		// null and blank text give an empty map; otherwise the text is split into pairs at commas
		// and each pair at "=".
		assertTrue(ConfigParser.parse(null).isEmpty());
		assertTrue(ConfigParser.parse(" ").isEmpty());
		Map<String, String> cfg = ConfigParser.parse("do_push=on,ad_delay=30");
		assertEquals("on", cfg.get("do_push"));
		assertEquals("30", cfg.get("ad_delay"));
		assertEquals(2, cfg.size());
	}
}
