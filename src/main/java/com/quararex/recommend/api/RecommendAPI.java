package com.quararex.recommend.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quararex.tt.recommend.RecommendDataHelper;
import com.quararex.tt.recommend.RecommendDownloadWork;
import com.quararex.tt.recommend.RecommendWebActivity;
import com.quararex.tt.util.AppLogger;

/**
 * Entry point of app recommendation for a product: it loads the recommend list for the product
 * and the user, counts the recommended apps that have an update, and opens the recommend page.
 */
public class RecommendAPI {

	static String apiId;
	static String productId;
	static String sdid;
	static String phoneNum;

	public static void init(Context context, String api_id, String product_id) {
		apiId = api_id;
		productId = product_id;
		RecommendDataHelper.init(context);
	}

	public static void setSdid(String value) {
		sdid = value;
	}

	public static void setPhoneNum(String value) {
		phoneNum = value;
	}

	/**
	 * Loads the recommend list on a thread of its own; a list that fails to load leaves the last
	 * one in place.
	 */
	public static void startService(Context context, String api_id, String product_id) {
		init(context, api_id, product_id);
		final String url = buildUrl(RecommendDownloadWork.listUrl);
		new Thread(new Runnable() {
			public void run() {
				RecommendDownloadWork work = new RecommendDownloadWork();
				String data = work.downloadDataList(url);
				if (data == null) {
					return;
				}
				try {
					RecommendDataHelper.setData(work.parseDataList(data));
				} catch (Exception e) {
					AppLogger.error("RecommendAPI", "startService " + e.getMessage());
				}
			}
		}).start();
	}

	public static void refresh(Context context) {
		startService(context, apiId, productId);
	}

	public static int getUpdateCount(Context context) {
		RecommendDataHelper.init(context);
		return RecommendDataHelper.getUpdateCount();
	}

	public static void openRecommendPage(Context context) {
		Intent intent = new Intent(context, RecommendWebActivity.class);
		intent.putExtra("recommend_show_detail_key", buildUrl(RecommendDownloadWork.pageUrl));
		context.startActivity(intent);
	}

	static String buildUrl(String base) {
		Uri.Builder builder = Uri.parse(base).buildUpon();
		if (apiId != null)
			builder.appendQueryParameter("apiid", apiId);
		if (productId != null)
			builder.appendQueryParameter("productid", productId);
		if (sdid != null)
			builder.appendQueryParameter("sdid", sdid);
		if (phoneNum != null)
			builder.appendQueryParameter("phone", phoneNum);
		return builder.build().toString();
	}
}
