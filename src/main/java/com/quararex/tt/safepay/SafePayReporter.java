package com.quararex.tt.safepay;

import com.quararex.tt.crashlog.RegisterFailureLogger;
import com.quararex.tt.service.NewOAConst;
import com.quararex.tt.util.AppLogger;

/**
 * Records the result of a number verification; failures go to the registration failure log.
 */
public class SafePayReporter {

	public static void report(int statusCode, String orderId, boolean verify, String msg) {
		AppLogger.debug("SafePayReporter", "report " + statusCode + " verify " + verify + " " + msg);
		if (statusCode != NewOAConst.eNewOAResult.RESULT_OK) {
			RegisterFailureLogger.logRegisterFailure(msg + " code:" + statusCode + " order:" + orderId);
		}
	}
}
