/*
 * Reports free and total space in bytes, through StatFs, for the external storage directory and
 * the data partition. It also lists storage volume paths by calling StorageManager's
 * getVolumePaths through reflection. The static size methods stand alone. The instance lookup
 * needs StorageList to run first to fetch the StorageManager and find the method, and
 * getVolumePaths returns null until that succeeds.
 */
package com.renvanex.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 
 * @info StorageUtil.java
 */
public class StorageUtil {

	/**
	 * 判断外部存储器是否可以用
	 * 
	 * @return 可用：true 不可用：false
	 */
	public static boolean externalMemoryAvailable() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only is reported as unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获得手机可用的外部存储器容量
	 * 
	 * @return Byte
	 */
	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			/* 单位Byte */
			return availableBlocks * blockSize;
		} else {
			// -1 when not mounted, so callers must check the sign before comparing with a needed
			// size.
			return ERROR;
		}
	}

	/**
	 * 获取手机可用的内部存储器容量
	 * 
	 * @return Byte
	 */
	public static long getAvailableInternalMemorySize() {
		// Unlike the external methods, there is no availability check and no ERROR return.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks(); /* 单位Byte */
		return availableBlocks * blockSize;
	}

	/**
	 * 获取手机外部存储器容量
	 * 
	 * @return Byte 错误:ERROR
	 */
	public static long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount(); /* 单位Byte */
			return blockSize * totalBlocks;
		} else {
			return ERROR;
		}
	}

	/**
	 * 获取手机内部存储器容量
	 * 
	 * @return
	 */
	public static long getTotalInternalMemorySize() {
		long a = 0;
		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount(); /* 单位Byte */
			a = blockSize * totalBlocks;
		} catch (Exception e) {
		}
		// Any exception from StatFs leaves 0, not ERROR, so 0 here means the query failed.
		return a;
	}

	/**
	 * Declared int but widened to the long -1 wherever it is returned.
	 */
	private static final int ERROR = -1;
	private Method mMethodGetPaths;
	private StorageManager mStorageManager;
	private Activity mActivity;

	/**
	 * An ordinary method despite its name; call it before getVolumePaths. A null activity leaves
	 * both fields unset.
	 */
	public void StorageList(Activity mActivity) {
		this.mActivity = mActivity;
		if (this.mActivity != null) {
			mStorageManager = (StorageManager) this.mActivity
					.getSystemService(Context.STORAGE_SERVICE);
			try {
				// If the method is not found, mMethodGetPaths stays null and getVolumePaths
				// returns null.
				mMethodGetPaths = mStorageManager.getClass().getMethod(
						"getVolumePaths");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the lookup in StorageList failed or the reflective call throws; otherwise
	 * returns the array StorageManager gives.
	 */
	public String[] getVolumePaths() {

		String[] paths = null;
		if (mMethodGetPaths == null) {
			return paths;
		}
		try {
			paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return paths;
	}
}
