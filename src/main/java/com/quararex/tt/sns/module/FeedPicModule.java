/*
 * Tracks SNS picture uploads and downloads started through the transfer managers and turns their
 * completion callbacks into result notices. downloadPic and uploadPic start a task and record an
 * SnsTag or SnsImage under the task's first URL token or UUID. onFinish looks that key up, removes
 * it and reports 0 for success or 1 for failure. The two maps are the shared state, and every
 * access to one is synchronized on that map. A single instance is created lazily and registers
 * itself with both event sources when it is constructed.
 */
package com.quararex.tt.sns.module;

import com.quararex.tt.download.AbstractDownloadTask;
import com.quararex.tt.download.DownloadConfig;
import com.quararex.tt.download.TransferListener;
import com.quararex.tt.download.UploadManager;
import com.quararex.tt.download.DownloadTask;
import com.quararex.tt.download.ListenerHub;
import com.quararex.tt.download.TransferEventDispatcher;
import com.quararex.tt.download.TransferManager;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.event.SnsInfoSender;
import com.quararex.tt.util.AppLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

// singleton class
// 用于管理sns图片的下载，上传
public class FeedPicModule implements TransferListener{
	/**
	 * Maps the first URL token of a running download task to the SnsTag holding the requested URL;
	 * the entry is removed when its completion arrives.
	 */
	private HashMap downloadTasks = new HashMap();
	/**
	 * Maps an upload task's first UUID to the SnsImage holding the local path; onFinish removes
	 * the entry and fills in its url.
	 */
	private HashMap uploadTasks = new HashMap();
	
	//singleton
	private static volatile FeedPicModule instance = null;
	/**
	 * Registers with both event sources so completions from either reach onFinish; because
	 * onFinish removes the entry before reporting, a repeated completion for the same id is
	 * ignored.
	 */
	private FeedPicModule() {
		TransferEventDispatcher.addListener(this);
		ListenerHub.addListener(this);
	}
	
	/**
	 * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
	 * built instance, and the second check inside the lock stops two racing threads from each
	 * building one.
	 */
	public static FeedPicModule getInstance() {
		if(instance == null) {
			synchronized(FeedPicModule.class) {
				if(instance == null) {
					instance = new FeedPicModule();
				}
			}
		}
		return instance;
	}

	@Override
	public void onStarted(int arg0, String arg1) {}

	@Override
	public void onProgress(String arg0, long arg1, long arg2) {}

	// aType 1: upload finished, aType 0: download finished
	@Override
	public void onFinish(int aType, String aFileId, boolean success, String strToken, int errorCode) {
		// Only types 1 and 0 are handled; any other type, or an id not found in the matching map,
		// is ignored.
		if(aType == 1) {
			SnsImage pendImage = null;
			synchronized(uploadTasks) {
				// Removing rather than reading claims the entry, so only the first completion for
				// this id gets past the null check below.
				pendImage = (SnsImage) uploadTasks.remove(aFileId);
			}
			if(null != pendImage) {
				AppLogger.debug("SnsFeedPicModule", "onUploadResult aFileId = " + aFileId + " strToken = " + strToken + " aSucess = " + success+" errorCode = "+errorCode);
				String strKey = null;
				// The token is parsed as the server's JSON reply, and a key is taken only when
				// code is 0 and data is present; parse errors and other codes are logged and leave
				// strKey null.
				if(strToken != null) {
					try {
						JSONObject obj = new JSONObject(strToken);
						int code = obj.optInt("code");
						if(code == 0) {
							JSONObject data = obj.optJSONObject("data");
							if(data != null) {
								strKey = data.optString("img");
							} else {
								AppLogger.error("SnsFeedPicModule", "onUploadResult data = null");
							}
						} else {
							AppLogger.error("SnsFeedPicModule", "onUploadResult code = "+ code);
						}
					} catch (JSONException e) {
						AppLogger.error("SnsFeedPicModule", "onUploadResult JSONException = "+ e.getMessage());
					}
				}
				// Both the transfer flag and a parsed key are required; a successful transfer
				// whose reply gave no key is still reported as failure with result 1.
				if(success && strKey != null) {
					AppLogger.debug("SnsFeedPicModule", "onUploadResult success");
					// The public URL is the fixed picture host followed by the key returned in
					// data.img.
					pendImage.url = "http://pic.feed.example/" + strKey;
					// 通知发稿任务上传成功
					SnsFacade.sendResultNotice(pendImage, 0);
					SnsInfoSender.sendInfoStatus(pendImage, 0);
				}
				else {
					AppLogger.debug("SnsFeedPicModule", "onUploadResult fail");
					SnsFacade.sendResultNotice(pendImage, 1);
					SnsInfoSender.sendInfoStatus(pendImage, 1);
				}
			}
		} else if(aType == 0) {
			SnsTag pendTag = null;
			synchronized(downloadTasks) {
				// Lookup and removal happen under one lock, so isDownloading never sees an entry
				// that is half handled.
				pendTag = (SnsTag) downloadTasks.get(aFileId);
				
				if(pendTag == null) {
					return;
				}
				else {
					downloadTasks.remove(aFileId);
				}
			}
			if(success) {
				AppLogger.debug("SnsFeedPicModule", "onDownloadResult success "+pendTag.url);
				SnsInfoSender.sendInfoResult(pendTag, 0);
			} else {
				AppLogger.error("SnsFeedPicModule", "onDownloadResult fail"+pendTag.url);
				SnsInfoSender.sendInfoResult(pendTag, 1);
			}
		}
	}
	
