/*
 * Keeps each user's SNS background picture: it uploads the local user's new picture, downloads
 * friends' pictures into files named by user id, and records each one through PhotoProvider.
 * Setting one's own picture runs as a chain: setBackPic asks for an upload URL, onGetWebUrl starts
 * the upload, onFinish hands the result to modifyBackPic, and onModifyBackPic stores the record
 * and copies the file. A refresh runs refreshBackPic, then onGetDefaultPicToken, then onGetPic,
 * then one download per changed user ending in onDownloadResult. TransactionManager transactions
 * of types 177 to 180 link each step to the next, and SnsInfoSender reports the outcome.
 */
package com.quararex.tt.sns.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.dataprovider.PhotoProvider;
import com.quararex.tt.download.AbstractDownloadTask;
import com.quararex.tt.download.DownloadConfig;
import com.quararex.tt.download.TransferListener;
import com.quararex.tt.download.UploadManager;
import com.quararex.tt.download.DownloadTask;
import com.quararex.tt.download.ListenerHub;
import com.quararex.tt.download.TransferEventDispatcher;
import com.quararex.tt.download.TransferManager;
import com.quararex.tt.friendmsg.dataprovider.FriendDefaults;
import com.quararex.tt.friendmsg.handler.TransactionListener;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet.AccountNetSender;
import com.quararex.tt.newmessage.packet.PicPacketHandler;
import com.quararex.tt.newmessage.packet2.MessageInfo;
import com.quararex.tt.packet.ContactEntry;
import com.quararex.tt.packet.ItemDetailRecord;
import com.quararex.tt.packet.ItemListRecord;
import com.quararex.tt.packet.RecordEntry;
import com.quararex.tt.packet.StatusReportPacket;
import com.quararex.tt.sns.event.SnsInfoSender;
import com.quararex.tt.service.SessionMaker;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

public class SnsBackPicModule implements TransferListener, TransactionListener {
	private static volatile SnsBackPicModule instance = null;
	/**
	 * Maps each running download's first URL to the record it came from, so onDownloadResult can
	 * find the user; access is guarded by locking on the map itself.
	 */
	private HashMap pendingBackPics = new HashMap();
	private SessionMaker sessionMaker = new SessionMaker();
	/**
	 * Maps the session byte sent with a modify request to its transaction tag; onModifyBackPic
	 * removes the entry when the reply arrives.
	 */
	private HashMap sessionRequests = new HashMap();
	/**
	 * Id of the last upload started; onUploadResult acts only on a finish whose uuid equals it,
	 * and picPath is the file that upload sent.
	 */
	String uploadToken = "";
	String picPath = null;
	/**
	 * getThemeResId stores an index into this array for each user, so the order of the entries
	 * must stay fixed.
	 */
	private int[] themeResIds = { R.drawable.sns_theme_1,
			R.drawable.sns_theme_2, R.drawable.sns_theme_3,
			R.drawable.sns_theme_4, R.drawable.sns_theme_5,
			R.drawable.sns_theme_6, R.drawable.sns_theme_7,
			R.drawable.sns_theme_8, R.drawable.sns_theme_9,
			R.drawable.sns_theme_10 };

	private SnsBackPicModule() {
		TransferEventDispatcher.addListener(this);
		ListenerHub.addListener(this);
	}

	/**
	 * Double-checked locking on the volatile field creates the instance at most once, so the
	 * constructor registers with the two listener hubs only once.
	 */
	public static SnsBackPicModule getInstance() {
		if (instance == null) {
			synchronized (SnsBackPicModule.class) {
				if (instance == null) {
					instance = new SnsBackPicModule();
				}
			}
		}
		return instance;
	}

	private void downloadBackPic(RecordEntry recordEntry) {
		// The record's text is the base URL; the user id, a 640 by 640 jpg size, the client GUID
		// and the record's level as token are appended as query parameters.
		String url = recordEntry.recordText + "&uid="
				+ MessageInterface.getSelfImid() + "&x=640&y=640&type=jpg"
				+ "&guid=" + SndaTTService.msgCenter.getGUID() + "&token="
				+ recordEntry.recordLevel + "&worktype=64";
		AppLogger.debug("SnsBackPicModule", "downLoadBackPic " + url);
		AbstractDownloadTask task = TransferManager.getInstance()
				.createTaskType1(backPicPath(recordEntry.recordId), url);
		// For a download, onFinish passes a value as uuid that is looked up against this key, so
		// the entry is stored before the task starts.
		String[] keys = task.getUrls();
		synchronized (pendingBackPics) {
			pendingBackPics.put(keys[0], recordEntry);
		}
		task.start();
	}

