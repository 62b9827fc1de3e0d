// Stand-in for a part of the maker's account SDK (com.quararex.sdw.woa) missing from the first commit, which cannot be had here; named in the README.
// The product id is the AppConstants.PRODUCTID metadata of the app, or its package name.
package com.quararex.sdw.woa;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.quararex.sdw.woa.common.AppConstants;

public class ProductInfo {
	public static String productId;

	public static void init(Context context) {
		productId = context.getPackageName();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(AppConstants.PRODUCTID) != null) {
				productId = String.valueOf(info.metaData.get(AppConstants.PRODUCTID));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
