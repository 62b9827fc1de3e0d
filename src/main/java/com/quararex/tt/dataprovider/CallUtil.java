/*
 * Turns numeric call states and failure codes into localized resource strings, and drives the
 * platform phone. It places calls through a system ACTION_CALL activity, and it ends the current
 * call or clears the missed-call notice through TelephonyManager's hidden getITelephony, found by
 * reflection. The text methods read live state from CallTypeManager, CallCenter's controller and
 * DataCenter, so the same code can give different text at different moments. makeSysCall also
 * feeds SysCallRecorder: it flags a call in progress and adds one to the persisted count per
 * flagged period.
 */
package com.quararex.tt.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.quararex.tt.R;
import com.quararex.tt.call.CallTypeManager;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.ShortValueChecker;

import java.lang.reflect.Method;
import java.util.List;

public class CallUtil {
	private static String TAG = "CallUtil";
	
	/**
	 * Returns one of three texts for the listed codes; 0, 8, 22 and any unlisted code give an
	 * empty string, as does a null context.
	 */
	public static String getFriendCallHint(Context context, int friendcallinfo) {
		if(context == null) return "";
		
		String str = "";
		switch(friendcallinfo)
		{
			case 1:
				str = context.getResources().getString(R.string.friend_yinyuan_come);
				break;
			case 2:
			case 3:
			case 6:
			case 7:
				str = context.getResources().getString(R.string.friend_yinyuan_connect);
				break;
			
			case 16:
			case 17:
			case 18:
			case 23:
			case 24:
			case 25:
			case 32:
				str = context.getResources().getString(R.string.friend_yinyuan_end);
				break;
			
			case 0:
			case 8:
			case 22:
			default:
				str = "";
				break;
		}
		return str;
	}
	
	/**
	 * Unlike getFriendCallHint, unlisted codes such as 0 or 1 get the close text, so only a null
	 * context yields an empty string; codes 2 and 3 give the end text here but the connect text in
	 * the hint.
	 */
	public static String getFriendCallCloseText(Context context,int friendcallinfo) {
		if(context == null) return "";
		
		String str = "";
		switch(friendcallinfo)
		{
			case 2:
			case 3:
			case 18:
			case 19:
			case 20:
			case 22:
			case 24:
				str = context.getResources().getString(R.string.friend_yinyuan_end);
				break;
			default:
				str = context.getResources().getString(R.string.friend_yinyuan_close);
				break;
		}
		return str;
	}
	
	/**
	 * Maps a call state to text. State 0 gives an empty string, and a state with no case, such as
	 * 4 or 5, leaves str null, so callers can receive null. calljid is read only for state 2.
	 */
	public static String getCallStateText(Context context, int callState, String calljid) {
		if(context == null) return "";
		
		String str = null;
		switch (callState) 
		{ 
		case 0:
			str = "";
			break;
		case 24:
			str = context.getResources().getString(R.string.imdroid_call_failline);
			break;
		case 25:
			str = context.getResources().getString(R.string.imdroid_call_connecttimeout);
			break;
		case 16:
			str = context.getResources().getString(R.string.imdroid_call_busy);
			break;
		case 17:
			str = context.getResources().getString(R.string.imdroid_call_refuse);
			break;
		case 22:
			str = context.getResources().getString(R.string.imdroid_call_hangup);
			break;
		case 32:
			str = context.getResources().getString(R.string.imdroid_call_kickout);
			break;
		case 23:
			str = context.getResources().getString(R.string.imdroid_call_outofreach);
			break;
		case 3:
			str = context.getResources().getString(R.string.imdroid_call_accepted);
			break;
		case 18:
			str = context.getResources().getString(R.string.imdroid_call_noreply);
			break;
		case 2:
			// For state 2 the text depends on the call type, whether this is a TT call, and the
			// friend's client from DataCenter.
			int type = CallTypeManager.getCallType();
			// Call type 1 takes precedence over both the TT-unavailable check and the friend's
			// client.
			if (type == 1) 
			{
				str = context.getResources().getString(R.string.imdroid_call_called_voip);
			} else {
				if (CallCenter.getCallController().isTTCallUnavailable()) {
					str = context.getResources().getString(R.string.imdroid_call_called_tt);
				}
				else {
					String callid = calljid;
					byte friendclient = DataCenter.getFriendStatus(callid);
					// The byte is widened to short for ShortValueChecker; a value that passes that
					// check takes this branch even if it equals 2.
					if (ShortValueChecker.isSpecialCode((short) friendclient))
					{
						str = context.getResources().getString(R.string.imdroid_call_called_iphone);
					}
					else if (friendclient == 2)
					{
						str = context.getResources().getString(R.string.imdroid_call_called_ipad);
					}
					else
					{
						str = context.getResources().getString(R.string.imdroid_call_called);
					}
				}
			}
			break; 
		case 1:
			str = context.getResources().getString(R.string.imdroid_call_calling);
			break;
		case 6:
			str = context.getResources().getString(R.string.imdroid_call_connecting);
			break;
		case 7:
			str = context.getResources().getString(R.string.imdroid_call_connected);
			break;
		case 8:
			str = context.getResources().getString(R.string.imdroid_call_call);
			break;
		}
		
		return str;
	}
	
