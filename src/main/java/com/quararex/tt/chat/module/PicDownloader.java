/*
 * Downloads the picture for one chat message, using fields parsed from the URL in its content. It
 * reports progress and the result to a listener by matching EventBus events against the task's
 * first URL. download registers on the bus, parses file1, file2, token, index and filetype, then
 * builds one of two transfer tasks: a zip for type 258 or an image file otherwise.
 * onEvent(MediaInfo) delivers one result and unregisters; onEvent(RangeInfo) forwards progress.
 */
package com.quararex.tt.chat.module;

import de.greenrobot.event.EventBus;

import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.bean.MediaInfo;
import com.quararex.tt.chat.module.bean.RangeInfo;
import com.quararex.tt.download.AbstractDownloadTask;
import com.quararex.tt.download.TransferManager;
import com.quararex.tt.newmessage.account.CustomEmojiModule;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.math.BigInteger;

public class PicDownloader {

	ChatDownloadListener listener;
	ChatMessage message;
	String downloadKey;
	
	public PicDownloader(ChatMessage msg) {
		message = msg;
	}

	/**
	 * Returns the part before "?" only when splitting gives exactly two pieces: "h/p?file1=1"
	 * gives "h/p", while "h/p?a?b" and "h/p?" give null.
	 */
	private String getBaseUrl(final String url) {
		String baseUrl = null;
		try {
			String[] urlArray = url.split("\\?");
			if (urlArray != null && urlArray.length == 2) {
				baseUrl = urlArray[0];
			}
		} catch (Exception e) {
			baseUrl = null;
		}
		return baseUrl;
	}
	
	public void unregister() {
		EventBus.getDefault().unregister(this);
	}
	
	public void setListener(ChatDownloadListener l) {
		listener = l;
	}

	public void download(boolean thumb) {
		// Registration comes before any parsing, so the object stays on the bus even when parsing
		// fails, until a result event or unregister removes it.
		EventBus.getDefault().register(this);
		int width = 170;
		int height = 180;
		String picUrl = message.getContent();
		String baseUrl = getBaseUrl(picUrl);
		BigInteger file1 = SystemUtils.parseBigInteger(SystemUtils.getQueryParam(
				picUrl, "file1="));
		BigInteger file2 = SystemUtils.parseBigInteger(SystemUtils.getQueryParam(
				picUrl, "file2="));
		String strtoken = SystemUtils.getQueryParam(picUrl, "token=");
		// A missing or non-numeric token leaves 0.
		long token = 0L;
		String strIndex = SystemUtils.getQueryParam(picUrl, "index=");
		String ext = ChatModuleUtil.imageExtension(SystemUtils.getQueryParam(picUrl, "filetype="));
		try {
			token = Long.valueOf(strtoken);
		} catch (Exception e) {
			// ignore
		}

		if (file1 != null && file2 != null && baseUrl != null) {
			// Both ids are written in base 16 and passed through padTo16 before joining; for
			// example, file1 255 contributes "ff" before padding.
			String fileHex = SystemUtils.padTo16(file1.toString(16)) + SystemUtils.padTo16(file2.toString(16));
            // Type 258 downloads a zip into the single-emoji directory from a fixed URL that uses
            // the hex name as its file parameter, with no size values.
            if(message.getType() == 258){
                //如果是增值表情
                String url  = "http://msgpic.example/emojidownload.php?file=" + fileHex;
                AppLogger.debug("ChatPicDownLoader","downloadPic isCustomEmoji url = " + url);
                String localPath = fileHex + ".zip";
                localPath = CustomEmojiModule.getSingleEmojiDir() + localPath;
                AbstractDownloadTask downloadTask = TransferManager.getInstance().createTaskType5(localPath, url);
                String[] secUrls = downloadTask.getUrls();
                // The first URL of the task becomes downloadKey; without it, no event can match
                // and the listener is never called.
                if (secUrls != null && secUrls[0] != null) {
                    downloadKey = secUrls[0];
                }
                downloadTask.start();
            }else{
                String fileName = fileHex + "." + ext;
                fileName = ChatInfoInvoke.getImagePath(fileName, thumb);
                // Non-thumbnail downloads keep 170 by 180; thumbnail downloads use 720 by 1280.
                if (thumb) {
                    width = 720;
                    height = 1280;
                }
                // Type, width and height are joined with no separators, e.g. ext "jpg" at 720 by
                // 1280 gives "&type=jpg7201280".
                String url = baseUrl + "?file1=" + file1 + "&file2=" + file2 + "&type=" + ext + "" + width + "" + height;
                AppLogger.debug("ChatPicDownLoader","downloadPic url = " + url);
                AbstractDownloadTask downloadTask = TransferManager.getInstance()
                        .createTaskWithParams(fileName, url, MessageInterface.getSelfImid(), file1, file2, token, 48, message.getSenderId(),
                                width, height, SndaTTService.msgCenter.getGUID(), strIndex, ext);
                String[] secUrls = downloadTask.getUrls();
                if (secUrls != null && secUrls[0] != null) {
                    downloadKey = secUrls[0];
                }
                downloadTask.start();
            }
		} else {
			// A failed parse starts no transfer, and the listener gets no result.
			AppLogger.error("ChatPicDownLoader", "downloadPic parse error " + picUrl);
		}
	}

	public void onEvent(MediaInfo info) {
		// Only events with cookie 0 whose URL equals downloadKey count; the status value is passed
		// as the result length.
		if (info.getCookie() == 0 && info.getUrl() != null && downloadKey != null) {
			if (info.getUrl().equals(downloadKey) && listener != null) {
				listener.onResult(info.isSuccess(), info.getStatus());
				// A matching event with no listener leaves the object registered.
				unregister();
			}
		}
	}

	public void onEvent(RangeInfo range) {
		// Progress does not unregister; only a matching result event does.
		if (range.getKey() != null && downloadKey != null && range.getKey().equals(downloadKey) && listener != null) {
			listener.onProgress(range.getStart(), range.getEnd());
		}
	}
}
