/*
 * Runs on the handler's thread when a NotificationDownloadListener download fails. It frees the
 * file name in downloadingFiles, removes the download notification, shows a failure toast and
 * raises data-change event 24.
 */
package com.quararex.tt.download2;

import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.DownloadCache;

class FailNotificationRunnable implements Runnable {
	
	final NotificationDownloadListener owner;

	FailNotificationRunnable(NotificationDownloadListener owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		try{
			DownloadCache.downloadingFiles.remove(owner.fileName);
			if (owner.notificationManager != null) {
				// The offset 102 matches the id that StartNotificationRunnable and
				// ProgressUpdateRunnable use for this download.
				owner.notificationManager
						.cancel(owner.notifyId + 102);
			}
			Toast.makeText(owner.context,
					owner.context.getString(R.string.setting_update_download_fail),
					Toast.LENGTH_LONG).show();
			DataCenter.notifyDataChange(24,0,0);
			
			owner.fileName = null;
			
			// Second removal uses the name stored in fileNameMap slot notifyId, which
			// onConnectSuccess may have set to a different name than the one removed first. A
			// missing key throws, and the catch prints it.
			String fileName = ((String[]) DownloadCache.fileNameMap.get(""
					+ owner.key))[owner.notifyId];
			if (DownloadCache.downloadingFiles != null && fileName != null) {
				DownloadCache.downloadingFiles.remove(fileName);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
