/*
 * Acts as the static entry point for starting, receiving and querying calls. Each outgoing path
 * first screens its input: a null or non-numeric number, a desktop-version peer, the user's own
 * number, or the group size. Only then does it hand the request to the shared CallSession from
 * getCallController, which is created on first use. Incoming calls resolve the caller's profile
 * first. Call state comes from CallStateUtils, AssistProvider.isCalling and the system call status
 * in IMReceiver.
 */
package com.quararex.tt.call.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.AssistProvider;
import com.quararex.tt.call.CallActivity;
import com.quararex.tt.call.CallDataProvider;
import com.quararex.tt.call.CallTypeManager;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.task.CallTask;
import com.quararex.tt.newmessage.task.InviteTask;
import com.quararex.tt.service.IMReceiver;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.tp.TPCallDispatcher;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.voip.VoipApi;

import java.util.List;
import java.util.Set;

/**
 * 通话逻辑总控类
 * **/
public class CallCenter {
	
	/**
	 * 获取通话管理器
	 * **/
	public static CallSession getCallController() {
		// Lazily creates one CallDataProvider and returns that same instance on every later call,
		// so all callers share one session state.
		if (controller == null) {
			controller = new CallDataProvider();
		}
		
		return controller;
	}

	public static CallSession getInstance() {
		return getCallController();
	}
	
	/**
	 * 处理接收通话
	 * @param gid
	 */
	public static void callByUid(long gid) {
		AppLogger.warn("CallCenter", "onRevCall number = " + gid);
		
		ContactInfo3 record = DataCenter.getContactById(gid);
		// With no local contact, or a contact id of 0, the caller's profile is fetched first. If
		// no imid is known, user info loads with a CallTask callback and the method returns before
		// revCall. With a known imid, the profile request is sent and the call still passes on.
		if (record == null 
			|| record.getContactId() == 0) {
			long imid = UserInfoInterface.getUserImidByAccount(gid);
			if (imid == 0) {
				UserInfoInterface.loadUserInfosWithCallback(new long[]{gid}, new CallTask());
				return;
			} else {
				UserInfoInterface.requestUserListHD(new long[]{imid}, false);
			}
		}
		getCallController().revCall(String.valueOf(gid));
	}
	
	/**
	 * 发起加好友通话
	 * @param gid
	 * @param bYinYuan
	 */
	public static void sendMakeFriendCall(long gid, boolean bYinYuan) {
		AppLogger.warn("CallCenter", "sendMakeFriendCall uid = " + gid + " bYinYuan = " + bYinYuan);
		
		getCallController().sendMakeFriendCall(gid, bYinYuan);
	}
	
	/**
	 * 显示电脑版错误对话框
	 * @param context
	 */
	private static void showCallPcInfo(Context context) {
		new TTAlertDialog.Builder(context)
		.setMessage(R.string.alert_call_pc_info)
		.setPositiveButton(R.string.btn_ok, null).create().show();
	}
	
	/**
	 * 设置等待呼出的号码
	 * @param num
	 */
	public static void setPendingNumber(String num) {
		pendingNumber =  num;
	}
	
