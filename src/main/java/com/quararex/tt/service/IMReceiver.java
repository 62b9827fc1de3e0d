/*
 * Reacts to outgoing-call and phone-state broadcasts by recording system call activity, passing
 * the phone state to NetWork and notifying EventDispatcher listeners. For outgoing calls it may
 * rewrite the dialed number with a prefix taken from the saved IP-dial settings. For ringing calls
 * from blacklisted numbers it logs the number, ends the call and shows a notification.
 */
package com.quararex.tt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.quararex.tt.TTApp;
import com.quararex.tt.call.CallNotifications;
import com.quararex.tt.dataprovider.BlackListProvider;
import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.dataprovider.RawAccount;
import com.quararex.tt.dataprovider.SysCallRecorder;
import com.quararex.tt.crashlog.EventDispatcher;
import com.quararex.tt.ui.IpDialSettingActivity;
import com.quararex.tt.util.AppLogger;

public class IMReceiver extends BroadcastReceiver {

	private static String TAG = IMReceiver.class.getSimpleName();

	/**
	 * Last call state read from TelephonyManager; it is public and static, so other code can read
	 * it without a receiver instance.
	 */
	public static int SYSTEM_CALL_STATUS = TelephonyManager.CALL_STATE_IDLE;

	/**
	 * Rewrites the outgoing number through setResultData as the dialchoose prefix followed by the
	 * number. Switch value 2, the default, leaves the number unchanged. Value 1 adds the prefix
	 * unless the number's area equals dialnoarea. Any other value additionally requires the area
	 * to differ from a non-blank dialownarea.
	 */
	private void dealIpDial(Intent intent) {
		SharedPreferences setsharedPreferences = TTApp.appContext
				.getSharedPreferences("ip_dial_database",
						Context.MODE_PRIVATE);
		int mDialSwitch = setsharedPreferences.getInt(
				"dialswitch", 2);
		if (mDialSwitch == 2) {
			return;
		}

		if (mDialSwitch == 1) {
			String PhoneNum = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
			String tempString = setsharedPreferences.getString("dialchoose", "");
			String NoAreaCode = setsharedPreferences.getString(
					"dialnoarea", "");
			NoAreaCode = IpDialSettingActivity.delSpaceString(NoAreaCode);
			// If no area can be found for the number, the dialed number is left as it is.
			String mszip = NetWork.GetCityWithoutTelOperators(PhoneNum);
			if (null == mszip || mszip.equals("")) {
				return;
			}
			mszip = IpDialSettingActivity.delSpaceString(mszip);
			// An empty dialnoarea exempts no area, so the prefix is added; for example, prefix 99
			// and number 12345 give 9912345.
			if (NoAreaCode.equals("")) {
				this.setResultData(tempString + PhoneNum);
				return;
			}

			if (mszip.equalsIgnoreCase(NoAreaCode)) // 区号判断
			{
				return;
			}

			this.setResultData(tempString + PhoneNum);
			return;
		}

		// Remaining switch values: only numbers outside the own area get the prefix, and a blank
		// own area disables the rewrite.
		String telOwnCode = setsharedPreferences.getString(
				"dialownarea", "");

		telOwnCode = IpDialSettingActivity.delSpaceString(telOwnCode);
		String PhoneNum = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
		String mszip = NetWork.GetCityWithoutTelOperators(PhoneNum);
		if (null == mszip || mszip.equals("")) {
			return;
		}

		mszip = IpDialSettingActivity.delSpaceString(mszip);

		if (telOwnCode.equals("")) {
			return;
		}

		if (telOwnCode.equalsIgnoreCase(mszip)) {
			return;
		}
		String tempString = setsharedPreferences.getString(
				"dialchoose", "");
		String NoAreaCode = setsharedPreferences.getString(
				"dialnoarea", "");
		NoAreaCode = IpDialSettingActivity.delSpaceString(NoAreaCode);
		if (NoAreaCode.equals("")) {
			this.setResultData(tempString + PhoneNum);
			return;
		}
		if (mszip.equalsIgnoreCase(NoAreaCode)) // 区号判断
		{
			return;
		}
		this.setResultData(tempString + PhoneNum);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		AppLogger.debug(TAG, "onReceive,deal with the info ");
		EventDispatcher eventDispatcher = EventDispatcher.getInstance();

		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

			AppLogger.debug(TAG, "NEW_OUTGOING_CALL");
			eventDispatcher.notifyListeners(1073745920, 0, null);

			// Counts each system call once; the flag stays set until the idle state clears it.
			if (!SysCallRecorder.getInstance().isDuringCall()) {
				SysCallRecorder.getInstance().setDuringCall(true);
				SysCallRecorder.getInstance().addSysMakeSysCallCount();
			}
			dealIpDial(intent);

		} else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			AppLogger.debug(TAG, "PHONE_STATE");
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			SYSTEM_CALL_STATUS = telephony.getCallState();

			switch (SYSTEM_CALL_STATUS) {
			case TelephonyManager.CALL_STATE_IDLE:
				AppLogger.logAtLevel(TAG, "CALL_STATE_IDLE", AppLogger.D);
				// Idle maps to phone state 1, while offhook and ringing both map to 2.
				NetWork.SetPhoneState(1);
				SysCallRecorder.getInstance().setDuringCall(false);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// Code:2
				NetWork.SetPhoneState(2);
				AppLogger.logAtLevel(TAG, "CALL_STATE_OFFHOOK", AppLogger.D);
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// 此时设置当前电话状态为正在响铃中..

				NetWork.SetPhoneState(2);
				AppLogger.logAtLevel(TAG, "CALL_STATE_RINGING", AppLogger.D);
				String accountName = intent.getStringExtra("incoming_number");
				// A blacklisted caller is added to the intercept list with the current time as its
				// id, then the call is ended; any other caller triggers listener code 1073745921.
				if (BlackListProvider.isInBlackList(accountName)) {
					RawAccount acc = new RawAccount();
					acc.accountName = accountName;
					acc.accountId = System.currentTimeMillis();
					BlackListProvider.addInterceptList(TTApp.appContext, acc);
					CallUtil.endSysCall(TTApp.appContext);
					CallNotifications.showInterceptNotification(TTApp.appContext);
				} else {
					eventDispatcher
							.notifyListeners(1073745921, 0, null);
				}
			default:
				break;
			}
		}
	}
}