	private void uploadBackPic(String path, String url) {
		AppLogger.debug("SnsBackPicModule", "strPic = " + path + " strUrl = "
				+ url);
		DownloadTask uploadTask = UploadManager.getInstance().createTask(
				MessageInterface.getSelfImid(), 1, 0, path, url, 64, "jpg");
		// Cleared first so that a finish from an earlier upload no longer matches; if the task
		// gives no uuid, the token stays empty and picPath keeps its old value.
		uploadToken = "";
		String[] strtoken = uploadTask.getUuids();
		if (strtoken != null) {
			uploadToken = strtoken[0];
			picPath = path;
		}
		uploadTask.execute();
	}

	private void onUploadResult(String uuid, String url, boolean success,
			int errorCode) {
		if (uploadToken != null) {
			if (uploadToken.equals(uuid)) {
				if (success) {
					// The url reported by the finished upload is the reference sent in the modify
					// request.
					modifyBackPic(url);
				} else {
					AppLogger.error("SnsBackPicModule", "onUpload fail");
					SnsInfoSender.notifyInit(1);
				}
			}
		}
	}

	private void onDownloadResult(String url, boolean success, int errorCode) {
		RecordEntry recordEntry = null;
		synchronized (pendingBackPics) {
			// Removing the entry means each download result is handled once; a key that is not
			// found is ignored.
			recordEntry = (RecordEntry) pendingBackPics.remove(url);
		}
		if (recordEntry != null) {
			if (success) {
				AppLogger.debug("SnsBackPicModule", "onDownloadResult");
				MessageRecord msg = new MessageRecord();
				// The stored photo record uses timestamp as the user id, status as the token and
				// count as the index, the same values onGetDefaultPicToken later compares.
				msg.timestamp = recordEntry.recordId;
				msg.type = 3;
				msg.status = recordEntry.recordLevel;
				msg.count = recordEntry.recordType;
				msg.flag = 8;
				PhotoProvider.addPhoto(TTApp.appContext, msg);
				// Dropping the user's random theme index follows a successful download.
				removeBackPicConfig(msg.timestamp);
				SnsInfoSender.sendUserResult(msg.timestamp, 0);
			} else {
				AppLogger.debug("SnsBackPicModule", "onDownloadResult fail");
				SnsInfoSender.sendUserResult(recordEntry.recordId, 1);
			}
		}
	}

	private void modifyBackPic(String uuid) {
		AppLogger.debug("SnsBackPicModule", "modifyBackPic strToken = " + uuid);
		// Maps a fresh session byte to a new type 178 transaction before sending, so
		// onModifyBackPic can find the transaction from the reply's flag.
		byte sessionID = sessionMaker.getSessionId();
		long tag = TransactionManager.nextTransId();
		TransactionManager.addTransactionWithListener(tag, 178, 0, uuid,
				FriendDefaults.batchSize, this);
		sessionRequests.put(sessionID, tag);
		PicPacketHandler.sendModifyPicExReq(sessionID, (byte) 1, 8, uuid);
	}

