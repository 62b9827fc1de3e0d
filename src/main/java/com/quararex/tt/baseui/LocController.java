/*
 * Coordinates a caller-location overlay during phone calls. The constructor registers
 * LocNumberReceiver for outgoing-call broadcasts and LocPhoneStateListener for call-state changes,
 * and removeControlLoc undoes both. The receiver stores the dialed number and marks the call
 * outgoing. The listener then calls showLocationView or removeLocationView. The overlay is a
 * LocationView that is created lazily and reused until it is removed.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quararex.tt.TTApp;
import com.quararex.tt.ui.HungupPhoneInviteActivity;
import com.quararex.tt.util.ActivityUtils;

public class LocController {
	private boolean mIsOutCall;
	private String mCallNumber;
	/**
	 * Default time in milliseconds before the overlay is removed, so a ringing call shows it for
	 * 60 seconds.
	 */
	public static long locDelay=60000;
	
	
	private Context mContext;
	private LocationView mLocationView;
	private LocPhoneStateListener mLocPhoneStateListener;
	private LocNumberReceiver mNumberReceiver;
	
	
	public LocController(Context context){
		mContext = context;
		mNumberReceiver = new LocNumberReceiver(this);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
		// Highest priority places this receiver early in the ordered outgoing-call broadcast.
		filter.setPriority(Integer.MAX_VALUE);  
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		mContext.registerReceiver(mNumberReceiver, filter);
		
		mLocPhoneStateListener = new LocPhoneStateListener(this);
		TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(mLocPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	public boolean isIncomingNumberLocal(Context context){
		return ActivityUtils.isLocalNumber(TTApp.appContext, mCallNumber);
	}
	
	public boolean ismIsOutCall() {
		return mIsOutCall;
	}

	public final void removeControlLoc(){
		TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(mLocPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		mContext.unregisterReceiver(mNumberReceiver);
	}
	
	public void removeLocationView(){
		if(mLocationView!=null){				 					
			mLocationView.callRemoveView();
			mLocationView = null;
		}
	}
	
	public void setOutNumber(String number){
		mCallNumber = number;
		setmIsOutCall(true);
	}
	
	public void setmIsOutCall(boolean isOutCall) {
		this.mIsOutCall = isOutCall;
	}
	
	public void showDialogView(){
		try{
		Intent intent=new Intent();
		intent.setClass(mContext, HungupPhoneInviteActivity.class);
		intent.putExtra("OTHER_NUM", mCallNumber);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void showLocationView(String number){
		showLocationView(number, locDelay);
	}
	
	/**
	 * For incoming calls the number passed in replaces the stored one, while for outgoing calls
	 * the number saved by setOutNumber is kept. Blank numbers, and numbers whose location lookup
	 * returns null, show nothing. A delay of zero or less only updates the text and schedules no
	 * display.
	 */
	public void showLocationView(String number, long delay){
		if(!ismIsOutCall()){
			mCallNumber = number;
		}
		Log.d("ControlLoc","number:"+mCallNumber);
		if(mCallNumber==null || "".equals(mCallNumber.trim())){
			return;
		}
		
		String loc =ActivityUtils.getNumberLocation(mContext, mCallNumber);
		if(null != loc)
		{
			if(mLocationView == null){
				mLocationView = new LocationView(mContext, "");
			}
			if(loc != null)
			{
				mLocationView.setLocText(loc);
			}
			if(delay>0){
				mLocationView.callShowView(delay);
			}
		}
		
	}
}
