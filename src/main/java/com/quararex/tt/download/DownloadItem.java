/*
 * Describes one file transfer: a random id, source path split into directory and file name, target
 * path, progress counters and an error code. The constructor used sets type to 1 or 2, and
 * errorCode becomes 800 when the source file does not exist.
 */
package com.quararex.tt.download;

import java.io.File;
import java.util.UUID;

public class DownloadItem {
	/**
	 * 唯一标识
	 */
	public String uuid;
	
	/**
	 * 大小
	 */
	public long totalSize=-1;
	/**
	 * 已下载字节数
	 */
	public long downloadedBytes=0;

	/**
	 * 原始文件路径
	 */
	public String path=null;
	/**
	 * 原始文件名
	 */
	public String fileName=null;
	/**
	 * 原始文件所在目录
	 */
	public String basePath=null;

	/**
	 * Set only by the seven argument constructor, and only when the source file exists; otherwise
	 * it stays null.
	 */
	public String tempPath=null;

	public String targetPath=null;

	public int errorCode=0;

	public String remark=null;

	public byte[] data=null;

	public int type=0;
	public DownloadItem(long time, int width, int height, String sd,
			String temPath, int rotation, String rotateFile) {
		uuid=UUID.randomUUID().toString();
		this.path = sd;
		this.targetPath=temPath;
		type=1;
		this.fileName = DownloadUtils.fileName(path);
		// Removes fileName.length() characters from the end of path, so for "/sdcard/a/b.jpg" and
		// "b.jpg" it gives "/sdcard/a/". The file name must not be longer than path.
		this.basePath = path.substring(0, path.length() - fileName.length());
		File file = new File(sd);
		if (file.exists()) {
			this.tempPath = DownloadUtils.buildQuery(time, width, height,
					sd, rotation, rotateFile);
		} else {

			errorCode=800;
		}

	}

	public DownloadItem(String sd, String temPath) {
		uuid=UUID.randomUUID().toString();
		this.path = sd;
		this.targetPath=temPath;
		type=2;
		this.fileName = DownloadUtils.fileName(path);
		this.basePath = path.substring(0, path.length() - fileName.length());
		File file = new File(sd);
		if ( !file.exists()) {
			errorCode=800;
		}
	}
	/**
	 * Clears only the downloaded count; totalSize and errorCode stay as they are.
	 */
	public void resetProgress(){
		downloadedBytes=0;
	}

}
