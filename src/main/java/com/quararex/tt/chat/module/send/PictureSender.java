/*
 * Sends a picture as a chat message. send() first recompresses the image and renames it after a
 * sampled MD5, storing the two MD5 halves as "file1=…&file2=…" in the content. When online, it
 * asks a web service on a separate thread whether the server already has the file, and posts the
 * answer to ChatDispatcher. A MessageWrapper for this message then either dispatches it directly
 * or starts an upload. Missing check or upload URLs are first fetched with a transaction whose
 * MessageInfo reply is matched on taskId and stored in AppSettings. Upload progress and results
 * arrive as RangeInfo and MediaInfo events keyed by picUrl.
 */
package com.quararex.tt.chat.module.send;

import android.os.Bundle;

import com.quararex.tt.chat.module.ChatDispatcher;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatModuleUtil;
import com.quararex.tt.chat.module.ChatViewCallback;
import com.quararex.tt.chat.module.TransactionManager;
import com.quararex.tt.chat.module.bean.MediaInfo;
import com.quararex.tt.chat.module.bean.MessageWrapper;
import com.quararex.tt.chat.module.bean.RangeInfo;
import com.quararex.tt.download.UploadManager;
import com.quararex.tt.download.DownloadTask;
import com.quararex.tt.friendmsg.util.IdGenerator;
import com.quararex.tt.newmessage.dataprovider.ImageLoader;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet.AccountNetSender;
import com.quararex.tt.newmessage.packet2.MessageInfo;
import com.quararex.tt.settings.AppSettings;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.HttpRequestUtil;
import com.quararex.tt.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureSender extends BaseSender {

	/**
	 * This timeout is used when waiting for a web URL or while offline; longTimeout is used for
	 * the dispatch after the picture is known to be on the server.
	 */
	private final int timeout = 30;
	private final int longTimeout = 60;
	private final int retryTimeout = 30;

	/**
	 * The first uuid of the current upload task; MediaInfo and RangeInfo events are matched
	 * against it.
	 */
	private String picUrl;

	public PictureSender(ChatMessage chatItem, ChatViewCallback l) {
		super(chatItem, l);
	}

	/**
	 * Returns the MD5 from SystemUtils.md5 over the sampled blocks, or null when the file is
	 * missing or reading fails.
	 */
	private String calcFileMd5(String strFileFullPath) {
		String result = null;
		RandomAccessFile rafFile = null;
		try {
			File f = new File(strFileFullPath);
			if (f.exists()) {
				long limit = f.length();
				byte[][] bytes = null;
				byte[] tmp = new byte[4];
				// The four bytes are the low 32 bits of the length, least significant first.
				tmp[3] = (byte) ((limit >> 24) & 0xFF);
				tmp[2] = (byte) ((limit >> 16) & 0xFF);
				tmp[1] = (byte) ((limit >> 8) & 0xFF);
				tmp[0] = (byte) ((limit >> 0) & 0xFF);

				rafFile = new RandomAccessFile(f, "r");
				// large files are hashed from four sampled 4 KB blocks plus the length
				if (limit > 4096 * 4) {
					// For a file of 100000 bytes, blocks are read at offsets 0, 25000, 50000 and
					// 95904.
					int mid = (int) limit / 4;
					bytes = new byte[][] { new byte[4096], new byte[4096],
							new byte[4096], new byte[4096], new byte[4] };
					rafFile.seek(0);
					rafFile.read(bytes[0]);
					rafFile.seek(mid);
					rafFile.read(bytes[1]);
					rafFile.seek(mid * 2);
					rafFile.read(bytes[2]);
					rafFile.seek(limit - 4096);
					rafFile.read(bytes[3]);
					bytes[4] = tmp;
				} else {
					// At 16384 bytes or less, the whole file and the length bytes are hashed.
					bytes = new byte[][] { new byte[(int) limit], tmp };
					rafFile.seek(0);
					rafFile.read(bytes[0]);
				}

				result = SystemUtils.md5(bytes);
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "calcFileCustomMd5 fail " + e.getMessage());
		} finally {
			if (rafFile != null) {
				try {
					rafFile.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	private void onUploadResult(String fileId, boolean result, int errorCode) {
		if (result == true) {
			dispatchRequest(longTimeout);
		} else {
			AppLogger.error(TAG, "onUploadResult error errorCode = " + errorCode);
			chatItem.setState(3);
			// Clearing the stored upload URL makes the next attempt fetch it again through
			// sendGetWebUrlReq.
			AppSettings.getInstance().setUploadMsgpicUrl("");
			listener.onCountChanged(2, errorCode);
		}
	}

	/**
	 * Sends a blocking HTTP GET, so it must run off the caller's thread, as checkPicExistInThread
	 * does. It is true only when the response is JSON with result 1; unparsable or missing data
	 * gives false.
	 */
	private boolean isPictureExistInServer(BigInteger file1, BigInteger file2) {
		boolean recvStatus = false;
		long uid = MessageInterface.getSelfImid();
		String strfile1 = String.valueOf(file1);
		String strfile2 = String.valueOf(file2);

		String strGetUrl = "?uid=" + uid + "&file1=" + strfile1 + "&file2="
				+ strfile2 + "&worktype=48";
		String url = AppSettings.getInstance().getCheckMsgpicExistUrl()
				+ strGetUrl;
		AppLogger.debug(TAG,
				"isPictureExistInServerByMd5 URL:" + url);

		String strResponse = HttpRequestUtil.sendGet(url, (String) null);
		AppLogger
				.debug(TAG,
						"isPictureExistInServerByMd5 strResponse:"
								+ strResponse);

		JSONObject JsonBuffer = null;
		try {
			JsonBuffer = new JSONObject(strResponse);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		int res = 0;
		if (JsonBuffer != null) {
			try {
				res = JsonBuffer.getInt("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (1 == res) {
			recvStatus = true;
		}
		return recvStatus;
	}

	private void checkPicExist() {
		String url = AppSettings.getInstance().getCheckMsgpicExistUrl();
		// With no stored check URL, the URL is requested first and the flow resumes in
		// onEvent(MessageInfo) type 2 when the reply's timestamp equals taskId.
		if (url == null || url.trim().equals("")) {
			AppLogger.debug(TAG, "chkToCheckPic get url");

			taskId = TransactionManager.nextTransId();
			TransactionManager.addTrans(taskId, timeout);
			AccountNetSender.sendGetWebUrlReq(2, taskId);
		} else {
			AppLogger.debug(TAG, "chkToCheckPic check pic");
			startCheckThread();
		}
	}

	private void uploadPicIfNeeded() {
		String url = AppSettings.getInstance().getUploadMsgpicUrl();
		// With no stored upload URL, the URL is requested first and the upload resumes in
		// onEvent(MessageInfo) type 1.
		if (url == null || url.trim().equals("")) {
			AppLogger.debug(TAG, "chkToUploadPic get url");

			taskId = TransactionManager.nextTransId();
			TransactionManager.addTrans(taskId, timeout);
			AccountNetSender.sendGetWebUrlReq(1, taskId);
		} else {
			AppLogger.debug(TAG, "chkToUploadPic start upload");
			uploadPic();
		}
	}

	private void uploadPic() {
		String strFileType;
		String fullPath = ChatModuleUtil.buildImagePath(chatItem.getSummary(),
				true);

		try {
			// With no dot, lastIndexOf returns -1, so the whole path becomes the type.
			strFileType = fullPath.substring(fullPath.lastIndexOf(".") + 1,
					fullPath.length());
		} catch (IndexOutOfBoundsException e) {
			AppLogger.error(TAG, "uploadPic getFileType error " + e.getMessage());
			return;
		}
		DownloadTask task = UploadManager.getInstance().createTask(
				MessageInterface.getSelfImid(), 0, 0,
				fullPath,
				AppSettings.getInstance().getUploadMsgpicUrl(), 49,
				strFileType);

		String[] uuids = task.getUuids();
		if (uuids != null) {
			// picUrl must be set before execute() so that the task's first progress and result
			// events can be matched.
			picUrl = uuids[0];
		}
		task.execute();
	}

	private void startCheckThread() {
		new CheckPicThread(PictureSender.this, PictureSender.class
				.getCanonicalName() + "#checkPicExistInThread").start();
	}

	final void checkPicExistInThread() {
		String filename;
		filename = chatItem.getSummary();
		boolean exist = isPictureExistInServer(
				ChatModuleUtil.getHighMd5(filename),
				ChatModuleUtil.getLowMd5(filename));

		// The result goes to ChatDispatcher as message 13 with the keys bExist and mChatItem,
		// instead of touching the listener from this worker thread.
		Bundle b = new Bundle();
		b.putBoolean("bExist", exist);
		b.putSerializable("mChatItem", chatItem);
		ChatDispatcher.sendMessage(13, b);
	}

	@Override
	public boolean send() {
		boolean succ = true;

		// compressPic runs even while offline, so the content already holds the MD5 halves when
		// the message is later resent.
		compressPic();

		if (!MessageInterface.isConnReadyLoose()) {
			chatItem.setState(1);
			// lastModified serves as the upload percentage here; it is reset to 0 before each
			// attempt.
			chatItem.setLastModified(0);
			listener.onStateChanged(true);
			succ = startRequest(timeout);
		} else {
			chatItem.setState(2);
			chatItem.setLastModified(0);
			listener.onStateChanged(true);
			checkPicExist();
		}

		return succ;
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public void init() {
		// An empty content means the summary still holds the source path. The image is stored
		// under a new name: current millis, IdGenerator.next() and the lowercased extension, so
		// "IMG.JPG" ends in ".jpg". A thumbnail and a full copy are made under that name.
		String fullPath = chatItem.getContent();
		if (fullPath == null || fullPath.length() == 0) {
			fullPath = chatItem.getSummary();
			String extName = null;
			try {
				extName = fullPath.substring(fullPath.lastIndexOf("."),
						fullPath.length());
			} catch (IndexOutOfBoundsException e) {
				AppLogger.error(TAG, "getFileType error " + e.getMessage());
			}

			if (extName == null) {
				AppLogger.error(TAG, "strFileType == null");
			} else {
				extName = extName.toLowerCase();
				String name = System.currentTimeMillis() + IdGenerator.next() + extName;
				String dest = ChatModuleUtil.buildImagePath(name, false);
				if (!ImageLoader.compressImageFile(fullPath, dest, 180.0f, 170.0f, 20)) {
					AppLogger.error(TAG, "initChatItem GenThumb fail from " + fullPath
							+ " to " + dest);
				}
				dest = ChatModuleUtil.buildImagePath(name, true);
				if (!SystemUtils.copyFileWithDirs(fullPath, dest)) {
					AppLogger.error(TAG, "initChatItem Copy fail from " + fullPath + " to "
							+ dest);
				}

				chatItem.setSummary(name);
				chatItem.setLastModified(0);
				super.init();
			}
		}
	}

	protected void compressPic() {
		String fullPath = chatItem.getContent();
		// This runs only while the content is empty, and the content is set at the end, so a
		// second send() does not compress again. The full image is compressed into a temp file,
		// then stored, along with its thumbnail, under a name made of the temp file's MD5 and its
		// extension. Afterwards the old files are deleted.
		if (fullPath == null || fullPath.length() == 0) {
			fullPath = chatItem.getSummary();
			final String src = ChatModuleUtil.buildImagePath(fullPath, false);

			String dest = ChatModuleUtil.buildImagePath(fullPath, true);
			String tmp = dest + "_temp";
			if (!ImageLoader.compressImageFile(dest, tmp, 1280.0f, 720.0f, 128)) {
				AppLogger.error(TAG, "compressPic compress error " + dest + " " + tmp);
				return;
			}

			String extName = null;
			try {
				extName = fullPath.substring(fullPath.lastIndexOf("."),
						fullPath.length());
			} catch (IndexOutOfBoundsException e) {
				AppLogger.error(TAG, "compressPic getFileType error " + e.getMessage());
			}

			if (extName == null) {
				AppLogger.error(TAG, "compressPic strFileType == null");
			} else {
				extName = extName.toLowerCase();
				String strFileMd5 = calcFileMd5(tmp);
				if (strFileMd5 == null) {
					AppLogger.error(TAG, "compressPic error md5");
				} else {
					BigInteger file1 = ChatModuleUtil.getHighMd5(strFileMd5);
					if (file1 == null) {
						AppLogger.error(TAG, "compressPic error bigHighMd5 " + file1);
					} else {
						BigInteger file2 = ChatModuleUtil.getLowMd5(strFileMd5);
						if (file2 == null) {
							AppLogger.error(TAG, "compressPic error bigLowMd5 " + file2);
						} else {
							fullPath = strFileMd5 + extName;
							String thumb = ChatModuleUtil.buildImagePath(fullPath, false);
							String pos = ChatModuleUtil.buildImagePath(fullPath, true);

							// Copy and rename failures are only logged; the content and summary
							// are still switched to the MD5 name.
							if (!SystemUtils.copyFileWithDirs(src, thumb)) {
								AppLogger.error(TAG, "compressPic copy error " + src + " "
										+ thumb);
							}
							if (!SystemUtils.renameFile(tmp, pos)) {
								AppLogger.error(TAG, "compressPic rename error " + tmp + " "
										+ pos);
							}

							String content = "file1=" + file1 + "&file2="
									+ file2;
							chatItem.setContent(content);
							chatItem.setSummary(fullPath);

							SystemUtils.deleteFile(src);
							SystemUtils.deleteFile(dest);
						}
					}
				}
			}
		}
	}

	public void onEvent(MediaInfo info) {
		if (info.getUrl() != null && picUrl != null) {
			// Only events with cookie 1 for our upload key are taken as the result. isSuccess is
			// the success flag and getStatus the error code.
			if (info.getUrl().equals(picUrl) && info.getCookie() == 1) {
				onUploadResult(info.getUrl(), info.isSuccess(),
						info.getStatus());
			}
		}
	}

	public void onEvent(RangeInfo info) {
		if (info.getKey() != null && picUrl != null) {
			if (info.getKey().equals(picUrl)) {
				// Progress is start over end times 100; for example, start 512 and end 2048 give
				// 25.
				chatItem.setLastModified((long) ((float)info.getStart() / info
						.getEnd() * 100.0f));
				listener.onStateChanged(false);
			}
		}
	}

	public void onEvent(MessageWrapper wrapper) {
		if (wrapper.getMessage() == chatItem) {
			// An enabled wrapper means no upload is needed, so progress is set to 100 and the
			// message is dispatched; otherwise the upload flow starts.
			if (wrapper.isEnabled()) {
				chatItem.setLastModified(100);
				listener.onStateChanged(false);
				dispatchRequest(longTimeout);
			} else {
				uploadPicIfNeeded();
			}
		}
	}

	public void onEvent(MessageInfo msg) {
		switch (msg.type) {
		// Type 1 is the reply to the upload URL request made with sendGetWebUrlReq(1, …). The
		// stored URL lets later pictures skip the request.
		case 1:
			if (taskId == msg.timestamp) {
				cancelRequest();
				AppSettings.getInstance().setUploadMsgpicUrl(msg.text);
				uploadPic();
			}
			break;
		// Type 2 is the reply to the check URL request made with sendGetWebUrlReq(2, …), after
		// which the lookup thread starts.
		case 2:
			if (taskId == msg.timestamp) {
				cancelRequest();
				AppSettings.getInstance().setCheckMsgpicExistUrl(msg.text);
				startCheckThread();
			}
			break;
		}
	}
}
