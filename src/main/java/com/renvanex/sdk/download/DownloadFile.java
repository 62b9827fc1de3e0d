/*
 * Runs one app download: run builds a FileDownloader with DOWNLOAD_MAX_THREAD threads and turns
 * each progress callback into ApkInfo updates, a DownloadDao write and Handler messages. The same
 * ApkInfo object is changed in place and sent as msg.obj, so the handler sees later changes too.
 * After setPause, callbacks only record sizes and the paused status, without persisting or
 * messaging. Any exception out of the download ends in DOWNLOAD_FAIL and MSG_DOWNLOAD_FAIL.
 */
package com.renvanex.sdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renvanex.sdk.dao.DownloadDao;
import com.renvanex.sdk.utils.LogManager;

import java.io.File;

public class DownloadFile implements Runnable {

    /**
     * Codes arriving as statues in onDownloadSize; these are separate from the Constants
     * DOWNLOAD_* values.
     */
    public static final int DOWNLOAD_ING = 0;
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_ERR0R = -1;
    public static final int DOWNLOAD_ZERO = -2;
    Handler mHandler;
    FileDownloader mFileDownloader;
    private File mSaveDir;
    private String downloadUrl;
    private Context mContext;
    boolean isPause;
    DownloadDao mDownloadDao;
    /**
     * Last whole percent reported; 0 means no percent recorded yet.
     */
    float lastprogress=0.0f;
    
    private boolean mIsPatch = false;
    ApkInfo mDownloadInfo;

    public DownloadFile(Context context, ApkInfo downloadinfo,
			File saveDir,Handler handler) {
		mDownloadInfo = downloadinfo;
		mSaveDir = saveDir;
		mContext = context;
		mHandler = handler;
		mDownloadDao=new DownloadDao(mContext);
	}

    public String getDownLoadUrl() {
        return downloadUrl;
    }

    public int getNotiId(){
        return mDownloadInfo.getAppid(); 
    }
    
    public File getSavePath(){
       return mSaveDir;
    }
    
    // 取消下载任务
    public void cancelDownload(){
		if(mFileDownloader != null)
			mFileDownloader.cancelDownload();
	}
    @Override
    public void run() {
		try {
			mFileDownloader = new FileDownloader(mContext,
					mSaveDir, Constants.DOWNLOAD_MAX_THREAD, mDownloadInfo,mDownloadDao);
			mFileDownloader.download(new DownloadProgressListener() {
				@Override
				public void onDownloadSize(int size, int statues, int speed,String urlString,Exception e) {
		        	LogManager.d("onDownloadSize statues:"+statues+",size:"+size+",speed:"+speed);
                    int filesize = mFileDownloader.getFileSize();
                    Message msg = mHandler.obtainMessage();
                    mDownloadInfo.setDown_size(size);
                    mDownloadInfo.setFile_size(filesize);
                    if(isPause){
                      mFileDownloader.cancelDownload();
                      mDownloadInfo.setStatus(Constants.DOWNLOAD_PAUSE);
                    }
                    else{
                        LogManager.d("download update :"+mDownloadInfo);
                        // Persisted before the switch below changes the status for this callback.
                        mDownloadDao.updateDownloadState(mDownloadInfo);
                        switch (statues) {
					      case DOWNLOAD_ZERO:
		                   Message softmsg= mHandler.obtainMessage();
		                    softmsg.what=Constants.MSG_DOWNLOAD_SPEED_ZERO;
		                    softmsg.obj=mDownloadInfo;
		                    // Status is left unchanged; the speed-zero notice is posted 500 ms
		                    // later.
		                    mHandler.sendMessageDelayed(softmsg, 500);
		                    
						 break;
						case DOWNLOAD_ERR0R:
							mFileDownloader.cancelDownload();
							mDownloadInfo.setStatus(Constants.DOWNLOAD_FAIL);
							msg.what = Constants.MSG_DOWNLOAD_FAIL;
			        		msg.arg1 = 0;
			        		msg.obj = mDownloadInfo;
			        		mHandler.sendMessage(msg);
						break;
						case DOWNLOAD_ING:
							if(mDownloadInfo.getStatus()!=Constants.DOWNLOAD_PAUSE){
								//防止下载的文件一出问题触发此状态,将需要下载的文件大小设置为应下的某一个值
								if(size>=mFileDownloader.getFileSize()){
									mDownloadInfo.setDown_size(filesize);
								}
								mDownloadInfo.setStatus(Constants.DOWNLOADING);
								msg.what = Constants.MSG_DOWNLOAD_PROGRESS;
								msg.obj = mDownloadInfo;
								// First report sets arg1=1: 512 of 2048 records 25. If the first
								// percent is 0, this branch runs again next time.
								if(lastprogress==0){
								    lastprogress=(int)(size*100.0F/filesize);
								    msg.arg1=1;
								}
								else{
								  int progress=(int)(size*100.0F/filesize);
                                  // With last 25, a progress of 25 still sends the message but
                                  // arg1 stays 0; 26 or 100 sets arg1=1.
                                  if(progress-lastprogress>=1||progress==100){
                               	   lastprogress=progress;
                               	   msg.arg1=1;
                                 }
								}
								mHandler.sendMessage(msg);
							}
						break;
						case DOWNLOAD_SUCCESS:
							mDownloadInfo.setDown_size(filesize);//防止下载完毕 仍显示 %99
							System.out.println("下载完成:"+size+"/t 总大小"+filesize);
							mDownloadInfo.setStatus(Constants.DOWNLOAD_INSTALL);
							Message suceessmsg=mHandler.obtainMessage();
							suceessmsg.what = Constants.MSG_DOWNLOAD_FINISH;
							suceessmsg.obj=mDownloadInfo;
		                    mHandler.sendMessageDelayed(suceessmsg, 500);
		                    
						break;
					}
                    }
				}
			});
		} catch (Exception e) {     
			// Null when the FileDownloader constructor itself threw.
			if(null!=mFileDownloader){
				mFileDownloader.cancelDownload();
			}
			LogManager.d("download update exception:"+mDownloadInfo);
			Message msg= mHandler.obtainMessage();
			mDownloadInfo.setStatus(Constants.DOWNLOAD_FAIL);
			msg.what = Constants.MSG_DOWNLOAD_FAIL;
			msg.arg1 = 0;
    		msg.obj =mDownloadInfo; 
    		mHandler.sendMessage(msg);
		}

	}
    
    /**
     * Status is set here too, so the DOWNLOAD_ING branch skips progress messages even before the
     * next callback checks isPause.
     */
    public void setPause(){
		     isPause=true; 
		   cancelDownload();
		   mDownloadInfo.setStatus(Constants.DOWNLOAD_PAUSE);
	      }
}
