/*
 * Picks the download folder under external storage, choosing one of two subfolders by whether
 * TPPackageUtil reports a tp package.
 */
package com.quararex.tt.download;

import android.os.Environment;

import com.quararex.tt.tp.TPPackageUtil;

public class DownloadConfig {
	public static final String downloadDir=TPPackageUtil.isTpPackage() ?Environment
			.getExternalStorageDirectory() + "/tuopu/downloadfile/" :Environment
			.getExternalStorageDirectory() + "/tongtong/downloadfile/";
}
