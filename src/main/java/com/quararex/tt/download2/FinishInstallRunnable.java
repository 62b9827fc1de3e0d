/*
 * Runs on the handler's thread when a NotificationDownloadListener download finishes. It releases
 * the file name, removes the ongoing download notification, and, if the finished size matches the
 * size from onConnectSuccess, renames the ".xxx" file and opens it with the package installer.
 */
package com.quararex.tt.download2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.DownloadCache;

import java.io.File;

class FinishInstallRunnable implements Runnable {
	
	final NotificationDownloadListener owner;
	final int contentLength;
	FinishInstallRunnable(NotificationDownloadListener owner, int contentLength) {
		this.owner = owner;
		this.contentLength = contentLength;
	}

	@Override
	public void run() {
		DownloadCache.downloadingFiles.remove(owner.fileName);
		if (owner.notificationManager != null) {
			owner.notificationManager
					.cancel(owner.notifyId + 102);
			
		}

		// FileDownloader passes the same getContentLength value to both onConnectSuccess and
		// onFinish, so downloads run by it pass this check.
		if (owner.contentLength == contentLength) {

			File file = new File(NetWorkUtil.getStoragePath()
					+ owner.fileName + ".xxx");

			if (file != null && owner.fileName != null) {				
				
				file.renameTo(new File(new File(NetWorkUtil.getStoragePath()),
						owner.fileName));// 如果SDcard不存在呢？？？
				// After a successful rename, the ".xxx" path no longer exists and delete has no
				// effect. If the rename failed, the temporary file is removed.
				file.delete();
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
			         intent.setDataAndType(Uri.parse("file://"+NetWorkUtil.getStoragePath()+owner.fileName), "application/vnd.android.package-archive");
			         owner.context.startActivity(intent);
					
				} catch (ActivityNotFoundException e) {
					// When no installer activity exists, the failure is only logged; the renamed
					// file stays in the storage path.
					AppLogger.debug("DownloadOtherAction", "onFinish Error ");
				}
			}
		}
		
	}

}
