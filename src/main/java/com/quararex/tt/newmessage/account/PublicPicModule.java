/*
 * Downloads public-account pictures into a cache folder and reports each result through
 * AccountEvents.notifyInfo. parsePicUrl derives the local file path from query parameters of the
 * URL. downloadPic reports an existing file at once; otherwise it starts a transfer and records
 * the info under the task's first URL. When a type-0 transfer finishes, onFinish looks that URL
 * up, removes it and reports success or failure. Every access to the pending map locks on the map
 * itself.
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

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;

public class PublicPicModule implements TransferListener {
	private static volatile PublicPicModule instance;
	/**
	 * Cache folder under the shared download directory; isInsidePicDir keeps every derived path
	 * inside it.
	 */
	private static final String PIC_DIR = DownloadConfig.downloadDir
			+ ".newspic/";
	/**
	 * Maps a task's first URL to the info given to downloadPic; an entry leaves only when a finish
	 * for that URL arrives.
	 */
	private HashMap pendingDownloads = new HashMap();

	private PublicPicModule() {
		// Registering here means the single instance receives every transfer event from creation
		// onward.
		TransferEventDispatcher.addListener(this);
	}

	public static PublicPicModule getInstance() {
		if (instance == null) {
			synchronized (PublicPicModule.class) {
				if (instance == null) {
					instance = new PublicPicModule();
				}
			}
		}
		return instance;
	}

	/**
	 * URLs not in the map are ignored, so only downloads started by downloadPic produce events.
	 */
	private void onDownloadResult(String strUrl, boolean isSuccess, int code) {
		PublicPicInfo vFile = null;
		synchronized (this.pendingDownloads) {
			vFile = (PublicPicInfo) this.pendingDownloads.get(strUrl);
		}
		if (vFile == null)
			return;

		synchronized (this.pendingDownloads) {
			this.pendingDownloads.remove(strUrl);
		}
		if (isSuccess) {
			AppLogger.debug("TTPublicPicModule", "onDownloadResult success");
			AccountEvents.notifyInfo(true, vFile);
		} else {
			AppLogger.error("TTPublicPicModule", "onDownloadResult fail");
			AccountEvents.notifyInfo(false, vFile);
		}
	}

	

	/**
	 * Returns false only for missing fields; true otherwise, although the download result arrives
	 * later as an event. A file already on disk is reported as success without any transfer.
	 */
	public boolean downloadPic(PublicPicInfo vFile) {
		if (vFile == null || vFile.url == null || vFile.ext == null
				|| vFile.localPath == null)
			return false;

		if (SystemUtils.fileExists(vFile.localPath)) {
			AccountEvents.notifyInfo(true, vFile);
		} else {
			AbstractDownloadTask vTask = TransferManager.getInstance()
					.createTaskType2(vFile.localPath, vFile.url);

			String[] urls = vTask.getUrls();
			// Without a first URL the task still starts, but its finish never matches a map entry,
			// so no event follows.
			if (urls != null && urls[0] != null) {
				synchronized (this.pendingDownloads) {
					this.pendingDownloads.put(urls[0], vFile);
				}
			}
			vTask.start();
		}

		return true;
	}

	public boolean isPicCached(String strUrl) {
		PublicPicInfo vFile = parsePicUrl(strUrl);
		if (vFile == null)
			return false;

		return SystemUtils.fileExists(vFile.localPath);
	}

	public String getLocalPath(String strUrl) {
		PublicPicInfo vFile = parsePicUrl(strUrl);
		if (vFile == null)
			return null;

		return vFile.localPath;
	}

	/**
	 * Needs file1, file2, ext, x and y; a missing or unparsable value returns null. The two file
	 * numbers, as hex strings passed through padTo16, are joined and followed by _x_y and the
	 * extension, so x=3, y=4, ext=jpg ends in _3_4.jpg.
	 */
	public PublicPicInfo parsePicUrl(String strUrl) {
		if (strUrl == null || strUrl.length() == 0) {
			AppLogger.error("TTPublicPicModule", "getPublicPicInfo strUrl = null");
			return null;
		}

		PublicPicInfo aPicInfo = null;
		BigInteger uFile1;
		BigInteger uFile2;
		String strExt;
		int posx;
		int posy;

		try {
			uFile1 = SystemUtils.parseBigInteger(SystemUtils.getQueryParam(strUrl,
					"file1="));

			uFile2 = SystemUtils.parseBigInteger(SystemUtils.getQueryParam(strUrl,
					"file2="));

			strExt = SystemUtils.getQueryParam(strUrl, "ext=");

			// Integer.valueOf throws for a missing or non-numeric value, and the catch turns that
			// into null.
			posx = Integer.valueOf(SystemUtils.getQueryParam(strUrl, "x="));
			posy = Integer.valueOf(SystemUtils.getQueryParam(strUrl, "y="));
		} catch (Exception e) {
			AppLogger.error("TTPublicPicModule", "getPublicPicInfo Exception + "
					+ strUrl + " " + e.getMessage());
			return null;
		}

		if (uFile1 == null || uFile2 == null || strExt == null) {
			AppLogger.error("TTPublicPicModule", "getPublicPicInfo parse error + "
					+ strUrl);
			return null;
		}

		String strLocalName = SystemUtils.padTo16(uFile1.toString(16))
				+ SystemUtils.padTo16(uFile2.toString(16));

		String strLocalPath = PIC_DIR + strLocalName + "_"
				+ String.valueOf(posx) + "_" + String.valueOf(posy) + "."
				+ strExt;
		// ext and the numbers come straight from the URL, so the built path is checked and null is
		// returned if it resolves outside PIC_DIR.
		if (!isInsidePicDir(strLocalPath)) {
			AppLogger.error("TTPublicPicModule", "getPublicPicInfo parse error + "
					+ strUrl);
			return null;
		}

		aPicInfo = new PublicPicInfo(this);
		aPicInfo.url = strUrl;
		aPicInfo.localPath = strLocalPath;
		aPicInfo.ext = strExt;
		aPicInfo.x = posx;
		aPicInfo.y = posy;

		return aPicInfo;
	}

	/**
	 * Compares canonical paths, so . and .. segments and symbolic links are resolved first. The
	 * trailing separator stops a sibling folder that shares the prefix from matching. An
	 * IOException counts as outside.
	 */
	private static boolean isInsidePicDir(String path) {
		try {
			String base = new File(PIC_DIR).getCanonicalPath() + File.separator;
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A URL that fails to parse returns false through downloadPic's null check.
	 */
	public boolean downloadByUrl(String strUrl) {
		PublicPicInfo info = parsePicUrl(strUrl);
		return downloadPic(info);
	}

	public void onStarted(int nTransferType, String url) {
	}

	public void onProgress(String url, long totalSize, long currentPos) {
	}

	/**
	 * Only transfer type 0 counts as a download result; other types are ignored.
	 */
	public void onFinish(int nTransferType, String url, boolean success,
			String localPath, int code) {
		if (nTransferType == 0)
			onDownloadResult(url, success, code);
	}
}
