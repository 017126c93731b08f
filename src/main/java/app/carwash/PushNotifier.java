/*
 * Decides whether a PushMessage may be shown, builds an Android notification for it and records
 * the push. send is the entry point: it asks shouldShow about the date cutoff, the minimum
 * interval and installed packages, then dispatches on message.type to one of three builders that
 * share the same icon and click-target rules. An APK message needs BITMAPCACHE/<pushId>.apk first;
 * if the file is absent, send downloads it on app's executor and calls itself again when done.
 * Every shown push updates the configuration's last-push time and appends an entry to the cfg
 * properties file.
 */
package app.carwash;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.norladex.star.GameApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class PushNotifier {

	/**
	 * Set only when the application context is a GameApplication; shouldShow, send and the
	 * builders use it without a null check, so they assume that case.
	 */
	protected GameApplication app;
	private Context context;
	/**
	 * Obtained alongside app and context in the constructor; every builder posts through it.
	 */
	private NotificationManager notificationManager;
	
	/**
	 * Gives today as six digits, yyMMdd, so shouldShow can compare it with PushConfig.pushDate as
	 * a plain string; that string order matches day order only when pushDate uses the same form.
	 */
	private DateFormat dayFormat = new SimpleDateFormat("yyMMdd");
	/**
	 * Formats the stored last-push time into the readable string send saves with setLastPushDate.
	 */
	private DateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd/HH:mm:ss");
	
	/**
	 * Holds true for a message while its APK download runs and false once the attempt ends, so
	 * send starts at most one download per message at a time. It is static and shared, yet each
	 * constructor replaces it with a fresh synchronized map.
	 */
	public static Map<PushMessage, Boolean> downloading = null;
	
	/**
	 * Status-bar icon ids used for iconType 2, built once per process by the first constructor
	 * that finds the field null.
	 */
	public static Integer[] pushIcons = null;
	
	public PushNotifier(Context context){
		if (context.getApplicationContext() instanceof GameApplication){
			this.app = (GameApplication) context.getApplicationContext();
			this.context = context;
	        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		// The map is synchronized because the download task on app's executor writes it while send
		// reads it from the calling thread.
		downloading = Collections.synchronizedMap(new HashMap<PushMessage, Boolean>());
		
		if(pushIcons == null) {
			List<Integer> list = new ArrayList<Integer>();
			int resId = ResourceHelper.getDrawableId(context, "norladex_push_star");
			// A zero id is treated as not found, which leaves pushIcons empty; iconType 2 then
			// keeps the star_on icon set by the builders.
			if(resId != 0) {
				list.add(resId);
			}
			pushIcons = list.toArray(new Integer[0]); 
		}
	}
	
	/**
	 * 判断是否显示推送：
	 * 1、未超过推送截止日期，且距上次推送已超过推送间隔
	 * 2、market://details?id= 链接对应的包已安装，则不显示
	 * 3、指定的包名已安装，则不显示
	 * @param message
	 * @return
	 */
	private boolean shouldShow(PushMessage message){
		// Rule 1 is two nested checks: the date cutoff first, then the elapsed interval; rules 2
		// and 3 run only if both pass.
		String dayNow = dayFormat.format(new Date());
		// A null or empty cutoff means no end date; otherwise today must be on or before it, so a
		// push still shows on the cutoff day itself, where compareTo returns 0.
		if( PushConfig.pushDate==null || "".equals(PushConfig.pushDate) ||  dayNow.compareTo(PushConfig.pushDate) <= 0 ){
			long timeLast = app.getConfiguration().getLastPushTime();
			long timeNow = System.currentTimeMillis();
			// The gap is in milliseconds: with pushInterval 3600000 and the last push 1800000 ms
			// ago, 1800000 < 3600000, so the method falls through and returns false.
			if(timeNow - timeLast >= PushConfig.pushInterval){
				if(message.urls!=null && message.urls.length > 0){
					for(int j = 0;j < message.urls.length;j ++){
						if(message.urls[j].startsWith("market://details?id=")){
							// Everything after the fixed prefix is taken as the package name; for
							// a url that is the prefix followed by a package, only that package is
							// checked.
							String pkg = message.urls[j].substring("market://details?id=".length());
							if(app.isInstall(pkg)) return false;
						}
					}
				}
				if(message.packageNames != null){
					// Blank entries are skipped; any one installed package suppresses the push.
					for(int j = 0;j < message.packageNames.length;j ++){
						if(!TextUtils.isEmpty(message.packageNames[j]) 
								&& app.isInstall(message.packageNames[j])) return false;
					}
				}
				return true;
			}
		}
		// Reached when the cutoff has passed or the interval has not yet elapsed.
		return false;
	}
	/**
	 * Builds a notification with the platform's standard layout: icon by iconType, ticker and
	 * title from message.title, body from message.content, and a tap action chosen from isApk,
	 * clickType and urls.
	 */
	private void showPlainNotification(final PushMessage message) {
        Notification notification = new Notification();  
        // star_on stays as the icon when iconType is outside 0–3, when iconType 2 finds pushIcons
        // empty, or when iconType 3 fails its lookup.
        notification.icon = android.R.drawable.star_on; 
        // 根据状态栏图标类型来设置
        if(message.iconType == 0) {
			String pckName = app.getPackageName();  
	        try {  
	            // The lookup result is discarded; the finally block picks a random entry of
	            // defaultIcons whether or not it throws, so iconType 0 ends up like iconType 1.
	            app.getPackageManager().getPackageInfo(pckName, 0);  
	        } catch (PackageManager.NameNotFoundException e) {  
	            e.printStackTrace();  
	        } finally {
	        	Random rand = new Random();
	        	notification.icon = defaultIcons[rand.nextInt(defaultIcons.length)];
	        }
        } else if(message.iconType == 1) {
    		Random rand = new Random();
        	notification.icon = defaultIcons[rand.nextInt(defaultIcons.length)];
        } else if(message.iconType == 2) {
        	// Guards rand.nextInt, which rejects a bound of zero when pushIcons is empty.
        	if (pushIcons != null && pushIcons.length > 0) {
    			int length = pushIcons.length;
    			Random rand = new Random();
    			notification.icon = pushIcons[rand.nextInt(length)];
        	}
        } else if(message.iconType == 3) {
			String pckName = app.getPackageName();  
	        try {  
                // Uses the app's own launcher icon; on NameNotFoundException the earlier star_on
                // value remains.
                notification.icon = app.getPackageManager().getPackageInfo(pckName, 0).applicationInfo.icon;
	        } catch (PackageManager.NameNotFoundException e) {  
	            e.printStackTrace();  
	        }  
        }
        notification.tickerText = message.title;  
        notification.when = System.currentTimeMillis();  
        notification.defaults = Notification.DEFAULT_SOUND;
        // Lights and auto-cancel are OR-ed in so any existing flags are kept; auto-cancel removes
        // the notification once tapped.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        Intent intent;
        if (message.isApk) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The path must match the one send checks and the download writes,
            // BITMAPCACHE/<pushId>.apk, or the installer would open a missing file.
            Uri uri = Uri.parse("file://"+new File(GameApplication.BITMAPCACHE + File.separator+message.pushId+".apk"));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else if(message.clickType == 1 && message.urls.length > 0) {
        	// When the Play Store is available and the first url is a market link, the intent is
        	// pinned to the store app's component so no chooser appears.
        	if(MarketHelper.getInstance().isPlayStoreAvailable() && message.urls[0].startsWith("market://")){
        		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.urls[0]));  
    			intent.setComponent(app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
        	}else{
                // Only in the China locale is a second url preferred; with one url, or in any
                // other locale, urls[0] is opened.
                if(Locale.getDefault().equals(Locale.CHINA)){
                	if(message.urls.length >= 2)
                		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.urls[1]));  
                	else intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.urls[0]));  
                }else{
                	intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.urls[0])); 
                }
        	}
        } else {
        	// Without an APK or a clickType 1 target, the tap relaunches this app from its
        	// launcher intent.
        	intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());  
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        }
        // Request code 100 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent and
        // creates a new one, so the tap carries this message's intent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);  
        notification.contentIntent = pIntent;  
        notification.setLatestEventInfo(context, message.title, message.content, notification.contentIntent);  
        // message.id is the notification id, so a later message with the same id replaces this one
        // in the status bar.
        notificationManager.notify(message.id, notification);
	}
	
    /**
     * Platform icons used by iconType 0 and 1, one chosen at random per notification.
     */
    public static final int[] defaultIcons = new int[]{android.R.drawable.star_on, android.R.drawable.ic_input_add};
    /**
     * message.type values for send's dispatch: 0 standard layout, 1 showRemoteNotification, 2
     * showPushNotification.
     */
    public static int typeDefault = 0;
	public static int typeRemote = 1;
	public static int typeRemotePush = 2;
	/**
	 * Shows the message if shouldShow allows it; an APK message without its file downloads it
	 * first and is shown by a second send call from the download task.
	 */
	public void send(final PushMessage message){
		if(shouldShow(message)){
			if (message.isApk) {
				File file = new File(GameApplication.BITMAPCACHE + File.separator + message.pushId + ".apk");
				// The file's existence is the only sign that an earlier download finished; its
				// contents are not checked here.
				if(file.exists()){
		            if (message.type == typeDefault) {
		            	showPlainNotification(message);
		            } else if (typeRemote == message.type) {
		            	showRemoteNotification(message);
		            } else if (typeRemotePush == message.type) {
		            	showPushNotification(message);
		            }
		            // The time is stored and then read back so the formatted date matches exactly
		            // what the configuration holds.
		            long currentTime = System.currentTimeMillis();
	            	app.getConfiguration().setLastPushTime(currentTime);
	            	long l = app.getConfiguration().getLastPushTime();
            		app.getConfiguration().setLastPushDate(timeFormat.format(new Date(l)));
            		recordPush(message);
				}else if(downloading.get(message)==null||!downloading.get(message)){
					// Set before submitting so a second send arriving while the task is queued or
					// running sees true and skips.
					downloading.put(message, true);
					app.submit(new Runnable() {
						
						@Override
						public void run() {
							boolean downloaded = false;
							// Only https urls are fetched; any other or empty apkUrl skips the
							// whole download block.
							if (!TextUtils.isEmpty(message.apkUrl) && 
									message.apkUrl.startsWith("https://")) {
								try {
									URL url = new URL(message.apkUrl);
									HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
									// Only the connect step is bounded, at 10000 ms; reads have no
									// timeout set here.
									urlConnection.setConnectTimeout(10000);
									// Any status other than 200 leaves downloaded false, so the
									// finally block treats it as a failure.
									if (urlConnection.getResponseCode() == 200) {
										// Both streams close when the block ends, and the file is
										// written under the same pushId path the builders open.
										try (InputStream ins = urlConnection.getInputStream();
												FileOutputStream os = new FileOutputStream(GameApplication.BITMAPCACHE + File.separator+message.pushId+".apk")) {
											BufferedInputStream bufferedInputStream = new BufferedInputStream(ins);
											byte[] buffer = new byte[1024];
											int len;
											while ((len = bufferedInputStream.read(buffer)) != -1) {
												os.write(buffer, 0, len);
											}
											os.flush();
										}
										
										downloaded = true;
									}
									
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									// On failure the flag is cleared and any partial file deleted,
									// so a later send neither sees a truncated APK as ready nor
									// stays blocked.
									if(!downloaded) {
										downloading.put(message, false);
										File file = new File(GameApplication.BITMAPCACHE + File.separator + message.pushId + ".apk");
										try {
											file.delete();
										} catch(Exception e) {
										}
									} else {
										downloading.put(message, false);
							            // The file now exists, so this call re-runs shouldShow and
							            // takes the file-exists branch; if the interval has
							            // meanwhile been used up, nothing is shown and the file
							            // stays for a later send.
							            send(message);
									}
								}
							}
						}
					});
				}
			} else {
	            // Types other than 0, 1 and 2 show nothing here, but the last-push time is still
	            // updated and the push recorded below.
	            if (message.type == typeDefault) {
	            	showPlainNotification(message);
	            } else if (typeRemote == message.type) {
	            	showRemoteNotification(message);
	            } else if (typeRemotePush == message.type) {
	            	showPushNotification(message);
	            }
	            long currentTime = System.currentTimeMillis();
            	app.getConfiguration().setLastPushTime(currentTime);
            	long l = app.getConfiguration().getLastPushTime();
        		app.getConfiguration().setLastPushDate(timeFormat.format(new Date(l)));
        		recordPush(message);
			}
		}
	}

	 /**
	  * Builds a notification whose body is the norladex_notification layout, with title in
	  * tv_name, content in tv_explain and an image in iv_icon; the tap target follows the same
	  * rules as showPlainNotification, with request code 0.
	  */
	 public void showRemoteNotification(final PushMessage message){
		  Notification notification = new Notification(); 
		  RemoteViews contentView = new RemoteViews(context.getPackageName(), ResourceHelper.getLayoutId(context, "norladex_notification"));
		  notification.contentView = contentView;
	      notification.icon = android.R.drawable.star_on; 
	      // 根据状态栏图标类型来设置
	      if(message.iconType == 0) {
				String pckName = app.getPackageName();  
		        try {  
		            app.getPackageManager().getPackageInfo(pckName, 0);  
		        } catch (PackageManager.NameNotFoundException e) {  
		            e.printStackTrace();  
		        } finally {
		        	Random rand = new Random();
		        	notification.icon = defaultIcons[rand.nextInt(defaultIcons.length)];
		        }
	      } else if(message.iconType == 1) {
	    		Random rand = new Random();
	        	notification.icon = defaultIcons[rand.nextInt(defaultIcons.length)];
	      } else if(message.iconType == 2) {
	    	  if (pushIcons != null && pushIcons.length > 0) {
	  			int length = pushIcons.length;
	  			Random rand = new Random();
	  			notification.icon = pushIcons[rand.nextInt(length)];
	    	  }
	      } else if(message.iconType == 3) {
				String pckName = app.getPackageName();  
		        try {  
	                notification.icon = app.getPackageManager().getPackageInfo(pckName, 0).applicationInfo.icon;
		        } catch (PackageManager.NameNotFoundException e) {  
		            e.printStackTrace();  
		        }  
	      }
	      notification.tickerText= message.title;
	      notification.when = System.currentTimeMillis();  
	      notification.defaults = Notification.DEFAULT_SOUND; 
	      notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL; 
	      contentView.setTextViewText(ResourceHelper.getViewId(context, "tv_name"), message.title);
	      contentView.setTextViewText(ResourceHelper.getViewId(context, "tv_explain"), message.content);
	      // The cache name hashes only the part after the last slash: for "a/b.png" loc is 1 and
	      // "b.png" is hashed. With no slash, or only a leading one, loc is -1 or 0 and the whole
	      // url is hashed.
	      String imageName = "img-"+message.imageUrl.hashCode();
	      int loc=message.imageUrl.lastIndexOf('/');  
	      if( loc > 0){
	    	  imageName = "img-"+message.imageUrl.substring(loc + 1).hashCode();
	      }
	      Bitmap bitmap = null;
	      // The cached bitmap is only tried for clickType 1; other types always get the drawable
	      // fallback below.
	      if(message.clickType == 1) {
	    	  try {
				bitmap = ResourceHelper.loadCachedBitmap(imageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
	      }
		  if (bitmap != null) {
			  contentView.setImageViewBitmap(ResourceHelper.getViewId(context, "iv_icon"), bitmap);
		  } else {
			  int resId = ResourceHelper.getDrawableId(context, "ic_launcher_push");
			  // Falls back to the app's launcher icon when the ic_launcher_push drawable is not
			  // found.
			  if(resId == 0) {
					String pckName = app.getPackageName();  
			        try {  
			        	resId = app.getPackageManager().getPackageInfo(pckName, 0).applicationInfo.icon;
			        } catch (PackageManager.NameNotFoundException e) {  
			            e.printStackTrace();  
			        }  
			  }
		      contentView.setImageViewResource(ResourceHelper.getViewId(context, "iv_icon"), resId);
		  }
	      if(message.isApk){
	    	  Intent intent = new Intent(Intent.ACTION_VIEW);
	    	  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	  Uri uri = Uri.parse("file://"+new File(GameApplication.BITMAPCACHE + File.separator+message.pushId+".apk"));
	    	  intent.setDataAndType(uri, "application/vnd.android.package-archive");
	          // Request code 0 and flags 0 return an existing PendingIntent when an equivalent one
	          // is already pending, rather than replacing it.
	          PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);  
	          notification.contentIntent = contentIntent; 
	      }else{
	          // An empty urls array, like clickType other than 1, opens the app itself.
	          if(message.urls.length > 0) {
	        	  if(message.clickType == 1) {
		        	  if(MarketHelper.getInstance().isPlayStoreAvailable() && message.urls[0].startsWith("market://")){
			    		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.urls[0]));
			    		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    		  intent.setComponent(app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
				          PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);  
				          notification.contentIntent = contentIntent; 
			    	  }else{
				          if(Locale.getDefault().equals(Locale.CHINA)){
				          	  if (message.urls.length >= 2) {
					    		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.urls[1]));
					    		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					          	  PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
					          	  notification.contentIntent = contentIntent; 
				          	  } else {
					    		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.urls[0]));
					    		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					          	  PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
					          	  notification.contentIntent = contentIntent; 
				          	  }
				          }else{
				    		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.urls[0]));
				    		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				          	  PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
				          	  notification.contentIntent = contentIntent; 
				          }
			    	  }
	          	  } else {
					  // The fresh Intent is replaced at once by the launcher intent on the next
					  // line.
					  Intent intent = new Intent();
	    			  intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		        	  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	  PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		        	  notification.contentIntent = contentIntent; 
	          	  }
	          }else{
				  Intent intent = new Intent();
    			  intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	        	  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	  PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
	        	  notification.contentIntent = contentIntent; 
	          }
	      }
	      notificationManager.notify(/*notificationId*/message.id, notification);
	    }
	 
	 
	 /**
	  * Same steps as showRemoteNotification, but with the norladex_push_notify layout, which
	  * receives only the title, in textView; message.content is not shown in the body.
	  */
	 public void showPushNotification(final PushMessage message){
		  Notification notification = new Notification(); 
		  RemoteViews contentView = new RemoteViews(context.getPackageName(), ResourceHelper.getLayoutId(context, "norladex_push_notify"));
		  notification.contentView = contentView;
	      notification.icon = android.R.drawable.star_on; 
	      // 根据状态栏图标类型来设置
	      if(message.iconType == 0) {
				String pckName = app.getPackageName();  
		        try {  
		            app.getPackageManager().getPackageInfo(pckName, 0);  
		        } catch (PackageManager.NameNotFoundException e) {  
		            e.printStackTrace();  
		        } finally {
		        	Random rand = new Random();
		        	notification.icon = defaultIcons[rand.nextInt(defaultIcons.length)];
		        }
	      } else if(message.iconType == 1) {
	    		Random rand = new Random();
	        	notification.icon = defaultIcons[rand.nextInt(defaultIcons.length)];
	      } else if(message.iconType == 2) {
	        	if (pushIcons != null && pushIcons.length > 0) {
		  			int length = pushIcons.length;
		  			Random rand = new Random();
		  			notification.icon = pushIcons[rand.nextInt(length)];
	        	}
	      } else if(message.iconType == 3) {
				String pckName = app.getPackageName();  
		        try {  
	                notification.icon = app.getPackageManager().getPackageInfo(pckName, 0).applicationInfo.icon;
		        } catch (PackageManager.NameNotFoundException e) {  
		            e.printStackTrace();  
		        }  
	      }
	      notification.tickerText= message.title;  
	      notification.when = System.currentTimeMillis();  
	      notification.defaults = Notification.DEFAULT_SOUND; 
	      notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL; 
	      contentView.setTextViewText(ResourceHelper.getViewId(context, "textView"), message.title);
	      // Same naming as in showRemoteNotification, so both builders read the same cached file
	      // for a given image url.
	      String imageName = "img-"+message.imageUrl.hashCode();
	      int loc=message.imageUrl.lastIndexOf('/');  
	      if( loc > 0){
	    	  imageName = "img-"+message.imageUrl.substring(loc + 1).hashCode();
	      }
	      Bitmap bitmap = null;
	      if(message.clickType == 1) {
	    	  try {
				bitmap = ResourceHelper.loadCachedBitmap(imageName);
			  } catch (Exception e) {
				e.printStackTrace();
			  }
	      }
		  if (bitmap != null) {
			  contentView.setImageViewBitmap(ResourceHelper.getViewId(context, "iv_icon"), bitmap);
		  } else {
			  int resId = ResourceHelper.getDrawableId(context, "ic_launcher_push");
			  if(resId == 0) {
					String pckName = app.getPackageName();  
			        try {  
			        	resId = app.getPackageManager().getPackageInfo(pckName, 0).applicationInfo.icon;
			        } catch (PackageManager.NameNotFoundException e) {  
			            e.printStackTrace();  
			        }  
			  }
		      contentView.setImageViewResource(ResourceHelper.getViewId(context, "iv_icon"), resId);
		  }
	      // Same click-target choice as in showRemoteNotification; only the layout above differs
	      // between the two builders.
	      if(message.isApk){
	    	  Intent intent = new Intent(Intent.ACTION_VIEW);
	    	  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	  Uri uri = Uri.parse("file://"+new File(GameApplication.BITMAPCACHE + File.separator+message.pushId+".apk"));
	    	  intent.setDataAndType(uri, "application/vnd.android.package-archive");
	          PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);  
	          notification.contentIntent = contentIntent; 
	      }else{
	          if(message.urls.length > 0) {
	        	  if(message.clickType == 1) {
		        	  if(MarketHelper.getInstance().isPlayStoreAvailable() && message.urls[0].startsWith("market://")){
			    		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.urls[0]));
			    		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    		  intent.setComponent(app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
				          PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);  
				          notification.contentIntent = contentIntent; 
			    	  }else{
				          if(Locale.getDefault().equals(Locale.CHINA)){
				        	  if (message.urls.length >= 2) {
					    		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.urls[1]));
					    		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					          	  PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
					          	  notification.contentIntent = contentIntent; 
				        	  } else {
					    		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.urls[0]));
					    		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					          	  PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
					          	  notification.contentIntent = contentIntent; 
				        	  }
				          }else{
				    		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.urls[0]));
				    		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				          	  PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
				          	  notification.contentIntent = contentIntent; 
				          }
			    	  }
	          	  } else {
					  Intent intent = new Intent();
	    			  intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		        	  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	  PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		        	  notification.contentIntent = contentIntent; 
	          	  }
	          }else{
				  Intent intent = new Intent();
    			  intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	        	  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	  PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
	        	  notification.contentIntent = contentIntent; 
	          }
	      }
	      notificationManager.notify(/*notificationId*/message.id, notification);
	}
	 
	/**
	 * 记录已推送的pushid
	 * @param message
	 */
	public void recordPush(PushMessage message){
    	// Appends a record to the properties file cfg under GameApplication.CONFIG, keyed by the
    	// current time in milliseconds with the pushId as value.
    	File f = new File(GameApplication.CONFIG + File.separator+"cfg");
        try {
        	// An existing file is loaded in full and rewritten with the new key added, so earlier
        	// records are kept.
        	if(f.exists()){
        		Properties props = new Properties();
        		try (FileInputStream in=new FileInputStream(f)) {
        			props.load(in);
        		}
	        	// Two records written in the same millisecond share a key, and the later pushId
	        	// replaces the earlier.
	        	props.setProperty(""+System.currentTimeMillis(), message.pushId);
	        	try (FileOutputStream out = new FileOutputStream(f)) {
	        		props.save(out, "");
	        	}
        	}else{
            	Properties props = new Properties();
            	props.setProperty(""+System.currentTimeMillis(), message.pushId);
            	// With no file yet, a new one is created holding only this record, under the
            	// header comment "cfg".
            	try (FileOutputStream out = new FileOutputStream(f)) {
            		props.save(out, "cfg");
            	}
        	}
        	
        	
		} catch (FileNotFoundException e) {
			// I/O errors are only printed; the notification has already been posted, so that push
			// stays unrecorded in cfg while its last-push time is still stored.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
