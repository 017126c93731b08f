/*
 * Hosts the libGDX game and answers its Callbacks by passing them to the SDK ad layer or to
 * Android. Share, rate and banner requests go through messageHandler. onLevel and onFollowUpAd
 * share adShownCount and pendingGameAd to pace game ads. onCreate sets up the window, the game
 * view and the SDK, and each lifecycle method is forwarded to the SDK. onResume also records the
 * time that the reminder service reads.
 */
package com.norladex.carspa;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.norladex.star.SDK;
import com.norladex.star.ads.AdBannerType;
import com.norladex.star.ads.dialog.listener.OnExitListener;

import app.carwash.Callbacks;
import app.carwash.MainGame;
import app.carwash.ScreenController;

import java.io.File;
import java.util.Date;

public class MainActivity extends AndroidApplication implements Callbacks  {

	
		public final int shareMessage = 2;
		 
		 /**
		  * Static, so the level count lasts across new MainActivity instances within the same
		  * process.
		  */
		 static int adShownCount = 0;
		 
		 View gameView;
		
		 SharedPreferences prefs;
		 
		 boolean pendingGameAd = false;
		 
		
		    final int rateMessage = 0; 
		    final int bannerMessage = 1;
		    final int gameAgainMessage = 2;
		    
		  /**
		   * Built without a Looper argument, so it is bound to the looper of the thread that
		   * constructs the activity; messages sent from any thread are handled there.
		   */
		  Handler messageHandler = new Handler() {
		    	@Override
				public void handleMessage(Message msg) {
		    		switch(msg.what) {
		    		
		    		// The shared file is the external screen_shot.png, read when this message is
		    		// handled, so it must exist before onShare is called.
		    		case shareMessage:
		    			//设置分享类型
		    			Intent i = new Intent(Intent.ACTION_SEND);
		    			i.setType("image/*");
		    			//标题，可以不用
		    			i.putExtra(Intent.EXTRA_SUBJECT, "Share");
		    			//分享的图片地址
		    			File file = Gdx.files.external("screen_shot.png").file();
		    			Uri uri = Uri.fromFile(file);
		    			i.putExtra(Intent.EXTRA_STREAM, uri);
		    			//分享的内容，可以不用
		    			i.putExtra(Intent.EXTRA_TEXT, "Ok!!!");
		    			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    			//设置分享内容
		    			startActivity(Intent.createChooser(i, getTitle()));
		    			break;
		    		
		    	    case rateMessage:
		            	Intent myIntent = new Intent();
		            	myIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.norladex.carspa"));
		            	myIntent.setAction(Intent.ACTION_VIEW);
		            	startActivity(myIntent);
		            	break;
		            case bannerMessage:
		            	SDK.showBanner(MainActivity.this);
		            	break;
		            default: break;
                     }
		    	}
		    };

	@Override
	public void onExit() {
		SDK.exit(this, new OnExitListener() {
			
			@Override
			public void onExitEvent() {
				SDK.exitExtra();
				Process.killProcess(Process.myPid());
			}
		});
	}
	
	@Override
	public void onLevel(int level) {
		// Worked cycle: calls that see counts 0 and 1 increment the count, and the call that sees
		// 2 shows ad type 0 and resets it, so a game ad runs on every third call.
		if(adShownCount==2) { 			 // 每隔2次关卡弹出一次游戏广告
			// Tells onFollowUpAd that a follow-up ad of type 1 is owed.
			pendingGameAd=true;
			SDK.showGameAd(this, 0);
			adShownCount=0;
		}
		else {
			adShownCount++;
			// SDK.gamePause is called only on calls that show no game ad, and only for level 0.
			if(level == 0) {
				SDK.gamePause(this);
			}
	    }   
	}

	@Override
	public void showMessage(final String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run(){
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setMessage(str)
				.setCancelable(false)
				.setPositiveButton("OK", null);
				builder.show();
			}});
	}

	@Override
	public void onShare() {
				messageHandler.sendEmptyMessage(shareMessage);
	}

	@Override
	public void onHome() {
		messageHandler.sendEmptyMessage(bannerMessage);
	}

	@Override
	public void onRate() {
		messageHandler.sendEmptyMessage(rateMessage);
	}

	@Override
	public void onGameAgain() {
		SDK.gameAgain(this);
	}

	@Override
	public void onFollowUpAd() {
		// Clearing the flag first means the type 1 ad shows at most once per type 0 ad, however
		// often this is called.
		if(pendingGameAd) {
			pendingGameAd=false;
			SDK.showGameAd(this, 1);
			   
		}
	}

	@Override
	public void onBackPressed() {
		SDK.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  					//去掉通知栏
		 
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		gameView = initializeForView(new MainGame(new ScreenController(this)));
		
		// The same preferences file name is used by NotificationService, which reads the prompt
		// keys written in onResume.
		prefs = getSharedPreferences("screen_shot.png", 0);
		
		setContentView(gameView);
		
		SDK.onCreate(this);
		
		SDK.showFullScreen(this);
		SDK.adRequestBanner(this, AdBannerType.CENTER_BOTTOM);
	}
	
	@Override
	protected void onDestroy() {
		SDK.onDestroy(this);
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		SDK.onPause(this);
	}
	
	@Override
	public void onResume() {
		
		// Each resume sets prompt_time to now and prompt_day to 0, which restarts the reminder
		// schedule from its first interval.
		SharedPreferences.Editor prefsEditor = prefs.edit();
		Date d = new Date();
			prefsEditor.putLong("prompt_time", d.getTime());
		prefsEditor.putInt("prompt_day", 0);
		prefsEditor.commit();
		
		// startService on a running service would call onStartCommand again and schedule another
		// Timer; the static flag set by the service prevents that.
		if (!NotificationService.running) {
			startService(new Intent(this, NotificationService.class));
		}
		super.onResume();
		SDK.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		SDK.onStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		SDK.onStop(this);
	}
	
}