	private void removeBackPicConfig(long uId) {
		Context context = TTApp.appContext;
		SharedPreferences preferences = context.getSharedPreferences(
				"SnsBackPicConfig", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.remove(String.valueOf(uId));
		editor.commit();
	}

	@Override
	public void onTransactionResult(long tag, int type, int error, Object data) {
		switch (type) {
		case 177:
			SnsInfoSender.notifyInit(1);
			break;
		case 178:
			SnsInfoSender.notifyInit(1);
			break;
		case 179:
			if (data != null) {
				long[] ids = (long[]) data;
				for (long id : ids) {
					SnsInfoSender.sendUserResult(id, 1);
				}
			}
			break;
		case 180:
			if (data != null) {
				long[] ids = (long[]) data;
				for (long id : ids) {
					SnsInfoSender.sendUserResult(id, 1);
				}
			}
			break;
		}
	}

	public void onModifyBackPic(StatusReportPacket packet) {
		if (!sessionRequests.containsKey(packet.reportFlag)) {
			AppLogger.error("SnsBackPicModule", "onModifyBackPic error trans");
		} else {
			long tag = (Long) sessionRequests.get(packet.reportFlag);
			sessionRequests.remove(packet.reportFlag);
			Object data = TransactionManager.getTransData(tag);
			if (data == null) {
				AppLogger.error("SnsBackPicModule", "onModifyBackPic error obj");
			} else {
				// A reportType of 1 stores the local user's photo record, copies the uploaded file
				// to the user's background path so hasBackPic becomes true, and reports 0.
				if (packet.reportType == 1) {
					MessageRecord msg = new MessageRecord();
					msg.timestamp = MessageInterface.getSelfImid();
					msg.type = 3;
					msg.status = packet.reportCode;
					msg.count = packet.reportLevel;
					msg.flag = (byte) packet.reportValue;
					PhotoProvider.addPhoto(TTApp.appContext, msg);
					removeBackPicConfig(msg.timestamp);
					SystemUtils.copyFileWithDirs(picPath,
							backPicPath(MessageInterface.getSelfImid()));
					SnsInfoSender.notifyInit(0);
				} else {
					AppLogger.error("SnsBackPicModule", "onModifyBackPic error "
							+ packet.reportType);
					SnsInfoSender.notifyInit(1);
				}
			}
		}
	}

	public void onGetDefaultPicToken(ItemListRecord itemRsp) {
		// flagB carries the sequence byte that refreshBackPic mapped to its tag; the 179
		// transaction is finished only while its data, the id array, is still held.
		long tag = TransactionManager.getTypeValue(itemRsp.flagB);
		Object data = TransactionManager.getTransData(tag);
		if (data != null) {
			TransactionManager.finishTransaction(tag, 179);
			TransactionManager.getTransData(itemRsp.flagB);
		}
		// A count of 0, a kind other than 1, or a flagA other than 8 ends here without a new
		// request.
		if (itemRsp.count == 0) {
			AppLogger.debug("SnsBackPicModule", "onGetDefaultPicToken count = 0");
		} else if (itemRsp.kind != 1) {
			AppLogger.error("SnsBackPicModule", "onGetDefaultPicToken fail");
		} else if (itemRsp.flagA != 8) {
			AppLogger.error("SnsBackPicModule",
					"onGetDefaultPicToken !default");
		} else {
			ContactEntry[] entries = itemRsp.items;
			if (entries == null || entries.length == 0) {
				return;
			}
			Vector vector = new Vector();
			for (int i = 0; i < itemRsp.count; ++i) {
				// An entry needs a download when its token or index differs from the user's stored
				// photo, or when the file is missing; for example, the same token and index with
				// no file still counts.
				if (entries[i].entryValue != PhotoProvider.getToken(
						entries[i].userId, entries[i].entryType, (byte) 3)
						|| entries[i].entryType != PhotoProvider
								.getIndexByFlag(entries[i].userId, (byte) 3)
						|| !hasBackPic(entries[i].userId)) {
					vector.add(entries[i]);
				}
			}
			if (vector.size() == 0) {
				AppLogger.debug("SnsBackPicModule",
						"onGetDefaultPicToken update size == 0");
			} else {
				ContactEntry[] tokenEntries = new ContactEntry[vector.size()];
				int i = 0;
				for (ContactEntry contactEntry : (Vector<ContactEntry>) vector) {
					tokenEntries[i] = contactEntry;
					AppLogger.debug("SnsBackPicModule", "TokenItem id = "
							+ contactEntry.userId + " index = "
							+ contactEntry.entryType + " token = "
							+ contactEntry.entryValue);
					++i;
				}
				// The id array moves to a new type 180 transaction whose tag goes out with the
				// info request and comes back as flagB in onGetPic.
				tag = TransactionManager.nextTransId();
				TransactionManager.addTransactionWithListener(tag, 180, 0,
						data, FriendDefaults.batchSize, this);
				PicPacketHandler.sendGetUserInfoReq(29, tokenEntries,
						(int) tag);
			}
		}
	}

	public void onGetPic(ItemDetailRecord itemRsp) {
		AppLogger.debug("SnsBackPicModule", "onGetPic");
		// Ends the 180 transaction before checking the result, then starts one download for each
		// returned record.
		TransactionManager.finishTransaction(itemRsp.flagB, 180);
		if (itemRsp.kind != 1) {
			AppLogger.error("SnsBackPicModule", "onGetUserInfo fail");
		} else {
			RecordEntry[] entries = itemRsp.items;
			if (entries == null || entries.length == 0) {
				return;
			}
			for (int i = 0; i < itemRsp.count; ++i) {
				downloadBackPic(entries[i]);
			}
		}
	}

	public void onGetWebUrl(MessageInfo msgInfo) {
		// The reply's timestamp is the tag of setBackPic's 177 transaction, whose data is the
		// local path; a kind of 1 and a non-blank text, which is the upload URL, start the upload.
		Object data = TransactionManager.getTransData(msgInfo.timestamp);
		if (data != null && data instanceof String) {
			if (msgInfo.kind != 1 || msgInfo.text == null
					|| msgInfo.text.trim().equals("")) {
				AppLogger.error("SnsBackPicModule", "onGetWebUrlRsp fail");
				SnsInfoSender.notifyInit(1);
			} else {
				uploadBackPic((String) data, msgInfo.text);
			}
		} else {
			AppLogger.error("SnsBackPicModule", "onGetWebUrlRsp error obj");
		}
	}

	/**
	 * First step of setting one's own background: the path waits in a type 177 transaction until
	 * onGetWebUrl answers.
	 */
	public void setBackPic(final String path) {
		AppLogger.debug("SnsBackPicModule", "setBackPic " + path);
		long tag = TransactionManager.nextTransId();
		TransactionManager.addTransactionWithListener(tag, 177, 0, path,
				FriendDefaults.batchSize, this);
		AccountNetSender.sendGetWebUrlReq(0, tag);
	}

	/**
	 * True only when the file at backPicPath exists; a SecurityException while checking gives
	 * false.
	 */
	public boolean hasBackPic(long uId) {
		boolean check = false;
		File file = new File(backPicPath(uId));
		try {
			if (file.exists()) {
				check = true;
			}
		} catch (SecurityException e) {
		}
		return check;
	}

	public String backPicPath(long uId) {
		// Relative to DownloadConfig.downloadDir; for example, user 42 gives downloadDir plus
		// ".snspic/.backpic/42.jpg".
		return DownloadConfig.downloadDir + ".snspic/.backpic/" + uId + ".jpg";
	}

	/**
	 * On the first call for a user, a random index from 0 to 9 is drawn and stored, so later calls
	 * return the same drawable; any exception gives 0.
	 */
	public int getThemeResId(long uId) {
		int ret = 0;
		Context context = TTApp.appContext;
		SharedPreferences preferences = context.getSharedPreferences(
				"SnsBackPicConfig", Context.MODE_PRIVATE);
		try {
			// -1 marks a user without a stored theme index
			int picIndex = preferences.getInt(String.valueOf(uId), -1);
			if (picIndex == -1) {
				Random r = new Random();
				picIndex = r.nextInt(themeResIds.length);
				Editor editor = preferences.edit();
				editor.putInt(String.valueOf(uId), picIndex);
				editor.commit();
			}
			ret = themeResIds[picIndex];
		} catch (Exception e) {
		}
		return ret;
	}

	public void refreshBackPic(long uId) {
		AppLogger.debug("SnsBackPicModule", "refreshBackPic uId = " + uId);
		long[] ids = { uId };
		final long tag = TransactionManager.nextTransId();
		byte sessionID = TransactionManager.nextSeq();
		// The sequence byte is mapped to the tag so that onGetDefaultPicToken, which gets the byte
		// back as flagB, can find the 179 transaction.
		TransactionManager.setTypeValue(sessionID, tag);
		TransactionManager.addTransactionWithListener(tag, 179, 0, ids,
				FriendDefaults.batchSize, this);
		PicPacketHandler.sendGetDefaultPicTokenReq(ids, sessionID, (byte) 8);
	}

	@Override
	public void onFinish(int taskType, String uuid, boolean success,
			String url, int errorCode) {
		// Task type 1 is an upload and 0 is a download; other types are ignored.
		if (taskType == 1) {
			onUploadResult(uuid, url, success, errorCode);
		} else if (taskType == 0) {
			onDownloadResult(uuid, success, errorCode);
		}
	}

	@Override
	public void onProgress(String uuid, long current, long total) {
	}

	@Override
	public void onStarted(int taskType, String uuid) {
	}
}
