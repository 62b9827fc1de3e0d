/*
 * Downloads pictures by URL into a shared cache folder and reports each outcome through
 * AccountEvents.notifyUrl. A picture's local path is the cache folder plus the MD5 hex of its URL
 * plus ".jpg", so one URL always maps to one file. downloadPic reports at once when that file
 * exists; otherwise it creates a task, records the task's first URL against the caller's URL in
 * pendingDownloads, and starts it. The singleton registers itself as a transfer listener when
 * built, and onFinish for type 0 passes the finished URL to handleDownloadResult, which removes
 * the pending entry before notifying.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.download.AbstractDownloadTask;
import com.quararex.tt.download.DownloadConfig;
import com.quararex.tt.download.TransferListener;
import com.quararex.tt.download.TransferEventDispatcher;
import com.quararex.tt.download.TransferManager;
import com.quararex.tt.newmessage.event.AccountEvents;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.HashMap;

public class CommonPicModule
    implements TransferListener
{

    private CommonPicModule()
    {
        pendingDownloads = new HashMap();
        TransferEventDispatcher.addListener(this);
    }

    public static CommonPicModule getInstance()
    {
        // Double-checked locking on the volatile field: the outer check skips the lock once the
        // instance exists, and the inner one stops two threads from both constructing and
        // registering a listener.
        if(instance == null)
        {
            synchronized(CommonPicModule.class)
            {
                if(instance == null)
                    instance = new CommonPicModule();
            }
        }
        return instance;
    }

    private void handleDownloadResult(String url, boolean success, int error)
    {
        String picUrl;
        synchronized(pendingDownloads)
        {
            // The entry is removed, not just read, so a second finish for the same URL finds
            // nothing and sends no second notification; URLs never registered by downloadPic are
            // ignored the same way.
            picUrl = (String)pendingDownloads.remove(url);
        }
        if(picUrl == null)
            return;
        if(success)
        {
            AppLogger.debug("TTCommonPicModule", (new StringBuilder()).append("onDownloadResult success ").append(picUrl).toString());
            AccountEvents.notifyUrl(success, picUrl);
        } else
        {
            AppLogger.error("TTCommonPicModule", (new StringBuilder()).append("onDownloadResult fail ").append(picUrl).toString());
            AccountEvents.notifyUrl(success, picUrl);
        }
    }

    public boolean isPicDownloaded(String url)
    {
        return SystemUtils.fileExists(getPicPath(url));
    }

    public String getPicPath(String url)
    {
        if(url == null || url.length() == 0)
            return null;
        String fileName = SystemUtils.md5Hex(url);
        if(fileName == null || fileName.length() == 0)
            return null;
        else
            return (new StringBuilder()).append(commonPicDir).append(fileName).append(".jpg").toString();
    }

    public boolean downloadPic(String url)
    {
        boolean flag;
        if(url == null || url.length() == 0)
        {
            flag = false;
        } else
        {
            if(isPicDownloaded(url))
            {
                AccountEvents.notifyUrl(true, url);
            } else
            {
                AbstractDownloadTask task2 = TransferManager.getInstance().createTaskType2(getPicPath(url), url);
                String url2[] = task2.getUrls();
                // Only a task with a first URL gets an entry; without one, its finish event
                // matches nothing and no result is reported.
                if(url2 != null && url2[0] != null)
                    synchronized(pendingDownloads)
                    {
                        // Stored before task2.start() so that a finish event arriving quickly
                        // still finds the entry.
                        pendingDownloads.put(url2[0], url);
                    }
                task2.start();
            }
            // True means the picture already exists or a download was started; false comes only
            // from a null or empty URL.
            flag = true;
        }
        return flag;
    }

    @Override
    public void onFinish(int downloadType, String url, boolean success, String fileFullName, int error)
    {
        if(downloadType == 0)
            handleDownloadResult(url, success, error);
    }

    @Override
    public void onProgress(String s, long l, long l1)
    {
    }

    @Override
    public void onStarted(int i, String s)
    {
    }

    private static final String commonPicDir = (new StringBuilder()).append(DownloadConfig.downloadDir).append(".commonpic/").toString();
    private static volatile CommonPicModule instance;
    private HashMap pendingDownloads;

}
