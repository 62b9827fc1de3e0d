/*
 * Builds pipe-separated step records, "step:N|did:<device id>" followed by key:value fields for
 * each stage of a registration and verification flow. Each record goes through sendMessage to the
 * shared sender thread's handler. sendMessage does not start sender: until sender's run has
 * installed StepMessageHandler, records go to the plain Handler made when sender was constructed.
 */
package com.quararex.tt.crashlog;

import android.os.Message;

import com.quararex.tt.safepay.PayUtil;
import com.quararex.tt.util.AppLogger;

public class StepLogger {
	private static String TAG = "StepCollectLog";

	/**
	 * Filled on first use. If PayUtil returns null, it is asked again on the next call.
	 */
	private static String deviceId = null;
	private static int STEP_START = 1;
	private static int STEP_REQUEST_CUSTOM = 2;
	private static int STEP_CUSTOM_CALLBACK = 3;
	private static int STEP_AUTO_VERIFY = 4;
	private static int STEP_CALL_VERIFY = 5;
	private static int STEP_REQUEST_VERIFY = 6;
	private static int STEP_VERIFY_CALLBACK = 7;
	private static int STEP_PAY_VERIFY = 8;
	private static int STEP_COMPLETE_FRI = 9;

	/**
	 * Built during StepLogger class initialization, so its first Handler binds to whichever thread
	 * first touches this class.
	 */
	public static StepLogThread sender = new StepLogThread();

	public static String getDeviceId() {
		if (deviceId == null)
			deviceId = PayUtil.getDeviceUuid();
		return deviceId;
	}

	/**
	 * Example: step 1 with device id "abc" gives "step:1|did:abc"; callers add "|" before their
	 * own fields.
	 */
	private static StringBuilder newStepBuilder(int step) {
		StringBuilder builder = new StringBuilder();
		builder.append("step:").append(step).append("|");
		builder.append("did:").append(getDeviceId());
		return builder;
	}

	/**
	 * Example: httpSuc 1, ret 0 gives
	 * "step:8|did:<id>|httpSuc:1|result:0|num:<pNumber>|sndaid:<sndaId>". A null string is written
	 * as "null".
	 */
	public static void sendPayVerify(int httpSuc, int ret, String pNumber,
			long sndaId) {
		AppLogger.debug(TAG, "sendPayVerify");

		StringBuilder builder = newStepBuilder(STEP_PAY_VERIFY);
		builder.append("|");
		builder.append("httpSuc:").append(httpSuc).append("|");
		builder.append("result:").append(ret).append("|");
		builder.append("num:").append(pNumber).append("|");
		builder.append("sndaid:").append(sndaId);
		sendMessage(builder.toString());
	}

	public static void sendCustomCallback(int result, String message,
			String platformOrder) {
		AppLogger.debug(TAG, "sendCustomCallback");
		StringBuilder builder = newStepBuilder(STEP_CUSTOM_CALLBACK);
		builder.append("|");
		builder.append("result:").append(result).append("|");
		builder.append("msg:").append(message).append("|");
		builder.append("uuid:").append(platformOrder);
		sendMessage(builder.toString());
	}

	public static void sendStart() {
		AppLogger.debug(TAG, "sendStart");
		sendMessage(newStepBuilder(STEP_START).toString());
	}

	public static void sendRequestCustom(String pNumber) {
		AppLogger.debug(TAG, "sendRequestCustom");
		StringBuilder builder = newStepBuilder(STEP_REQUEST_CUSTOM);
		builder.append("|");
		builder.append("number:").append(pNumber);
		sendMessage(builder.toString());
	}

	public static void sendRequestVerify(String platformOrder, String smsCode) {
		AppLogger.debug(TAG, "sendRequestVerify");
		StringBuilder builder = newStepBuilder(STEP_REQUEST_VERIFY);
		builder.append("|");
		builder.append("uuid:").append(platformOrder);
		builder.append("|");
		builder.append("code:").append(smsCode);
		sendMessage(builder.toString());
	}

	public static void sendCallVerify(boolean request) {
		AppLogger.debug(TAG, "sendCallVerify");
		StringBuilder builder = newStepBuilder(STEP_CALL_VERIFY);
		builder.append("|");
		builder.append("request:");
		// The boolean becomes 1 or 0 in the record.
		if (request)
			builder.append(1);
		else
			builder.append(0);
		sendMessage(builder.toString());
	}

	public static void sendCompleteFri() {
		AppLogger.debug(TAG, "sendCompleteFri");
		StringBuilder builder = newStepBuilder(STEP_COMPLETE_FRI);
		sendMessage(builder.toString());
	}

	public static void sendVerifyCallback(int result, String message,
			String platformOrder) {
		AppLogger.debug(TAG, "sendVerifyCallback");
		StringBuilder builder = newStepBuilder(STEP_VERIFY_CALLBACK);
		builder.append("|");
		builder.append("result:").append(result).append("|");
		builder.append("msg:").append(message).append("|");
		builder.append("uuid:").append(platformOrder);
		sendMessage(builder.toString());
	}

	public static void sendAutoVerify(String smsCode) {
		AppLogger.debug(TAG, "sendAutoVerify");
		StringBuilder builder = newStepBuilder(STEP_AUTO_VERIFY);
		builder.append("|");
		builder.append("code:").append(smsCode);
		sendMessage(builder.toString());
	}

	private static void sendMessage(String msg) {
		// what is 0 and obj carries the record, which is all StepMessageHandler checks.
		Message message = sender.handler.obtainMessage(0, msg);
		sender.handler.sendMessage(message);
	}
}
