/*
 * Android activity that hosts the game's Main view and answers the game's Communicator calls for
 * ads, dialogs, sharing, URLs, reminders and day counting. onCreate makes the window full screen,
 * creates Main and its view, then creates Ads and starts its load cycle with this activity. Calls
 * that touch ads or dialogs are posted with runOnUiThread, so they run on the UI thread whatever
 * thread the game calls from, and lifecycle events are passed on to Ads. The cal field holds the
 * time read by currentTime and is refreshed by dailyCoins and setNotification.
 */
package com.renmevio.smashworld.hd;

import android.app.AlarmManager;
import android.app.AlertDialog.Builder;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.renmevio.smashworld.hd.interfaces.Communicator;

import java.util.Calendar;

public class AndroidLauncher extends AndroidApplication implements Communicator {
	Main main;
	Ads ads;
	View gameView;
	Calendar cal;
	RelativeLayout layout;
	/**
	 * Set by showRewardVideo and read by Ads when a reward is granted, so it must be written
	 * before the video is shown.
	 */
	public boolean life;
	
	public void log(String str) {
		main.log(str);
	}

	/**
	 * Same values as the show kinds in Ads.
	 */
	private static final int INTERSTITIAL = 7;
	private static final int REWARD = 8;
	private static final int LINK = 9;
	
	@Override
	public void openURL(final String url) {
		// The view intent starts 1000 ms after the call, not at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		}, 1000);
	}

	@Override
	public String getPackage() {
		return getApplicationContext().getPackageName();
	}
	
	@Override
	public void showToast(String str) {
		// Writes to the game log instead of showing a toast.
		log(str);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		layout = new RelativeLayout(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
        
        main = new Main(this);
        
		gameView = initializeForView(main);
		layout.addView(gameView);
		setContentView(layout);
		
		cal = Calendar.getInstance();
		// Ads is created after Main because its callbacks reach through main.
		ads = new Ads();
		ads.start(this);
	}
	
	@Override
	public void showInterstitial(final boolean install) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(ads != null)
					ads.show(INTERSTITIAL, install);
			}
		});
	}
	
	@Override
	public void showRewardVideo(final boolean life) {
		// Stored here, outside the posted runnable, so it is set before Ads can grant the reward.
		this.life = life;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(ads != null)
					ads.show(REWARD, true);
			}
		});
	}
	
	@Override
	public void showNativeLink() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(ads != null)
					ads.show(LINK, true);
			}
		});
	}
	
	@Override
	public boolean hasLink() {
		if(ads == null)
			return false;
		// False until Ads exists and holds a loaded RevMob link.
		return ads.hasLink();
	}
	
	
	@Override
	public void showDialog(final String title, final String desc, final String button) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialogMessage(title, desc, button);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(ads != null)
			ads.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(ads != null)
			ads.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(ads != null)
			ads.onDestroy();
	}
	
	// Shows a message dialog; game updates are skipped while it is open
	void dialogMessage(String title, String desc, String positive) {
		new Builder(this)
		.setTitle(title)
		.setMessage(desc)
		.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				main.skipUpdate(false);
			}
		})
		.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				main.skipUpdate(false);
			}
		})
		.show();
		// show does not block, so game updates stop at once and stay off until the button is
		// pressed or the dialog is cancelled.
		main.skipUpdate(true);
	}
	
	@Override
	public void exitapp() {
		// Reminders are only scheduled when the menu's notification setting is on; exit follows
		// either way.
		if(main.menu.notifOn) {
			// The distinct ids are separate request codes, so the two alarms do not replace each
			// other. Each fires its minutes after the time of the call.
			setNotification("83750","Are you forget our adventure?", 1020);
			setNotification("91082","Don't lose your daily 30000 coins!", 2880);
		}
		
		Gdx.app.exit();
	}
	
	@Override
	public void share(String level) {
		ShareCompat.IntentBuilder
		.from(this)
		.setText(getStr(R.string.app_name) + " is a best remake for Super Mario. " + 
				"I've complete level " + level + ", try to beat me!" + 
				" Playstore https://play.google.com/store/apps/details?id=" + getPackage())
		.setType("text/plain")
		.setChooserTitle("Share Via")
		.startChooser();
	}
	
	@Override
	public void share() {
		ShareCompat.IntentBuilder
		.from(this)
		.setText(getStr(R.string.app_name) + " is the best remake of Super Mario i've everrrr seen. Give a try!" + 
				" Playstore https://play.google.com/store/apps/details?id=" + getPackage())
		.setType("text/plain")
		.setChooserTitle("Share Via")
		.startChooser();
	}
	
	public String getStr(int id) {
		// Reads a string resource by its id.
		return getResources().getString(id);
	}
	
	// Schedules a reminder notification; id is also the request code of its PendingIntent
	void setNotification(String id, String desc, int mins) {
		// cal is taken anew, so offsets from successive calls do not add up.
		cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, mins);
		
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra("title", getStr(R.string.app_name));
		intent.putExtra("text", desc);

		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// Integer.parseInt throws on a non-numeric id; a later call with the same id and intent
		// replaces the earlier alarm, with FLAG_UPDATE_CURRENT putting in the new text.
		PendingIntent pIntent = PendingIntent.getBroadcast(this, Integer.parseInt(id), intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		// RTC_WAKEUP fires at that wall-clock time even with the device asleep.
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pIntent);
	}
	
	@Override
	public boolean dailyCoins() {
		// True when the day counter is past the stored last-open day. cal is taken anew, so a
		// session running past midnight sees the new day.
		cal = Calendar.getInstance();
		// Example: last open stored as day counter N, today's counter N+1 gives true; the same day
		// gives false.
		return currentTime() > main.menu.getLastOpen();
	}
	
	/**
	 * Uses cal as last set, so the result only reflects today after onCreate, dailyCoins or
	 * setNotification has refreshed it.
	 */
	@Override
	public int currentTime() {
		// A day counter rather than a real day count; 366 a year, so day 366 of a leap year stays
		// below day 1 of the next.
		return cal.get(Calendar.YEAR) * 366 + cal.get(Calendar.DAY_OF_YEAR);
	}
}
