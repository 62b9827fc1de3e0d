/*
 * Turns call-state changes into overlay actions on LocController. Ringing shows the caller's
 * location for the default delay. Going off-hook shows it for 6 seconds on outgoing calls and
 * hides it on answered incoming ones. Idle hides it and clears the outgoing flag.
 */
package com.quararex.tt.baseui;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class LocPhoneStateListener extends PhoneStateListener {
	private long mStartTime = 0;
	private long mEndTime = 0;
	private static final boolean SHOW_DIALOG = false;
	
    private static final long LOCAL_PHONE_TIME = 15*60*1000;
    private static final long LONG_DISTANCE_PHONE_TIME = 3*60*1000;
	
	private LocController mControlLoc;
	
	public LocPhoneStateListener(LocController controlLoc){
		mControlLoc = controlLoc;		
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch(state){
		    case TelephonyManager.CALL_STATE_RINGING:		    	
		    	mControlLoc.showLocationView(incomingNumber);
		        break;
		    case TelephonyManager.CALL_STATE_OFFHOOK:
		    	if(mControlLoc.ismIsOutCall()){
		    		mControlLoc.showLocationView(incomingNumber, 6000);
		    	}else{
		           mControlLoc.removeLocationView();
		    	}		    	
		        break;
		    // Clearing the flag here lets the next ringing call use its own incoming number.
		    case TelephonyManager.CALL_STATE_IDLE:
		    	mControlLoc.removeLocationView();
		    	mControlLoc.setmIsOutCall(false);
		        break;
		}
	}
}
