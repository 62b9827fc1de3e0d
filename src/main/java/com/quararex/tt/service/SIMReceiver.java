package com.quararex.tt.service;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.quararex.tt.TTApp;
import com.quararex.tt.util.AppSettings;
import com.quararex.tt.util.Logger;

public class SIMReceiver {

	static SIMReceiver$SIMBroadcastReceiver  mSIMBroadcastReceiver;
	
	public static void Init() {

		Logger.info(LOG_TAG, "Init");
		mSIMBroadcastReceiver = new SIMReceiver$SIMBroadcastReceiver();
		IntentFilter SIMintentFilter = new IntentFilter( "android.intent.action.SIM_STATE_CHANGED" );
		TTApp.appContext.registerReceiver(mSIMBroadcastReceiver, SIMintentFilter);
	}
   
	public static void Fini() {

		Logger.info(LOG_TAG, "Fini");
		// Call only after Init, since Android throws when unregistering a receiver that was never
		// registered.
		TTApp.appContext.unregisterReceiver( mSIMBroadcastReceiver );
	}

	static String LOG_TAG = "SIMReceiver";

	static boolean mbCheckCard = false;

	static public boolean hasSIMCard() {
		
		// Without phone info a card is assumed to be present.
		if( AppSettings.phoneInfo == null ) {
			
			Logger.info(LOG_TAG, "hasSIMCard " + AppSettings.phoneInfo);
			return true;
		}
		
		TelephonyManager tm = (TelephonyManager) TTApp.appContext.getSystemService( Context.TELEPHONY_SERVICE );
		// No telephony service counts as no card.
		if (tm == null) {
			return false;
		} else {
			if( !tm.hasIccCard() ) {
				
				Logger.info( LOG_TAG, "hasSIMCard false");
				return false;
			}
			// A card that is present but not ready, for example locked, counts as no card.
			return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
		}
	}

}
