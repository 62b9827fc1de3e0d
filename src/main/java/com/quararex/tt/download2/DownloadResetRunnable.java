/*
 * Runs on the handler's thread after an update download error. It removes the update notification,
 * raises data-change event 24 unless Downloader.isBusy is set, and releases the file name so the
 * same file can be requested again.
 */
package com.quararex.tt.download2;

import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.DownloadCache;

class DownloadResetRunnable implements Runnable {
	
	final UpdateDownloadListener owner;

	DownloadResetRunnable(UpdateDownloadListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try{
	    	   String fileName;
	    	   // Reads slot notifyId of the array that onFileReady filled for this key. A missing
	    	   // key or an out-of-range notifyId throws, which the catch below only prints.
	    	   fileName = ((String[]) DownloadCache.fileNameMap.get(""+owner.key))[owner.notifyId];
	    	   if(!Downloader.isBusy){
		    	   if(owner.notificationManager!=null){
						owner.notificationManager.cancel(owner.notifyId);
		    	   }
		    	   if(!Downloader.isBusy){
						DataCenter.notifyDataChange(24,0,0);
				   }
	    	   }
				// The owner's file name is cleared whether or not the notification was touched.
				owner.fileName = null;
				// Removing the name from downloadingFiles lets a later checkAndDownload for the
				// same file start instead of showing the "already downloading" toast.
				if(DownloadCache.downloadingFiles!=null&&fileName!=null){
					DownloadCache.downloadingFiles.remove(fileName);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		
	}

}
