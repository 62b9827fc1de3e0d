/*
 * Builds download tasks. Each create method makes a DownloadGroup from the URL and save path,
 * attaches it as the listener of a new DownloadWorker, registers that worker under the group's
 * first URL and returns it. The variants differ only in the mode number or upload parameters given
 * to DownloadGroup. cancelTask later finds a worker through that same key, so callers cancel by
 * the group's first URL.
 */
package com.quararex.tt.download;

import java.math.BigInteger;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created singleton. It wraps each new DownloadGroup in a DownloadWorker and registers the
 * worker in WorkerRegistry under the group's task id.
 */
public class TransferManager
{
    /**
     * volatile, so the double-checked lock in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile TransferManager instance = null;
    private static int corePoolSize = 2;
    private static int maxPoolSize = 3;
    private static int keepAliveSeconds = 120;
    private static int queueCapacity = 10;
    /**
     * Runs at most 3 threads with 10 queued jobs; under CallerRunsPolicy, a 14th job submitted
     * while 13 are in flight runs on the submitting thread instead of being rejected.
     */
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds,
            TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(queueCapacity), new ThreadPoolExecutor.CallerRunsPolicy());

    public static TransferManager getInstance()
    {
        if (instance == null) synchronized (TransferManager.class)
        {
            if (instance == null)
            {
                instance = new TransferManager();
            }
        }
        return instance;
    }

    private TransferManager()
    {
    }

    public AbstractDownloadTask createTask(String aDownloadUrl, String aSavePath)
    {
        // Mode 0 here; createTaskType1, createTaskType2 and createTaskType5 repeat the same steps
        // with 1, 2 and 5.
        DownloadGroup group = new DownloadGroup(aDownloadUrl, aSavePath, 0);
        // The key is the group's first URL, so tasks for the same URL use the same registry key.
        String taskId = group.getFirstUrl();
        DownloadWorker worker = null;
        worker = new DownloadWorker();
        worker.setListener(group);
        WorkerRegistry.putTask(taskId, worker);
        return worker;
    }
    
    /**
     * Creates a task whose request carries the given upload parameters.
     */
    public AbstractDownloadTask createTaskWithParams(String aDownloadUrl, String aSavePath,long uid, BigInteger file1, BigInteger file2,
				long token, int work_type, long msgId, int x, int y, String guid, String index, String filetype)
    {
        // The upload fields go to DownloadGroup's longer constructor; registration then follows
        // the same steps as createTask.
        DownloadGroup group = new DownloadGroup(aDownloadUrl, aSavePath, uid, file1, file2,
				token, work_type, msgId, x, y, guid, index, filetype);
        String taskId = group.getFirstUrl();
        DownloadWorker worker = null;
        worker = new DownloadWorker();
        worker.setListener(group);
        WorkerRegistry.putTask(taskId, worker);
        return worker;
    }
    
    /**
     * Cancelling only pauses the worker, and an unknown id is ignored. Nothing here removes the
     * worker from WorkerRegistry.
     */
    public void cancelTask(String taskId)
    {
        DownloadWorker task = WorkerRegistry.getTask(taskId);
        if (task != null)
        {
            // Pausing through the registry reaches the same worker object that the create method
            // returned to its caller.
            task.setPaused(true);
        }
    }

    public AbstractDownloadTask createTaskType1(String aDownloadUrl, String aSavePath)
    {
        DownloadGroup group = new DownloadGroup(aDownloadUrl, aSavePath, 1);
        String taskId = group.getFirstUrl();
        DownloadWorker worker = null;
        worker = new DownloadWorker();
        worker.setListener(group);
        WorkerRegistry.putTask(taskId, worker);
        return worker;
    }

    public AbstractDownloadTask createTaskType2(String aDownloadUrl, String aSavePath)
    {
        DownloadGroup group = new DownloadGroup(aDownloadUrl, aSavePath, 2);
        String taskId = group.getFirstUrl();
        DownloadWorker worker = null;
        worker = new DownloadWorker();
        worker.setListener(group);
        WorkerRegistry.putTask(taskId, worker);
        return worker;
    }

    public AbstractDownloadTask createTaskType5(String aDownloadUrl, String aSavePath)
    {
        DownloadGroup group = new DownloadGroup(aDownloadUrl, aSavePath, 5);
        String taskId = group.getFirstUrl();
        DownloadWorker worker = null;
        worker = new DownloadWorker();
        worker.setListener(group);
        WorkerRegistry.putTask(taskId, worker);
        return worker;
    }
}
