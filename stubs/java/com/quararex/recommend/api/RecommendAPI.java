// Stand-in for the app-recommendation SDK's entry point (com.quararex.recommend), whose library cannot be had here; only its sample screen (recommend/ui/TestActivity) is in the first commit; named in the README.
package com.quararex.recommend.api;

import android.content.Context;

public class RecommendAPI {

	static String apiId;
	static String productId;
	static String sdid;
	static String phoneNum;

	public static void init(Context context, String api_id, String product_id) {
		apiId = api_id;
		productId = product_id;
	}

	public static void setSdid(String value) {
		sdid = value;
	}

	public static void setPhoneNum(String value) {
		phoneNum = value;
	}

	/**
	 * The SDK's service talks to its server, which is not here: nothing is started.
	 */
	public static void startService(Context context, String api_id, String product_id) {
	}

	/**
	 * Without the SDK's server no update is ever known.
	 */
	public static int getUpdateCount(Context context) {
		return 0;
	}
}
