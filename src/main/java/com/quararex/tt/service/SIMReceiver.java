/*
 * Watches SIM card state. Init registers a receiver for SIM state change broadcasts on the
 * application context, and Fini unregisters that same receiver, so Fini belongs after Init.
 * hasSIMCard checks whether a ready SIM is present, but assumes one is when no phone info has been
 * loaded. The receiver skips null intents and unrelated actions. On a SIM change it asks
 * DataUtil.checkSameSim whether the card is the same one and logs when it is not.
 */
package com.quararex.tt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.util.AppSettings;
import com.quararex.tt.util.Logger;

public class SIMReceiver {

	/**
	 * The receiver is kept here so that Fini unregisters the exact instance that Init registered.
	 */
	static SIMReceiver.SIMBroadcastReceiver  mSIMBroadcastReceiver;
	
	public static void Init() {

		Logger.info(LOG_TAG, "Init");
		mSIMBroadcastReceiver = new SIMReceiver.SIMBroadcastReceiver();
		IntentFilter SIMintentFilter = new IntentFilter( "android.intent.action.SIM_STATE_CHANGED" );
		TTApp.appContext.registerReceiver(mSIMBroadcastReceiver, SIMintentFilter);
	}
   
	public static void Fini() {

		Logger.info(LOG_TAG, "Fini");
		TTApp.appContext.unregisterReceiver( mSIMBroadcastReceiver );
	}

	static String LOG_TAG = "SIMReceiver";

	static boolean mbCheckCard = false;

	static public boolean hasSIMCard() {
		
		// With no phone info loaded, the method skips the telephony checks and treats the card as
		// present.
		if( AppSettings.phoneInfo == null ) {
			
			Logger.info(LOG_TAG, "hasSIMCard " + AppSettings.phoneInfo);
			return true;
		}
		
		TelephonyManager tm = (TelephonyManager) TTApp.appContext.getSystemService( Context.TELEPHONY_SERVICE );
		if (tm == null) {
			return false;
		} else {
			// A card counts only when an ICC card exists and its state is SIM_STATE_READY. Any
			// other state, such as a locked card, returns false.
			if( !tm.hasIccCard() ) {
				
				Logger.info( LOG_TAG, "hasSIMCard false");
				return false;
			}
			return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
		}
	}

	/**
	 * 用于接收系统层的SIM卡相关的广播信息。如果用户插入或者移除SIM卡，或是其他与SIM卡相关的
	 * 状态发生改变时，这个广播将会有用武之地。
	 */
	public static class SIMBroadcastReceiver extends BroadcastReceiver{


		@Override
		public void onReceive(Context context, Intent intent) {

			Logger.info( SIMReceiver.LOG_TAG, "onReceive" );
		
			// A null intent, a null action or a different action is only logged at debug level.
			if( intent == null ) {
				Logger.debug(SIMReceiver.LOG_TAG, "onReceive " + intent);
			} else {

				String strAction = intent.getAction();
				if( strAction == null ) {
					Logger.debug(SIMReceiver.LOG_TAG, "onReceive strAction:" + strAction);
				} else if( !strAction.equals( "android.intent.action.SIM_STATE_CHANGED" ) ) {
					Logger.debug(SIMReceiver.LOG_TAG, "onReceive strAction:" + strAction);
				} else {
					Logger.info(SIMReceiver.LOG_TAG, "onReceive strAction " + strAction );
					// A false result from checkSameSim is only logged; this receiver changes nothing
					// else.
					if( !DataUtil.checkSameSim(context) ){
						Logger.info( SIMReceiver.LOG_TAG, "CheckSIMCard clear" );
					}
				}
			}
		}
	}
}
