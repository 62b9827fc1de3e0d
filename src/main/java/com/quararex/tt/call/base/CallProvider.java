/*
 * Runs as an activity with no screen that turns its launching intent into a call, reports the
 * outcome with setResult, and finishes inside onCreate. A call action with a tel: URI dials the
 * number and falls back to the system dialer when the app cannot place it. Intents typed
 * call/single or call/multi carry one number or an array under the extra "number". The result
 * echoes that type and extra with RESULT_OK or RESULT_CANCELED.
 */
package com.quararex.tt.call.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.account.ReadFlag;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.util.AppLogger;

import java.util.HashSet;
import java.util.Set;

public class CallProvider extends Activity {
	
	/**
	 * Uses a system call when any call is active, or when the friend index for the number is not
	 * 1. Otherwise it tries an app call and still falls back to a system call if sendCallByNumber
	 * returns false. The null context makes CallCenter skip its desktop-version check.
	 */
	private void dialNumber(String strAddress) {
		if (CallCenter.isInCall()) {
			CallUtil.makeSysCall(this, strAddress);
		} else if (DataCenter.getFriendIndexByTelephone(strAddress) != 1) {
			CallUtil.makeSysCall(this, strAddress);
		} else {
			if (!CallCenter.sendCallByNumber(null, strAddress))
				CallUtil.makeSysCall(this, strAddress);
		}
	}
	
	private void dialMultipleNumbers(final String[] strNumberArray) {
		AppLogger.debug(TAG, "strNumberArray");
		
		// Reports failure without building anything when a call is already active or no array was
		// supplied.
		if (CallCenter.isInCall()) {
			setMultiCallFailed(strNumberArray);
		} else if (strNumberArray == null) {
			setMultiCallFailed(strNumberArray);
		} else {
			AppLogger.debug(TAG, "strNumberArray size = " + strNumberArray.length);
			final Set<ContactItem> setContact = new HashSet<ContactItem>();
			for (int i = 0; i < strNumberArray.length; i++) {
				AppLogger.debug(TAG, "str = " + strNumberArray[i]);
				
				String strPhone = strNumberArray[i];
				// Null entries are skipped. For example, an array of five numbers with one null
				// yields four items, which can still pass the limit of four in sendMultiCall.
				if (strPhone != null) {
					long gid = UserInfoInterface.getUserInfoByAccount(strPhone);
					ContactItem contactItem = new ContactItem();
					contactItem.flagState = new ReadFlag();
					contactItem.flagState.enabled = false;
					contactItem.contact =  UserInfoInterface.getUserInfo(gid);
					ContactInfo3 contactInfo = DataCenter.getContactByTelephone(String.valueOf(strPhone));
					if (contactInfo != null)
						contactItem.fallbackName = contactInfo.displayName;
					
					setContact.add(contactItem);
				}
			}
			
			AppLogger.debug(TAG, "setContact size = " + setContact.size());
			
			// sendMultiCall refuses an empty set or more than four contacts, and that reports
			// failure for the whole array.
			if (CallCenter.sendMultiCall(setContact)) {
				setMultiCallSuccess(strNumberArray);
			} else {
				setMultiCallFailed(strNumberArray);
			}
		}
	}
	
	private void dialSingleNumber(final String strNumber) {
		AppLogger.debug(TAG, "singleCall number = " + strNumber);
		
		// Uses the same gating as dialNumber, but reports failure to the caller instead of falling
		// back to a system call.
		if (CallCenter.isInCall()) {
			setSingleCallFailed(strNumber);
		} else if (DataCenter.getFriendIndexByTelephone(strNumber) != 1) {
			setSingleCallFailed(strNumber);
		} else {
			if (CallCenter.sendCallByNumber(null, strNumber))
				setSingleCallSuccess(strNumber);
			else 
				setSingleCallFailed(strNumber);
		}
	}
	
	private void setMultiCallSuccess(final String[] strNumberArray) {
		AppLogger.debug(TAG, "setSuccess");
		
		Intent intent = new Intent();
		intent.putExtra("number", strNumberArray);
		intent.setType("call/multi");
		setResult(RESULT_OK, intent);
	}
	
	private void setSingleCallSuccess(final String strNumber) {
		AppLogger.debug(TAG, "setSuccess number = " + strNumber);
		
		Intent intent = new Intent();
		intent.putExtra("number", strNumber);
		intent.setType("call/single");
		setResult(RESULT_OK, intent);
	}
	
	private void setMultiCallFailed(final String[] strNumberArray) {
		AppLogger.debug(TAG, "setFailed");
		
		Intent intent = new Intent();
		intent.putExtra("number", strNumberArray);
		intent.setType("call/multi");
		setResult(RESULT_CANCELED, intent);
	}
	
	private void setSingleCallFailed(final String strNumber) {
		AppLogger.debug(TAG, "setFailed number = " + strNumber);
		
		Intent intent = new Intent();
		intent.putExtra("number", strNumber);
		intent.setType("call/single");
		setResult(RESULT_CANCELED, intent);
	}

    @Override
    protected void onCreate(Bundle args) {
    	AppLogger.debug(TAG, "onCreate");
    	
    	super.onCreate(args);
    	
    	Intent intent = getIntent();
    	
    	final String strAction = intent.getAction();
    	if (strAction != null && strAction.equals(Intent.ACTION_CALL)) {
    		final Uri data = intent.getData();
    		if (data != null) {
    			// A URI string of four characters or fewer dials an empty number. A longer one
    			// loses its first four, so tel:123 dials 123.
    			final String number = data.toString();
    			// 去掉 "tel:" 前缀
    			dialNumber(number.length() > 4 ? number.substring(4, number.length()) : "");
    			// finish() does not stop this method. Execution continues into the type check
    			// below, which also sets the result for this intent.
    			finish();
    		}
    	}
    	
    	// An intent with no type, or any type other than the two call types, ends with
    	// RESULT_CANCELED and no extras.
    	if (intent.getType() != null) {
    		AppLogger.debug(TAG, "getType = " + intent.getType());
    		
    		if (intent.getType().equals("call/single")) {
    			dialSingleNumber(intent.getStringExtra("number"));
    		} else if (intent.getType().equals("call/multi")) {
    			dialMultipleNumbers(intent.getStringArrayExtra("number"));
    		} else {
    			setResult(RESULT_CANCELED);
    		}
    	} else {
    		setResult(RESULT_CANCELED);
    	}
    	
    	finish();
    }
    
    static final String TAG = "CallProvider";

}
