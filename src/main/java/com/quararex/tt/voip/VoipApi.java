/*
 * Entry point the rest of the app uses for VoIP. It reads switches from the VoipConfig singleton,
 * starts an asynchronous callback request through VoipHttpTask, dials one of the two stored
 * callback numbers, and builds server URLs that carry the user id, token, version code and
 * channel. The outcome of a callback request comes back as a data-change notification raised by
 * sendStatus. The flag getters return VoipConfig's field defaults until loadConfig has filled the
 * singleton.
 */
package com.quararex.tt.voip;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.SystemUtils;

import java.util.Random;

public class VoipApi {

	public static void sendStatus(int resultCode) {
		// Raises data-change event 67 with the result code, so listeners receive either the
		// server's result or the 107 failure code from VoipHttpTask.
		DataCenter.notifyDataChange(67, resultCode, Integer.valueOf(0));
	}
	
	public static void startCallbackTask(String caller, String callee) {
		// Only the callee gets the show-number digit; the caller is sent as given. Mode 2 makes
		// the task post a callback instead of fetching settings.
		callee = PhoneNumberUtil.prefixNumber(callee);
		new VoipHttpTask(caller, callee).execute(new Integer[]{Integer.valueOf(2)});
	}
	
	public static boolean loadConfig() {
		VoipConfig.getInstance().loadFromProvider();
		return true;
	}
	
	public static long[] encodeIds(int type, long[] ids) {
		return PhoneNumberUtil.encodeIds(type, ids);
	}
	
	public static boolean isVoipOpen(){
		return VoipConfig.getInstance().isVoipOpen();
	}
	
	public static boolean isTranslinkOpen() {
		return VoipConfig.getInstance().isTranslinkOpen();
	}
	
	public static boolean isShowCallNumber() {
		return VoipConfig.getInstance().isShowCallNumber();
	}

	public static boolean isWifiOnly() {
		return VoipConfig.getInstance().isWifiOnly();
	}
	
	public static boolean refreshIfStale() {
		VoipConfig config = VoipConfig.getInstance();
		// shouldUpdate stamps the current time before returning true, so a second call inside the
		// window returns false even if this request fails. The request runs synchronously on the
		// calling thread.
		if (config.shouldUpdate())
		  return new VoipHttpRequest().sendCallback();
		return false;
	}

	public static void callBackRandomNumber() {
		String number;
		// Seeded with the current time; each call picks either number with roughly equal chance.
		Random random = new Random(System.currentTimeMillis());
		int i = random.nextInt(2);
		if (0 == i) {
			number = VoipConfig.getInstance().callbackNumber;
		} else {
			number = VoipConfig.getInstance().callbackNumber2;
		}
		CallUtil.makeSysCall(TTApp.appContext, number);
	}

	public static String buildCallUrl() {
		StringBuilder strUrl = new StringBuilder();
		// The three URL builders differ only in the base URL. Each appends "uid=" directly, so the
		// base URL must already end where query parameters can start.
		strUrl.append(ServerUrls.at(ServerUrls.payUrl));
		strUrl.append("uid=");
		strUrl.append(MessageInterface.getSelfImid());
		strUrl.append("&token=");
		strUrl.append(MessageInterface.getThirdToken(1));
		strUrl.append("&v=");
		strUrl.append(DataUtil.getAppVersionCode());
		strUrl.append("&cid=");
		strUrl.append(SystemUtils.getChannelIdInt());
		return strUrl.toString();
	}

	public static String getServerUrl() {
		return ServerUrls.at(ServerUrls.payNoRegUrl);
	}

	public static String buildStatusUrl() {
		StringBuilder strUrl = new StringBuilder();
		strUrl.append(ServerUrls.at(ServerUrls.payStepUrl));
		strUrl.append("uid=");
		strUrl.append(MessageInterface.getSelfImid());
		strUrl.append("&token=");
		strUrl.append(MessageInterface.getThirdToken(1));
		strUrl.append("&v=");
		strUrl.append(DataUtil.getAppVersionCode());
		strUrl.append("&cid=");
		strUrl.append(SystemUtils.getChannelIdInt());
		return strUrl.toString();
	}

	public static String buildConfigUrl() {
		StringBuilder strUrl = new StringBuilder();
		strUrl.append(ServerUrls.at(ServerUrls.inviteUrl));
		strUrl.append("uid=");
		strUrl.append(MessageInterface.getSelfImid());
		strUrl.append("&token=");
		strUrl.append(MessageInterface.getThirdToken(1));
		strUrl.append("&v=");
		strUrl.append(DataUtil.getAppVersionCode());
		strUrl.append("&cid=");
		strUrl.append(SystemUtils.getChannelIdInt());
		return strUrl.toString();
	}
}
