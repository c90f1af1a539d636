package com.norlenia.screens;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules DownloadService through AlarmManager. Both methods build the same PendingIntent (same
 * component, request code ALARM_ID), so the one built in stopAlarm matches the one registered by
 * startAlarm.
 */
public class AANAlarmManager {

	
	private Context mContext;
	private final int ALARM_ID = 0;
	private final int INTERVAL_MILLIS = 10000;
	
	public AANAlarmManager(Context context){
		mContext = context;
	}
	
	public void startAlarm() {
	Calendar cal = Calendar.getInstance();	 
	      Intent intent = new Intent(mContext, DownloadService.class);	       
	      PendingIntent pintent =PendingIntent.getService(mContext, ALARM_ID, intent, 0);
	      AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	      // The first run fires immediately, then repeats every 60000 ms. RTC_WAKEUP wakes the
	      // device for each run.
	      alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),60000 , pintent);
	    
	}
	
	public void stopAlarm() {
		Intent intent = new Intent(mContext, DownloadService.class);	       
		PendingIntent pintent =PendingIntent.getService(mContext, ALARM_ID, intent, 0);
		AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		 
		// Cancels every alarm whose PendingIntent equals the one built above.
		alarm.cancel(pintent);
	}
}
