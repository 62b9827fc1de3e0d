/*
 * Receives the outgoing-call broadcast and hands the dialed number from EXTRA_PHONE_NUMBER to
 * LocController, which stores it and marks the call as outgoing.
 */
package com.quararex.tt.baseui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocNumberReceiver extends BroadcastReceiver{
	private LocController mControlLoc;
	
	public LocNumberReceiver(LocController controlLoc){
		mControlLoc = controlLoc;		
	}
	@Override
	public void onReceive(Context context, Intent intent){
		String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			
		mControlLoc.setOutNumber(phoneNumber);
	}
}
