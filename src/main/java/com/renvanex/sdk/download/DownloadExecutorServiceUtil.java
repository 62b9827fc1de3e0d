/*
 * Hands out one shared download pool of four threads, created on the first getInstance call and
 * reused afterwards.
 */
package com.renvanex.sdk.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单例
 * 线程池管理
 */
public class DownloadExecutorServiceUtil {
	
	private static ExecutorService mExecutorService;

	/**
	 * 获取下载线程池，首次调用时创建固定4个线程的线程池
	 */
	public static ExecutorService getInstance() {
		if (mExecutorService == null) {
			mExecutorService = Executors.newFixedThreadPool(4);
		}
		return mExecutorService;
	}
}