	/**
	 * 发起通话
	 * @param nid
	 */
	public static boolean sendCallByRecordId(Context context, int nid) {
		boolean flag = false;
		
		AppLogger.warn("CallCenter", "onSendCall nid = " + nid);
		
		final ContactInfo3 contact = DataCenter.getContactByContactId(nid);
		if (contact != null) {
		    // The number checked below is the label of the contact's selected phone, not nid
		    // itself.
		    final String callNum = contact.getSelectedPhone().label;
		    
		    // A null context skips the desktop-version check, since showCallPcInfo needs a context
		    // to build its dialog.
		    if (context != null) {
		        ChatMessage record = UserInfoInterface.getUserRecordByAccount(callNum);
		        if (record != null) {
		            final int appType = record.getAppType();
		            if (appType == 5) { // 利用appType判断是否是电脑版
		                showCallPcInfo(context);
		                return flag;
		            }
		        }
		    }
		    
		    String localNum = AppPreferences.getInstance().getOwnNumber(null);
		    // The check uses contains rather than equality, so any number that embeds the own
		    // number is also refused, with a toast.
		    if (localNum != null && callNum.contains(localNum)) {
		    	AppLogger.error("HHHH", "onSendCall callNum = " + callNum + ", localNum = " + localNum);
		    	Toast.makeText(TTApp.appContext, R.string.call_invalid_callself, Toast.LENGTH_SHORT).show();
		    	return flag;
		    }
		    
			getCallController().sendCallByNid(nid);
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 发起通话
	 * @param context
	 * @param number
	 */
	public static boolean sendCallByNumber(Context context, String number) {
		boolean flag = false;
		
		AppLogger.warn("CallCenter", "onSendCall number = " + number);
		
		// Returns false before any lookup for a null number, or for one that
		// DataUtil.phoneNumberToLong turns into 0.
		if (number == null)	{
		    return flag;
		} else {
		    if (DataUtil.phoneNumberToLong(number) == 0) {
		    	return flag;
		    }
		}
		
		if (context != null) {
		    ChatMessage record = UserInfoInterface.getUserRecordByAccount(number);
		    if (record != null) {
		        final int appType = record.getAppType();
		        if (appType == 5) { // 利用appType判断是否是电脑版
		            showCallPcInfo(context);
		            return flag;
		        }
		    }
		}
		
		String localNum = AppPreferences.getInstance().getOwnNumber(null);
	    if (localNum != null) {
	    	if (number.contains(localNum)) {
	    		AppLogger.error("HHHH", "onSendCall number = " + number + ", localNum = " + localNum);
		    	Toast.makeText(TTApp.appContext, R.string.call_invalid_callself, Toast.LENGTH_SHORT).show();
		    	return flag;
		    }
	    }
	    
		getCallController().sendCallByNumber(number);
		flag = true;
		
		return flag;
	}
	
	/**
	 * 发起多人会话
	 * @param setContact
	 */
	public static boolean sendMultiCall(Set<ContactItem> setContact) {
		boolean flag = false;
		
		AppLogger.warn("CallCenter", "onSendMultiCall contacts size = " + setContact.size());
		
		// Accepts one to four contacts. An empty set, or five or more, returns false without
		// touching the session.
		if (setContact.size() == 0 || setContact.size() > 4) {
		    return flag;
		}
		
		getCallController().sendCallByContacts(setContact);
		flag = true;
		
	    return flag;
	}

	/**
	 * 获取呼叫器
	 * **/
	public static AssistProvider getCallDialer() {
		if (callDialer == null) {
			callDialer = new AssistProvider();
		}

		return callDialer;
	}
	
	/**
	 * 处理接收加好友通话
	 * @param gid
	 */
	public static void receiveMakeFriendCall(long gid) {
		AppLogger.warn("CallCenter", "revMakeFriendCall uid = " + gid);
		// The session is not called here. The InviteTask callback receives the loaded user info
		// for the caller.
		UserInfoInterface.loadUserInfosWithCallback(new long[]{gid}, new InviteTask());
	}
	
    /**
     * 发起VoIP通话
     * @param context
     * @param number
     */
    public static boolean sendVoipCall(Context context, String number) {
		// Starts true and becomes false only for a missing context in the TP package, a null
		// number, or a number that converts to 0. The three dispatch routes below leave it true.
		boolean flag = true;
		AppLogger.warn("CallCenter", "onSendVoipCall number = " + number);
		
		if (TPPackageUtil.isTpPackage()) {
		    if (context != null) {
		        TPCallDispatcher.dispatchVoipCall(context, number);
		    } else {
		        flag = false;
		    }
		} else {
		    if (number == null) {
		        flag = false;
		    } else {
		        if (DataUtil.phoneNumberToLong(number) == 0) {
		        	flag = false;
			    } else {
			    	String localNum = AppPreferences.getInstance().getOwnNumber(null);
			        // Not logged in uses callBackRandomNumber. With the Wi-Fi-only setting and a
			        // network type other than 3, it notifies data change 66 and starts a callback
			        // task from the own number. Otherwise the session places the VoIP call.
			        if(!MessageInterface.isFriLoggedIn()) {
			            VoipApi.callBackRandomNumber();
			        } else if (AppSettings.getInstance().isVoipWifiOnly()
			        		   && NetWorkUtil.getNetWorkAliveType() != 3) {
			            DataCenter.notifyDataChange(66, 0, 0);
			            VoipApi.startCallbackTask(localNum, number);
			        } else {
			            CallCenter.getCallController().sendVoipCall(number);
			        }
			    }
		    }
		}
		
		return flag;
	}
    
    /**
     * 助呼操作
     */
    public static boolean sendAssistCall() {
    	boolean flag = true;
    	
		AppLogger.warn("CallCenter", "onSendAssistCall");
    
		getCallController().sendCall();
		
		return flag;
    }
    
	/**
	 * 获取未发通话的号码
	 * **/
	public static String getPendingNumber() {
		return pendingNumber;
	}

	/**
	 * 是否通话中
	 * **/
	public static boolean isInCall() {
		// True when CallStateUtils.isIdleStateFour() holds or an assisted call has set
		// AssistProvider.isCalling.
		boolean bRet = CallStateUtils.isIdleStateFour();
		
		bRet = AssistProvider.isCalling || bRet;

		return bRet;
	}

	public static boolean isCalling() {
		return CallStateUtils.isCallAnswering();
	}
	
	/**
	 * show通话界面
	 */
	public static void showCallActivity() {
		AppLogger.debug("CallCenter", "showCallActivity");
		
		ActivityManager am = (ActivityManager) TTApp.appContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single top task is read. If its top activity's class name equals
		// CallActivity's, nothing is started.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if(tasks.size()>0){
			ComponentName cn = tasks.get(0).topActivity;
			String runActivity = cn.getClassName(); 
			AppLogger.debug("CallCenter", "showCallActivity " + runActivity + ", " + CallActivity.class.getName());
			if(runActivity != null && runActivity.equals(CallActivity.class.getName()))
				return;
		}
		
		// The new-task flag is required because the activity is started from the application
		// context rather than from an activity.
		if (isInCall()) {
	        Intent intentCall = new Intent();
	        intentCall.setClass(TTApp.appContext, CallTypeManager.getCallActivityClass());
	        // setClassName replaces the component set on the line above, so
	        // getCallActivityClassName decides which activity opens.
	        intentCall.setClassName(TTApp.appContext, CallTypeManager.getCallActivityClassName());
	        intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        TTApp.appContext.startActivity(intentCall);
		}
	}
	
	/**
	 * 判断是否通话中（含系统电话）
	 */
	public static boolean isCallBusy() {
		boolean bRet = isInCall();
		
		// Also reports busy when IMReceiver.SYSTEM_CALL_STATUS is 1 or 2, so a true result here
		// does not imply an app call.
		if (IMReceiver.SYSTEM_CALL_STATUS == 2 
		    || IMReceiver.SYSTEM_CALL_STATUS == 1) {
			bRet = true;
		}
		
		return bRet;
	}

    /**
     * Assigned only inside getCallController and never reset in this class.
     */
    static CallSession controller = null;
    static AssistProvider callDialer = null;
    /**
     * Written by setPendingNumber and read by getPendingNumber. Nothing in this class clears it.
     */
    static String pendingNumber = null;// 等待呼出的号码
}
