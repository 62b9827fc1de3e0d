/*
 * Holds the shared thread pool and a lazy singleton that builds tasks. Each createTask call wraps
 * a new DownloadBatch as the listener of a new UploadTask.
 */
package com.quararex.tt.download;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadManager {
	public static int keepAliveSeconds=120;
	public static int maxPoolSize=3;
	public static int corePoolSize=2;
	public static int queueCapacity=10;
	private volatile static UploadManager instance=null;
	/**
	 * The static sizes above are read once here, so changing them later does not resize the pool.
	 * Extra threads start only after the 10 slot queue is full. Once 3 threads are busy and the
	 * queue is full, the submitting thread runs the task itself.
	 */
	public static ThreadPoolExecutor executor
	= new ThreadPoolExecutor(corePoolSize,
			 maxPoolSize,
			 keepAliveSeconds,
			 TimeUnit.SECONDS,
			new ArrayBlockingQueue<Runnable>(
					queueCapacity),
					new ThreadPoolExecutor.CallerRunsPolicy());
	private UploadManager(){}

	public static UploadManager getInstance(){
		// Double-checked locking; the volatile field makes the finished instance visible to other
		// threads.
		if (instance==null) {
			synchronized (UploadManager.class){
				if (instance==null) {
					instance = new UploadManager();
				}
			}
		}
		return instance;
	}

	public DownloadTask createTask(long time, int width, int height,
			String sd, String temPath, int rotation, String rotateFile){

		DownloadBatch db =new DownloadBatch(time, width, height, sd, temPath, rotation, rotateFile);
		UploadTask ut=new UploadTask();
		ut.setListener(db);
		return ut;
	}
	public DownloadTask createTask(String sd, String temPath){

		DownloadBatch db =new DownloadBatch(sd, temPath);
		UploadTask ut=new UploadTask();
		ut.setListener(db);
		return ut;
	}
}
