/*
 * Background service that shows a reminder notification once enough days have passed since the
 * player last resumed the game. After it starts, a Timer checks every minute. The check reads
 * prompt_time and prompt_day from the preferences MainActivity writes, and moves one step through
 * reminderDays after each notification.
 */
package com.norladex.carspa;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {
	
	/**
	 * Set in onStartCommand and cleared in onDestroy, so the next resume starts the service again.
	 */
	public static boolean running=false;
	
	//會提醒的模式 = 2 , 2 , 7 , 7
	public final static int[] reminderDays = {2, 2, 7, 7};
	
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Timer timer;

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int ret = super.onStartCommand(intent, flags, startId);
		
		running=true;
		
		prefs = getSharedPreferences("screen_shot.png", 0);
		prefsEditor=prefs.edit();

		timer = new Timer();
		
		timer.schedule(new TimerTask() {				//排程
			int days;
			@Override
			public void run() {
				//日期比較
				Date d = new Date();
				long now = d.getTime();
				long lastPromptTime = prefs.getLong("prompt_time", 0);
				// A zero stamp means no time was ever stored, so the clock starts now and the day
				// count comes out as 0.
				if(lastPromptTime==0) {  
				prefsEditor.putLong("prompt_time", now);
				prefsEditor.commit();
				lastPromptTime=now;
				}
				
				//經過的天數
				days = (int)((now-lastPromptTime)/86400000L);
				
				// prompt_day indexes reminderDays, so it must stay within 0 to 3; negative values
				// are reset to 0 here, and increments are clamped below.
				int promptDay = prefs.getInt("prompt_day", 0);
				if(promptDay < 0) {
					prefsEditor.putLong("prompt_time", now);
					prefsEditor.commit();
					promptDay = 0;
				}
				
				// Example: prompt_day 0 with 2 days since prompt_time gives 2 >= reminderDays[0] =
				// 2. The notification shows, prompt_day becomes 1 and the clock restarts. Once at
				// index 3, each reminder waits 7 days.
				if(days>=reminderDays[promptDay]) {
					promptDay++;
					
					if(promptDay > reminderDays.length - 1) {
						promptDay = reminderDays.length - 1;
					}
					prefsEditor.putInt("prompt_day", promptDay);
					prefsEditor.putLong("prompt_time", now);
					prefsEditor.commit();
					showReminderNotification();
				}
			}}, new Date(),1000*60);
		return ret;	
	}
	
	@Override
	public void onDestroy() {
		timer.cancel();
		running = false;
		super.onDestroy();
	}
	
	private void showReminderNotification() {  
		NotificationManager myManager=(NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification myNotification = new Notification();
		
		myNotification.icon=R.drawable.ic_launcher;
		myNotification.tickerText ="Car Spa!";
		myNotification.defaults = Notification.DEFAULT_SOUND;
		myNotification.audioStreamType = -1;
		myNotification.flags = Notification.FLAG_AUTO_CANCEL;
		
		Intent myIntent = new Intent (this, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent, PendingIntent.FLAG_ONE_SHOT);
		
		myNotification.contentView = new RemoteViews(this.getPackageName(),R.layout.custom);
		myNotification.contentIntent=pendingIntent;
		// The fixed id 1 replaces any earlier reminder instead of stacking a new one, and
		// FLAG_AUTO_CANCEL removes it when tapped.
		myManager.notify(1,myNotification);
	}
	

}