	/**
	 * Reaches ITelephony and its endCall through reflection; the platform built against no longer
	 * declares endCall. If the lookup or endCall throws, the error is printed and the call is left
	 * as it is.
	 */
	public static void endSysCall(Context c) {
        AppLogger.debug(TAG, " endSysCall ");
		// c must be non-null: a null context throws here, outside both try blocks.
		TelephonyManager telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);  
		ITelephony iTelephony = null;  
        try {  
            Method getITelephonyMethod = TelephonyManager.class  
                    .getDeclaredMethod("getITelephony", (Class[]) null);  
            // getITelephony is not public API, so setAccessible(true) is required before invoke.
            getITelephonyMethod.setAccessible(true);  
            iTelephony = (ITelephony) getITelephonyMethod.invoke(  
                    telephonyManager, (Object[]) null);  
        } catch (Exception e) {  
            e.printStackTrace();              
        }  
        // A failed lookup leaves iTelephony null, and the method returns without trying endCall.
        if (iTelephony != null) {
        	try {  
        		iTelephony.getClass().getMethod("endCall").invoke(iTelephony);  
        	} catch (Exception e) {  
        		e.printStackTrace();  
        	}
        }  
	}
	
	public static void makeSysCall(Context c, String number) {
		AppLogger.debug(TAG, " makeSysCall " + number);
        // These guards run after the debug log, so rejected numbers, including null, are still
        // logged.
        if (number == null) {
            return;
        }
        if (c == null) {
            return;
        }
        if (number.equals("")) {
            return;
        }

		try {
			Intent intent = new Intent(Intent.ACTION_CALL);  
			intent.setData(Uri.parse("tel:" + number));
			
			// Limits the call intent to the system's call handler, so no other dialer handles it
			// (this app's CallProvider takes ACTION_CALL too): com.android.phone, or where that
			// package does not take the call intent, the system package that does.
			intent.setPackage("com.android.phone");
			if (intent.resolveActivity(c.getPackageManager()) == null) {
				// setPackage(null) returns the same intent, so this queries every system-only
				// ACTION_CALL activity for the tel: URI; the first match wins, and with no match
				// com.android.phone is kept.
				List<ResolveInfo> handlers = c.getPackageManager().queryIntentActivities(
						intent.setPackage(null), PackageManager.MATCH_SYSTEM_ONLY);
				intent.setPackage(handlers.isEmpty() ? "com.android.phone" : handlers.get(0).activityInfo.packageName);
			}
			
			// FLAG_ACTIVITY_NEW_TASK is required when c is not an Activity, such as a service or
			// the application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			c.startActivity(intent);
			// Counting happens only after startActivity returns, and only while the flag is false;
			// e.g. three calls in a row starting from false raise the count by 1.
			if (!SysCallRecorder.getInstance().isDuringCall()) {
				SysCallRecorder.getInstance().setDuringCall(true);
				SysCallRecorder.getInstance().addTTMakeSysCallCount();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} 
	}
	
	/**
	 * Acts only below API level 9 and does nothing on later levels. It repeats endSysCall's
	 * reflective lookup, and markMissedCallsRead runs only if cancelMissedCallsNotification was
	 * invoked without throwing, since both calls share one try block.
	 */
	public static void clearMissedCallsNotification(Context context) {
		if(Build.VERSION.SDK_INT < 9) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
			ITelephony iTelephony = null;  
			try {  
				Method getITelephonyMethod = TelephonyManager.class  
				.getDeclaredMethod("getITelephony", (Class[]) null);  
				getITelephonyMethod.setAccessible(true);  
				iTelephony = (ITelephony) getITelephonyMethod.invoke(  
						telephonyManager, (Object[]) null);  
			} catch (Exception e) {  
				e.printStackTrace();  
			}  
			if (iTelephony != null) {
				try {  
					iTelephony.getClass().getMethod("cancelMissedCallsNotification").invoke(iTelephony);
					
					markMissedCallsRead(context);
				} catch (Exception e) {  
					e.printStackTrace();  
				}
			}  
		}
	}

	private static void markMissedCallsRead(Context context) {
		// Marks the missed calls in the call log as read
		StringBuilder where = new StringBuilder("type=").append(
				android.provider.CallLog.Calls.MISSED_TYPE).append(" AND new=1");
		// Only MISSED_TYPE rows with new=1 are set to 0. The update needs write access to the call
		// log, and any failure, including a missing permission, is printed and ignored.
		ContentValues values = new ContentValues(1);
		values.put(android.provider.CallLog.Calls.NEW, "0");
		try {
			context.getContentResolver().update(android.provider.CallLog.Calls.CONTENT_URI, values, where.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps a failure code to text. Codes 2, 19, 20 and 24 give the single-call failure text
	 * whenever the controller reports isSingleCall. Unlisted codes give the hangup text, so only a
	 * null context returns an empty string.
	 */
	public static String getCallFailureText(Context context, int appValue) {
		if(context == null) return "";
		
		String str = "";
		// These codes differ from getCallStateText's: 22 gives the refuse text here but the hangup
		// text there, and 3 gives busy here but accepted there.
		switch(appValue)
		{
		case 18:
			str = context.getResources().getString(R.string.imdroid_call_noreply);
			break;
		case 2:
			if(CallCenter.getCallController().isSingleCall()) {
				str = context.getResources().getString(R.string.single_call_fail);
			}
			else
				str = context.getResources().getString(R.string.imdroid_call_failline);
			break;
		case 3:
			str = context.getResources().getString(R.string.imdroid_call_busy);
			break;
		case 22:
			str = context.getResources().getString(R.string.imdroid_call_refuse);
			break;
		case 24:
			if(CallCenter.getCallController().isSingleCall()) {
				str = context.getResources().getString(R.string.single_call_fail);
			}
			else
				str = context.getResources().getString(R.string.imdroid_call_outofreach);
			break;
		case 25:
		case 26:
			str = context.getResources().getString(R.string.imdroid_call_voip_end);
			break;
		case 19:
			if(CallCenter.getCallController().isSingleCall()) {
				str = context.getResources().getString(R.string.single_call_fail);
			}
			else
				str = context.getResources().getString(R.string.imdroid_call_connecttimeout);
			break;
		case 20:
			if(CallCenter.getCallController().isSingleCall()) {
				str = context.getResources().getString(R.string.single_call_fail);
			}
			else
				str = context.getResources().getString(R.string.imdroid_call_failline);
			break;
		case 23:
			str = context.getResources().getString(R.string.imdroid_call_hangup);
			break;
		default:
			str = context.getResources().getString(R.string.imdroid_call_hangup);
			break;
		}
		
		return str;
	}
}
