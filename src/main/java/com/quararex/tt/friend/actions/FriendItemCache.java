package com.quararex.tt.friend.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quararex.tt.friend.dataprovider.AppItem;
import com.quararex.tt.friend.dataprovider.AppListPrefs;

import java.io.File;

/**
 * Downloaded app packages of the app list: their paths are kept in AppListPrefs by app id.
 */
public class FriendItemCache {

	public static void openLocalFile(File file, Context context, AppItem item) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void saveItem(File file, Context context, AppItem item) {
		AppListPrefs.saveAppPath(String.valueOf(item.getId()), file.getAbsolutePath());
		openLocalFile(file, context, item);
	}
}
