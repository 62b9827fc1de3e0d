/*
 * Starts a VoIP call to a number, either directly through the call controller or as a call back,
 * after rejecting null numbers and numbers that convert to 0.
 */
package com.quararex.tt.tp;

import android.content.Context;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.voip.VoipApi;

public class TPCallCenter extends CallCenter {

	public static boolean sendDirectVoipCall(String number) {
		AppLogger.warn(TPCallCenter.class.getSimpleName(),
				"sendDirectVoipCall number = " + number);
		if (number == null || DataUtil.phoneNumberToLong(number) == 0) {
			return false;
		}
		getCallController().sendVoipCall(number);
		return true;
	}

	public static boolean sendBackVoipCall(String number) {
		AppLogger.warn(TPCallCenter.class.getSimpleName(),
				"sendBackVoipCall number = " + number);
		if (number == null) {
			return false;
		}

		if (DataUtil.phoneNumberToLong(number) == 0) {
			return false;
		}
		// When this check fails, a random-number call back is started instead, and the given
		// number is not used.
		if (!MessageInterface.isFriLoggedIn()) {
			VoipApi.callBackRandomNumber();
			return true;
		} else {
			DataCenter.notifyDataChange(66, 0, 0);
		}

		// Reached only when that check passes; it starts a call back task from the stored own
		// number to the target.
		VoipApi.startCallbackTask(
				AppPreferences.getInstance().getOwnNumber((Context) null), number);
		return true;
	}
}
