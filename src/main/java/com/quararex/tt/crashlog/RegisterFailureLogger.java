/*
 * Gathers registration-failure lines in a shared buffer. Each call appends "RegisterSMSFailture"
 * plus the message and CRLF, then, per CollectLimiter, either discards the buffer or starts a
 * FailureUploadThread. That thread needs the same lock, so it waits until logRegisterFailure
 * returns, and any lines added before it runs go out in the same upload.
 */
package com.quararex.tt.crashlog;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.util.SystemUtils;

public class RegisterFailureLogger {
	
	/**
	 * Also the lock object: all reads and writes must synchronize on it, and collectDeviceInfo
	 * expects its caller to hold it.
	 */
	static StringBuilder logBuffer = new StringBuilder();
	
	
	public static void logRegisterFailure(String msg){
		synchronized (logBuffer) {
		logBuffer.append("RegisterSMSFailture");
		logBuffer.append(msg);
		logBuffer.append("\r\n");
		
		// A refusal drops every pending line, including earlier ones not yet uploaded.
		if(!CollectLimiter.isNeedPostInfo())
		logBuffer.setLength(0);
		else
		postRegisterFailureInfo();
		}
	}
	
	public static boolean postRegisterFailureInfo() {
		new FailureUploadThread(RegisterFailureLogger.class.getCanonicalName() + "#postRegisterFailtureInfo" ).start();
		return false;
	}

	
	/**
	 * Appends one "key:value\r\n" line per field, with a null source written as an empty value.
	 */
	static void collectDeviceInfo(){
		String imei = SystemUtils.getImei();
		imei = (imei == null) ? "" : imei;
		
		String version = DataUtil.getAppVersionName(); 
		version = (version == null) ? "" : version;
		
		String wifiMac = SystemUtils.getWifiMacAddress();
		wifiMac = (wifiMac == null) ? "" : wifiMac;
		
		String dump = NetWorkUtil.getNetStateDump(TTApp.appContext);
		dump =  (dump == null) ? "" : dump;
		
		String deviceInfo = SystemUtils.getDeviceInfo();
		deviceInfo = (deviceInfo == null) ? "" : deviceInfo;
		
		// The subscriber id from DataUtil is written under the imsi key.
		String mac = DataUtil.getSubscriberId(TTApp.appContext);
		mac = (mac == null) ? "" : mac;
		
		String phonenumber = SystemUtils.getLine1Number();
		phonenumber = (phonenumber == null) ? "" : phonenumber;
		
		String spInfo = SystemUtils.getTelephonyInfo();
		spInfo = (spInfo == null) ? "" : spInfo;
		
		logBuffer.append("clientversion:" + version + "\r\n");
		logBuffer.append("machinecode:" + imei + "\r\n");
		logBuffer.append("mac:" + wifiMac + "\r\n");
		logBuffer.append("network:" + dump + "\r\n");
		logBuffer.append("machineinfo:" + deviceInfo + "\r\n");
		logBuffer.append("imsi:" + mac + "\r\n");
		logBuffer.append("telephone:" + phonenumber + "\r\n");
		logBuffer.append("spinfo:" + spInfo + "\r\n");
	}
}
