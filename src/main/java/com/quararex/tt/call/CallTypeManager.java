/*
 * Keeps the current call type as process-wide static state, defaulting to 0. From it, the class
 * derives which call activity to open and which call record provider to use. Types 0, 1, 2 and
 * 0x40 map to CallActivity, VoipCallActivity, FriendCallActivity and AssistCallActivity. Any other
 * value gives a null class and an empty name.
 */
package com.quararex.tt.call;

import com.quararex.tt.dataprovider.CallRecorder;
import com.quararex.tt.dataprovider.FriendDataListener;
import com.quararex.tt.friend.dataprovider.CallLogRecorder;

public class CallTypeManager {
	private static int callType = 0;
	private static CallRecorder dataProvider = null;
	private static CallLogRecorder friendDataProvider = null;
	
	public static int getCallType() {
	    return callType;
	}

	public static void setCallType(int callType) {
	    CallTypeManager.callType = callType;
	}
	
	public static Class getCallActivityClass() {
		Class cls = null;
		
		switch (callType) {
		case 0:
			cls = CallActivity.class;
			break;
		case 1:
			cls = VoipCallActivity.class;
			break;
	
		case 2:
		    cls = FriendCallActivity.class;
		    break;
		    
		case 0x40:
			cls = AssistCallActivity.class;
			break;
	    default:
	    	break;
		}
		
		return cls;
	}
	
	public static String getCallActivityClassName() {
		String name = "";
		
		// Must stay in step with getCallActivityClass, since CallCenter.showCallActivity applies
		// both to one intent.
		switch (callType) {
		case 0:
			name = "com.quararex.tt.call.CallActivity";
			break;
		case 1:
			name = "com.quararex.tt.call.VoipCallActivity";
			break;
	
		case 2:
		    name = "com.quararex.tt.call.FriendCallActivity";
		    break;
		    
		case 0x40:
			name = "com.quararex.tt.call.AssistCallActivity";
			break;
	    default:
	    	break;
		}
		
		return name;
	}
	
	public static FriendDataListener getDataProvider() {
		FriendDataListener provider = null;
		
		// Types 0 and 1 share one lazily created CallRecorder, and type 2 gets its own
		// CallLogRecorder. Type 0x40, or any other type, returns null.
		switch (callType) {
		case 0:
		case 1:
			if (dataProvider == null) {
				dataProvider = new CallRecorder();
			}
			provider = dataProvider;
			break;
	
		case 2:
		   if (friendDataProvider == null) {
			   friendDataProvider = new CallLogRecorder();
		   }
		   provider = friendDataProvider;
		   break;
		default:
			break;
		}
		
		return provider;
	}
	
	/**
	 * Clears both cached providers so the next getDataProvider builds fresh instances.
	 */
	public static void resetProviders() {
		dataProvider = null;
		friendDataProvider = null;
	}
}
