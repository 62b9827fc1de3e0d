/*
 * Tracks APK downloads run through the shared TransferManager and reports each stage to
 * DataCenter. startDownload maps a task id, which is the task's first URL, to an app name in
 * taskApps. The transfer callbacks look the name up by that id and send change code 73 from
 * onStarted, 74 with a percent from onProgress, 76 on success, or 75 on failure or cancel. The
 * single instance registers itself with TransferEventDispatcher when it is built. Every read and
 * write of taskApps is synchronized on the map.
 */
package com.quararex.tt.friend.actions;

import android.text.TextUtils;

import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.download.AbstractDownloadTask;
import com.quararex.tt.download.DownloadConfig;
import com.quararex.tt.download.TransferListener;
import com.quararex.tt.download.TransferEventDispatcher;
import com.quararex.tt.download.TransferManager;
import com.quararex.tt.friend.dataprovider.AppListPrefs;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppDownloadManager
    implements TransferListener
{

    private AppDownloadManager()
    {
        taskApps = new HashMap();
        TransferEventDispatcher.addListener(this);
    }

    /**
     * Creates the singleton lazily with double-checked locking. The volatile field makes sure the
     * second check sees a fully built instance.
     */
    public static AppDownloadManager getInstance()
    {
        if(instance == null)
        {
            synchronized(AppDownloadManager.class)
            {
                if(instance == null)
                    instance = new AppDownloadManager();
            }
        }
        return instance;
    }

    /**
     * Builds downloadDir + ".appfile/" + md5 hex of url + ".apk". The directory is appended as is,
     * so downloadDir must end with a separator for .appfile to be a subfolder. A given URL always
     * maps to the same file.
     */
    private String buildApkPath(String url)
    {
        String dir = DownloadConfig.downloadDir;
        StringBuffer path = new StringBuffer(dir);
        path.append(".appfile/");
        path.append(SystemUtils.md5Hex(url));
        path.append(".apk");
        return path.toString();
    }

    private void removeTask(String url)
    {
        synchronized(taskApps)
        {
            taskApps.remove(url);
        }
    }

    private String getAppByTask(String url)
    {
        synchronized(taskApps)
        {
            return (String)taskApps.get(url);
        }
    }

    /**
     * Does a reverse lookup by scanning every entry and returns the key of the first entry whose
     * app name equals name. Returns null when nothing matches. If one name was started twice,
     * HashMap iteration order decides which task is returned.
     */
    private String findTaskId(String name)
    {
        synchronized(taskApps)
        {
            for(Iterator it = taskApps.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry)it.next();
                String item = (String)entry.getValue();
                if(!TextUtils.isEmpty(item) && name.equals(item))
                    return (String)entry.getKey();
            }
            return null;
        }
    }

    public void cancelDownload(String name)
    {
        // taskId is null when the name has no running task.
        String taskId = findTaskId(name);
        AppLogger.debug("AppDownloadModule", (new StringBuilder("cancelDownLoadApp app:")).append(name).append(" taskId:").append(taskId).toString());
        TransferManager.getInstance().cancelTask(taskId);
        DataCenter.notifyDataChange(75, 0, name);
        // The mapping is removed only after the cancel request and the 75 notification.
        removeTask(taskId);
    }

    /**
     * Does nothing when external storage is not mounted. The mapping is stored before
     * task.start(), so onStarted and onProgress can already resolve the app name.
     */
    public void startDownload(String url, String name)
    {
        if(SystemUtils.isExternalStorageMounted())
        {
            String apkPath = buildApkPath(url);
            // The path is saved under the app name before the task exists. onFinish resets it to
            // "" if the download fails.
            AppListPrefs.saveAppPath(name, apkPath);
            AbstractDownloadTask task = TransferManager.getInstance().createTask(apkPath, url);
            // The task's first URL serves as its id, and the callbacks receive it back as taskId
            // or url.
            String taskId = task.getUrls()[0];
            synchronized(taskApps)
            {
                taskApps.put(taskId, name);
            }
            task.start();
        }
    }

    /**
     * On failure the saved path is cleared before code 75 is sent. Either way the mapping is
     * removed, so any later callback for this id resolves to null.
     */
    public void onFinish(int opType, String taskId, boolean success, String filePath, int errorCode)
    {
        String app = getAppByTask(taskId);
        if(success)
        {
            DataCenter.notifyDataChange(76, 0, app);
        } else
        {
            AppListPrefs.saveAppPath(app, "");
            DataCenter.notifyDataChange(75, 0, app);
        }
        removeTask(taskId);
    }

    public void onProgress(String taskId, long downloadBytes, long totalBytes)
    {
        // The percent is computed in long before the cast to int. For example, 3,500,000 of
        // 7,000,000 bytes gives 350,000,000 / 7,000,000 = 50. A totalBytes of zero throws
        // ArithmeticException.
        DataCenter.notifyDataChange(74, (int)(100L * downloadBytes / totalBytes), getAppByTask(taskId));
    }

    public void onStarted(int opType, String url)
    {
        DataCenter.notifyDataChange(73, 0, getAppByTask(url));
    }

    private static volatile AppDownloadManager instance;
    /**
     * Maps a task id (first download URL) to an app name and is guarded by its own monitor.
     */
    private HashMap taskApps;
}
