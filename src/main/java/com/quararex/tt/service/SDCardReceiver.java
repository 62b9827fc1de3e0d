/*
 * On any broadcast it receives, restarts the app when SystemUtils reports it installed on the SD
 * card; otherwise it only logs. The restart schedules a wake-up broadcast alarm 15 seconds ahead
 * and then kills the app's own process.
 */
package com.quararex.tt.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.tt.TTApp;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.Calendar;

public class SDCardReceiver extends BroadcastReceiver {
	
	public String LOG_TAG = SDCardReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		AppLogger.info(LOG_TAG, "SDCardReceiver::onReceive Action:" + intent.getAction() + " Context:" + context);
		
		boolean bIsInSdCard = SystemUtils.isInSdCard(context);
		if(bIsInSdCard){
			// The alarm must be set before killProcess, because nothing after that call runs.
			// AlarmManager keeps the PendingIntent after the process dies.
			performDelayedRestart();
		    android.os.Process.killProcess(android.os.Process.myPid());        
		}else{
			AppLogger.error(LOG_TAG, "onReceive ");
		}       
	}
	
    public void performDelayedRestart () {
    	AppLogger.debug(LOG_TAG, "performDelayedRestart");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 15);

        long futureTime = calendar.getTimeInMillis();
        AlarmManager mgr = (AlarmManager)TTApp.appContext.getSystemService (Context.ALARM_SERVICE);
        Intent intent = new Intent("com.quararex.tt.service.BootReceiver");
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so repeated
        // calls replace the pending alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast (TTApp.appContext, 192837, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mgr.set (AlarmManager.RTC_WAKEUP, futureTime, pendingIntent);
    }

}