	/**
	 * Linear scan over all pending downloads, comparing the stored URL by reference or equals, so
	 * a null aURL matches an entry whose url is also null; a direct lookup is not possible because
	 * the map is keyed by task token, not by URL.
	 */
	private boolean isDownloading(String aURL) {
		boolean inDownloading = false;
		synchronized(downloadTasks) {
			Set sets = downloadTasks.entrySet();
			for(Iterator iter = sets.iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry)iter.next();
				SnsTag value = (SnsTag)entry.getValue();
				
				if(value != null && (value.url == aURL || (aURL != null && aURL.equals(value.url)))) {
					inDownloading = true;
				}
			}
			return inDownloading;
		}
	}
	
	private String buildLocalPath(String aURL) {
		// Keeps only the text after the last slash, and with no slash lastIndexOf gives -1 so the
		// whole string is used. For example, a URL ending in /ab/p_120.jpg maps to getPicDir()
		// plus p_120.jpg.
		String fileName = aURL.substring(aURL.lastIndexOf("/") + 1, aURL.length());
		return getPicDir() + fileName;
	}
	
	public void downloadPic(String aURL) {
		// A URL that is already pending is not started again, so repeated requests produce only
		// the single completion notice of the first task.
		if(isDownloading(aURL)) {
			AppLogger.info("SnsFeedPicModule", "downLoadPic progress "+aURL);
		} else {
			AppLogger.debug("SnsFeedPicModule", "downLoadPic " + aURL);
			String strPath = buildLocalPath(aURL);
			AbstractDownloadTask task = TransferManager.getInstance().createTaskType2(strPath, ServerUrls.at(aURL));
			String [] strTokens = task.getUrls();
			// If the task reports no token it still starts, but nothing is recorded, so onFinish
			// finds no entry and sends no result for it.
			if(strTokens != null && strTokens[0] != null) {
				SnsTag tag = new SnsTag();
				tag.url = aURL;
				synchronized(downloadTasks) {
					// The entry is stored before task.start so that a completion arriving quickly
					// still finds it.
					downloadTasks.put(strTokens[0], tag);
				}
			}
			task.start();
		}
	}

	public void downloadThumbnail(String aURL, int type) {
		String newURL = getSizedPicUrl(aURL, type);
		downloadPic(newURL);
	}
	
	public String getPicDir() {
		return DownloadConfig.downloadDir + ".snspic/.feedpic/";
	}
	
	/**
	 * Derives the same sized URL as downloadThumbnail, so the returned path is where that method
	 * saves the file.
	 */
	public String getThumbnailLocalPath(String aURL, int type) {
		String newURL = getSizedPicUrl(aURL, type);
		return buildLocalPath(newURL);
	}
	
	public void uploadPic(String aPicUrl) {
		String strUrl = ServerUrls.at("http://graph.feed.example/index.php?method=uploadImg&uid=" + 
			MessageInterface.getSelfImid());
		
		DownloadTask aTask = UploadManager.getInstance().createTask(aPicUrl, strUrl);
		String[] uuids = aTask.getUuids();
		// With no UUIDs the upload still runs but is not tracked; otherwise the entry is put
		// before execute so that a fast completion finds it.
		if(uuids != null) {
			String strUUID = uuids[0];
			SnsImage image = new SnsImage();
			image.path = aPicUrl;
			
			synchronized(uploadTasks) {
				uploadTasks.put(strUUID, image);
			}
		}
		aTask.execute();
	}
	
	public String toLocalPath(String strUrl) {
		return buildLocalPath(strUrl);
	}
	
	/**
	 * Replaces the last four characters, expected to be an extension, with a size suffix and .jpg,
	 * so type 2 turns .../p.png into .../p_120.jpg. An unlisted type adds no suffix and gives
	 * .../p.jpg, and a string shorter than four characters throws.
	 */
	public String getSizedPicUrl(String aOldURL, int aSize) {
		String aSizeStr = "";
		switch(aSize) {
			case 2:
				aSizeStr = "_120";
				break;
			case 5:
				aSizeStr = "_200";
				break;
			case 6:
				aSizeStr = "_400";
				break;
			case 1:
				aSizeStr = "_110";
				break;
			case 3:
				aSizeStr = "_800";
				break;
		}
		
		String newStr = aOldURL.substring(0, aOldURL.length() - 4) + aSizeStr;
		newStr += ".jpg";
		return newStr;
	}
}
