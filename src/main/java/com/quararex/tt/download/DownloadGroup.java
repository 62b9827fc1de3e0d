/*
 * Holds the TransferTasks handled by one DownloadWorker and relays that worker's callbacks to
 * TransferEventDispatcher. Both constructors create exactly one task, and the second also builds
 * that task's request parameters. The strings called urls here are task ids, while the address
 * actually requested is each task's label.
 */
package com.quararex.tt.download;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadGroup implements TransferListener {
    public List tasks = new ArrayList();//only has one TransferTask
    
    public DownloadGroup(String taskId, String label, int workType) {
        TransferTask task = new TransferTask(taskId, label, workType);
        tasks.add(task);        
    }
    
    public DownloadGroup(String taskId, String label, long uid, BigInteger file1, BigInteger file2, long token, int work_type, long msgId,
    		int x, int y, String guid, String index, String filetype) {
        // Forces workType 1, so openConnection also applies the set-cookie status check.
        TransferTask task = new TransferTask(taskId, label, 1);
        task.buildRequestParams(uid, file1, file2, token, work_type, msgId, x, y, guid, index, filetype);
        tasks.add(task);        
    }

    public int getTaskCount() {
        return tasks.size();
    }
    
    /**
     * Assumes at least one task, which both constructors guarantee.
     */
    public String getFirstUrl(){
        return ((TransferTask)tasks.get(0)).taskId;
    }
    
    public String[] getUrls() {
        String[] urls = new String[tasks.size()];
        int index = 0;

        for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
            TransferTask task = (TransferTask)iterator.next();
            urls[index] = task.taskId;
            index++;
        }

        return urls;
    }

    public List getTasks() {
        return tasks;
    }

    @Override
    public void onFinish(int workType, String id, boolean isSuccess, String url, int fileType) {
        // Drops the workType and url arguments and passes a constant 2 to the dispatcher.
        TransferEventDispatcher.notifyFinished(id, isSuccess, 2, fileType);
    }
    
    @Override
    public void onProgress(String id, long completed, long totalSize) {
        TransferEventDispatcher.notifyProgress(id, completed, totalSize);
    }
    
    @Override
    public void onStarted(int workType, String url) {
        // The url argument is what DownloadWorker passes as the task id; the dispatcher gets it
        // with 0.
        TransferEventDispatcher.notifyStarted(url, 0);
    }
}
