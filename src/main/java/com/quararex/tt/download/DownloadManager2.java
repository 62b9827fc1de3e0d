package com.quararex.tt.download;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager2 {
	public static int keepAliveSeconds=120;
	public static int maxPoolSize=3;
	public static int corePoolSize=2;
	public static int queueCapacity=10;
	private volatile static DownloadManager2 instance=null;
	public static ThreadPoolExecutor executor
	= new ThreadPoolExecutor(corePoolSize,
			 maxPoolSize,
			 keepAliveSeconds,
			 TimeUnit.SECONDS,
			new ArrayBlockingQueue<Runnable>(
					queueCapacity),
					new ThreadPoolExecutor.CallerRunsPolicy());
	private DownloadManager2(){}

	public static DownloadManager2 getInstance(){
		if (instance==null) {
			synchronized (DownloadManager2.class){
				if (instance==null) {
					instance = new DownloadManager2();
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
