/*
 * Keeps the local head-picture store (PhotoProvider records plus cached files under getPicDir) in
 * step with the server for the own user and for contacts. Uploads run in three replies, each
 * matched by a key saved before the request: uploadHeadPic keys by session, onGetCgiSvrAddr rekeys
 * by upload file id, onFinish sends the modify request, and onModifyPicEx stores the record and
 * copies the file into the cache. Downloads are keyed by file id in downloadTasks and end in
 * handleDownloadResult. Server pushes and token lists compare stored tokens, default index and
 * file presence, and only changed entries are requested with sendGetUserInfoReq(2, ...).
 */
package com.quararex.tt.friend.dataprovider;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.ChangedUserInfo;
import com.quararex.tt.dataprovider.ContactSummary;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.FriendSndaIdEvent;
import com.quararex.tt.dataprovider.MessageEntry;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.dataprovider.PhotoInfo;
import com.quararex.tt.dataprovider.PhotoProvider;
import com.quararex.tt.download.AbstractDownloadTask;
import com.quararex.tt.download.DownloadConfig;
import com.quararex.tt.download.TransferListener;
import com.quararex.tt.download.UploadManager;
import com.quararex.tt.download.DownloadTask;
import com.quararex.tt.download.ListenerHub;
import com.quararex.tt.download.TransferEventDispatcher;
import com.quararex.tt.download.TransferManager;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;
import com.quararex.tt.packet.ContactEntry;
import com.quararex.tt.packet.EntryListRecord;
import com.quararex.tt.packet.FriendGroupInfo;
import com.quararex.tt.packet.ItemDetailRecord;
import com.quararex.tt.packet.ItemListRecord;
import com.quararex.tt.packet.PresenceEntry;
import com.quararex.tt.packet.RecordEntry;
import com.quararex.tt.packet.SessionInfo;
import com.quararex.tt.packet.StatePacket;
import com.quararex.tt.packet.StatusFlagsPacket;
import com.quararex.tt.packet.StatusReportPacket;
import com.quararex.tt.packet.UserRecord;
import com.quararex.tt.service.SessionMaker;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.service.UserDetailsCenter;
import com.quararex.tt.service.UserDetailsCenter$SendedInfo;
import com.quararex.tt.service.UserDetailsCenter$UploadInfo;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.Vector;

/**
 * Handles head pictures of the own user and of others: upload, download, default choice and
 * deletion. Pending requests sit in maps keyed by a one-byte session or a transfer file id, and
 * transfer results arrive through the TransferListener callbacks once register has run.
 */
public class ListSorter implements TransferListener
{
	private static final String TAG = "MakeFriendDataProvider" ;

	private static final String sPicHeader="jpg";

	/** session制造者，session是消息唯一标志 */
	private SessionMaker sessionMaker = new SessionMaker();
	
	/** 正在下载的图片，按文件id索引 */
	private HashMap downloadTasks = new HashMap();

	/** 等待回应的修改请求，按session索引 **/
	HashMap sentInfoBySession = new HashMap();

	/** 等待获取服务器地址的列表 */
	HashMap pendingUploads = new HashMap();

	/** 等待上传的列表 */
	private HashMap pendingUploadsByFileId = new HashMap();

	/** 等待设置默认图片的hash表 */
	private HashMap defaultPicSessions = new HashMap();

	/** 等待删除图片的hash表 */
	private HashMap delPicSessions = new HashMap();

	/**
	 * Ids of users whose picture list arrived with kind 1 in onGetPicList; the set is
	 * synchronized, so it can be read from other threads without extra locking.
	 */
	private Set albumLoaded = Collections.synchronizedSet(new HashSet());

	/** 等待默认图片url的表 */
	private HashMap pendingDefaultUids = new HashMap();
	
	/**
	 * Arms a timeout for an upload session that waits in pendingUploads for the server address;
	 * the task gets both the session and its own Timer.
	 */
	private void startGetCgiTimeout(byte session)
	{
		Timer timer = new Timer();

		GetCgiTimeoutTask  task = new GetCgiTimeoutTask(this);
		task.type = session;
		task.timer = timer;
		
		// The first run comes 10 seconds after arming and then repeats every 100 seconds.
		timer.schedule(task, 10000, 100000);
	}
	
	/**
	 * Deletes, with notification, each locally stored picture index of the user that is absent
	 * from the first count server entries. Example: local indexes {1,2,5} against entry statuses
	 * {1,5} deletes only index 2.
	 */
	private void deleteMissingIndexes(long userId, int count, PresenceEntry[] entries)
	{
		byte[] byIndexes = PhotoProvider.getIndexes(userId, (byte) 1);

		if (byIndexes != null)
		{
			int nLen = byIndexes.length;

			boolean exist = false;

			for (int i = 0; i < nLen; i++)
			{

				for (int j = 0; j < count; j++)
				{
					if (entries[j].status == byIndexes[i])
					{
						exist = true;
						break;
					}
				}

				// exist is reset after a match so the next stored index starts its scan as not
				// found.
				if (exist==false)
				{
					deleteHeadPic(userId, byIndexes[i], true);
				}
				else
				{
					exist = false;
				}
				
			}
		}		
	}
	
	/**
	 * Reports the end of a download as event 63 when the picture's index is the user's current
	 * default and as 62 otherwise, with status 0 on success and 1 on failure.
	 */
	private void handleDownloadResult(FriendRecord record, boolean bSucc, int errorCode)
	{
		if (record.state == PhotoProvider.getIndexByFlag(record.sndaId, (byte) 1))
		{
			if (bSucc)
			{
				DataCenter.notifyDataChange(63, 0, photoResult(record.sndaId));
			}
			else
			{
				DataCenter.notifyDataChange(63, 1, photoResult(record.sndaId));

				AppLogger.error(TAG, "download failed uid = " + record.sndaId + " errorCode = " + errorCode);
			}
		}
		else
		{
			if (bSucc)
			{
				DataCenter.notifyDataChange(62, 0, photoResult(record.sndaId));
			}
			else
			{
				DataCenter.notifyDataChange(62, 1, photoResult(record.sndaId));
			}
		}
	}

	/**
	 * Called from onFinish once an upload returns its token, which arrives here as strInfo; it
	 * sends the modify request that registers the uploaded picture, and the reply is handled in
	 * onModifyPicEx.
	 */
	private void sendModifyPicEx(String strInfo, UserDetailsCenter$UploadInfo uploadInfo)
	{
		String strPath = uploadInfo.m_strPicPath;
		byte byIndex = uploadInfo.m_byIndex;
		boolean bDefault = uploadInfo.m_bDefault;

		// A picture not requested as default still becomes default when the own user has no stored
		// indexes, when it replaces the current default index, or when there is no default; (byte)
		// 0xFF equals -1, the value used elsewhere for "no default".
		if (bDefault == false)
		{

			byte[] byIndexes = PhotoProvider.getIndexes(SndaTTService.msgCenter.getSndaId(),
					(byte) 1);

			if (byIndexes == null || byIndexes.length == 0)
			{
				bDefault = true;
			}
			else
			{
				if (byIndex == PhotoProvider.getIndexByFlag(SndaTTService.msgCenter.getSndaId(),
						(byte) 1)
						|| PhotoProvider.getIndexByFlag(SndaTTService.msgCenter.getSndaId(),
								(byte) 1) == (byte) 0xFF)
				{
					bDefault = true;
				}
			}
		}

		byte bySession = sessionMaker.getSessionId();

		UserDetailsCenter$SendedInfo sendedInfo = new UserDetailsCenter$SendedInfo();
		sendedInfo.m_bySid = bySession;
		// Up to 128 characters are kept as they are; a longer string is cut to its first 127
		// characters.
		if (strInfo.length() <= 128)
		{
			sendedInfo.m_strInfo = strInfo;
		}
		else
		{
			sendedInfo.m_strInfo = strInfo.substring(0, 127);
		}
		sendedInfo.m_strPath = strPath;
		sendedInfo.m_bDefault = bDefault;

		AppLogger.debug(TAG, "modifyPicEx bySid = " + bySession);

		// Mode 0x02 asks the server to make the picture default and 0x00 adds it as an ordinary
		// one.
		if (bDefault)
		{
			SndaTTService.mfNetCenter.sendModifyPicExReq(bySession, byIndex, (byte) 0x02,
					sendedInfo.m_strInfo);
		}
		else
		{
			SndaTTService.mfNetCenter.sendModifyPicExReq(bySession, byIndex, (byte) 0x00,
					sendedInfo.m_strInfo);
		}

		// The sent info is kept under the session so onModifyPicEx can recover the local file path
		// and the token string.
		sentInfoBySession.put(bySession, sendedInfo);

		// timer
		startModifyPicTimeout(bySession);
	}
	
	/**
	 * Same schedule as startGetCgiTimeout, but for a session waiting in sentInfoBySession for the
	 * modify reply.
	 */
	private void startModifyPicTimeout(byte session)
	{
		Timer timer = new Timer();
		ModifyPicTimeoutTask  task = new ModifyPicTimeoutTask(this);
		task.type = session;
		task.timer = timer;
		
		timer.schedule(task, 10000, 100000);
	}
	/**
	 * Removes the stored record and both cached files, normal and HD, for one picture index.
	 */
	private void deleteHeadPic(long userId, byte index, boolean bNotify)
	{
		AppLogger.debug(TAG, "delHeadPic id = " + userId + " index = " + (int)index);

		PhotoProvider.delUserPic(TTApp.appContext, userId, index, (byte) 1);

		SystemUtils.deleteFile(getPicPath(userId, index));
		SystemUtils.deleteFile(getHdPicPath(userId, index));

		// Callers that delete in bulk pass false and get no event 58.
		if (bNotify == false)
		{
			return;
		}
		
		MessageEntry entry = new MessageEntry();
		entry.time = userId;
		entry.flag = index;
		
		DataCenter.notifyDataChange(58, 0, userEvent(entry.time));
	}

	private void handleToken(FriendGroupInfo info)
	{

	}

	/**
	 * Reply to setDefaultPhoto: success needs reportType 1 and picture flag 2; every path, success
	 * or failure, drops the session from defaultPicSessions.
	 */
	private void handleSetDefPic(StatusReportPacket report)
	{
		AppLogger.debug(TAG, "onSetDefPic Id = " + report.reportId + " result = "
				+ report.reportType + " index = " + report.reportLevel + " picflag = "
				+ report.reportValue + " token = " + report.reportCode + " session = " + report.reportFlag);

		long lSndaId = SndaTTService.msgCenter.getSndaId();

		MessageRecord defInfo = PhotoProvider.getPhoto(lSndaId, report.reportLevel,
				(byte) 1);

		if (report.reportType != 1)
		{
			AppLogger.error(TAG, "onSetDefPic !RESULT_SUCC");

			// 设置失败
			DataCenter.notifyDataChange(60, 1, changedUser(lSndaId));

			defaultPicSessions.remove(report.reportFlag);
			
			return;
		}

		if (report.reportValue != 2)
		{
			AppLogger.error(TAG, "onSetDefPic !default");

			// 设置失败
			DataCenter.notifyDataChange(60, 1, changedUser(lSndaId));

			defaultPicSessions.remove(report.reportFlag);
			
			return;
		}

		// 将原来的默认图置为过渡标记
		MessageRecord oldDefInfo = PhotoProvider.getPhoto(lSndaId, PhotoProvider.getIndexByFlag(lSndaId,
				(byte) 1), (byte) 1);

		if (oldDefInfo != null)
		{
			oldDefInfo.flag = 0;
			PhotoProvider.addPhoto(TTApp.appContext, oldDefInfo);
		}

		// 设置成功
		defInfo.flag = 2;
		// The reply's token is stored on the new default record, so later token comparisons see it
		// as up to date.
		defInfo.status = report.reportCode;
		PhotoProvider.addPhoto(TTApp.appContext, defInfo);

		DataCenter.notifyDataChange(60, 0, changedUser(lSndaId));

		defaultPicSessions.remove(report.reportFlag);
		
	}

	/**
	 * Applies picture info returned for a type-2 user-info request: each item carries user id,
	 * index, token and URL.
	 */
	private void handleGetPic(ItemDetailRecord record)
	{
		AppLogger.debug(TAG, "onGetPic");

		if (record.kind != 1)
		{
			AppLogger.error(TAG, "onGetPic fail");
			return;
		}

		RecordEntry[] items = record.items;
		for (int i = 0; i < record.count; i++)
		{
			// An item whose token and URL both equal the stored ones is skipped, so its cached
			// files are kept and nothing is downloaded.
			if (items[i].recordLevel == PhotoProvider.getToken(items[i].recordId,
					items[i].recordType, (byte) 1)
					&& items[i].recordText.equals(PhotoProvider.getPhotoUri(
							items[i].recordId, items[i].recordType,
							(byte) 1)))
			{
				continue;
			}

			MessageRecord defInfo = PhotoProvider.getPhoto(items[i].recordId,
					items[i].recordType, (byte) 1);

			if (defInfo == null)
			{
				defInfo = new MessageRecord();
			}

			defInfo.timestamp = items[i].recordId;
			defInfo.status = items[i].recordLevel;
			defInfo.count = items[i].recordType;
			defInfo.content = items[i].recordText;
			defInfo.type = 1;

			PhotoProvider.addPhoto(TTApp.appContext, defInfo);

			// 当token不同时删除本地图片缓存
			SystemUtils.deleteFile(getPicPath(items[i].recordId, items[i].recordType));
			SystemUtils.deleteFile(getHdPicPath(items[i].recordId, items[i].recordType));

			// isDefault only turns true for a default-flagged record whose user id is listed in
			// pendingDefaultUids; the id is removed at the same time, so the HD download is chosen
			// for it just once.
			boolean isDefault = false;
			
			// 只是要抹掉
			synchronized(pendingDefaultUids)
			{
				// defInfo.timestamp holds the user id and autoboxes to a Long for the map lookup.
				if (defInfo.flag == 2)
				{
					if (pendingDefaultUids.containsKey(defInfo.timestamp))
					{
						pendingDefaultUids.remove(defInfo.timestamp);
						isDefault = true;							
					}								
				}								
			}	
			
			// 默认图片
			downloadHeadPic(defInfo.timestamp, defInfo.content, (byte) defInfo.count, isDefault);

		}
	}

	/**
	 * Session level 2 is a change of default picture and 12 a change of another picture; other
	 * levels are ignored.
	 */
	private void handlePicChange(SessionInfo info)
	{
		AppLogger.debug(TAG, "onPicChange");

		switch (info.sessionLevel)
		{
		case 2:
			onDefaultPicChange(info);
			break;
		case 12:
			onUnDefaultPicChange(info);
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the default flag from the stored default index to info.sessionType, then decides
	 * whether the server must be asked for the picture.
	 */
	private void applyDefaultPicInfo(SessionInfo info)
	{
		AppLogger.debug(TAG, "setDefPicInfo");
		
		// 修改用户资料
		long lId = info.sessionId;

		byte byOldIndex = PhotoProvider.getIndexByFlag(info.sessionId, (byte) 1);

		byte byNewIndex = info.sessionType;

		MessageRecord oldDefInfo = PhotoProvider
				.getPhoto(lId, byOldIndex, (byte) 1);

		MessageRecord newDefInfo = PhotoProvider
				.getPhoto(lId, byNewIndex, (byte) 1);

		// Without a record for the old default there is nothing to move, so the picture info is
		// requested instead.
		if (oldDefInfo == null)
		{
			AppLogger.debug(TAG, "oldDefInfo null");
			requestUserPicInfo(info);
		}
		else
		{
			if (newDefInfo != null)
			{
				newDefInfo.flag = 2;
			}
			else
			{
				newDefInfo = new MessageRecord();
				newDefInfo.count = info.sessionType;
				newDefInfo.flag = 2;
				newDefInfo.status = 0;
				newDefInfo.timestamp = info.sessionId;
				newDefInfo.type = 1;
			}

			// The old record is cleared before the new one is saved, so at most these two records
			// change their flag.
			oldDefInfo.flag = 0;
			PhotoProvider.addPhoto(TTApp.appContext, oldDefInfo);

			PhotoProvider.addPhoto(TTApp.appContext, newDefInfo);
			
			// 没有默认图片，或者token不正确
			if (newDefInfo.status != info.sessionFlags
					|| newDefInfo.content == null
					|| newDefInfo.content.equals("")
					|| !SndaTTService.userDetailsCenter.isUserPicExist(newDefInfo.timestamp, (byte)(newDefInfo.count)))
			{
				requestUserPicInfo(info);
			}
			else
			{
				DataCenter.notifyDataChange(63, 0, photoResult(newDefInfo.timestamp));
			}
		}
	}

	/**
	 * Requests one picture's info (user, index, token); the reply reaches handleGetPic through
	 * onGetUserInfo.
	 */
	private void requestUserPicInfo(SessionInfo info)
	{
		AppLogger.debug(TAG, "getUserPicInfo");
		
		ContactEntry[] items = new ContactEntry[1];
		items[0] = new ContactEntry();
		items[0].userId = info.sessionId;
		items[0].entryType = info.sessionType;
		items[0].entryValue = info.sessionFlags;

		SndaTTService.mfNetCenter.sendGetUserInfoReq(2, items);
	}

	/**
	 * Returns "" when the user has no default index (-1); otherwise the normal-size cache path,
	 * whether or not the file exists.
	 */
	public String getDefaultPicPath(long userId)
	{
		byte byIndex = PhotoProvider.getIndexByFlag(userId, (byte) 1);
		return byIndex != -1 ? getPicPath(userId, byIndex) : "";
	}

	/**
	 * The file name is the MD5 hex of the decimal user id plus the index, e.g. index 3 gives
	 * "<md5>_3.jpg"; a negative byte index keeps its minus sign.
	 */
	public String getPicPath(long userId, byte index)
	{
		String strPath = SystemUtils.md5Hex(String.valueOf(userId));
		return getPicDir() + strPath + "_" + index + ".jpg";
	}


	/**
	 * Must be called before transfers start, or onFinish never sees their results and the pending
	 * maps keep their entries.
	 */
	public void register()
	{
		TransferEventDispatcher.addListener(this);
		ListenerHub.addListener(this);
	}


	/**
	 * Only a result of 1 with group flag 2 reaches handleToken.
	 */
	public void onGetToken(FriendGroupInfo info)
	{
		AppLogger.debug(TAG, "onGetToken");

		if (info.groupType != 1)
		{
			AppLogger.error(TAG, "onGetToken fail");
			return;
		}

		switch (info.groupFlags)
		{

		case 2:
			handleToken(info);
			break;
		default:
			break;
		}
	}


	/**
	 * Replies to both setDefaultPhoto and the upload path share this callback; the session in
	 * reportFlag decides which one it is.
	 */
	public void onModifyPicEx(StatusReportPacket report)
	{
		AppLogger.debug(TAG, "onModifyPicEx");

		// Sessions from setDefaultPhoto are checked first, since they have no entry in
		// sentInfoBySession.
		if (defaultPicSessions.containsKey(report.reportFlag))
		{
			handleSetDefPic(report);
		}
		else
		{

			UserDetailsCenter$SendedInfo sendedInfo = (UserDetailsCenter$SendedInfo)sentInfoBySession.get(report.reportFlag);

			if (sendedInfo == null)
			{
				AppLogger.error(TAG, "onModifyPicEx error session = " + report.reportFlag);

				return;
			}

			// The new record takes user id, index, token and flag from the reply; its URL is the
			// token string that was sent.
			MessageRecord info = new MessageRecord();
			info.timestamp = report.reportId;
			info.content = sendedInfo.m_strInfo;
			info.count = report.reportLevel;
			info.status = report.reportCode;
			info.flag = (byte) report.reportValue;
			info.type = 1;

			// On failure the session is dropped and event 59 carries status 7 with the record
			// built above.
			if (report.reportType != 1)
			{
				AppLogger.error(TAG, "onModifyPicEx fail");

				sentInfoBySession.remove(report.reportFlag);

				DataCenter.notifyDataChange(59, 7, info);

				return;
			}

			// 若是默认图
			if (info.flag == 2)
			{

				long lSndaId = SndaTTService.msgCenter.getSndaId();

				// 修改默认图标记
				byte byOldIndex = PhotoProvider.getIndexByFlag(lSndaId,
						(byte) 1);
				AppLogger.debug(TAG, "byOldDefIndex = "
						+ byOldIndex);

				// The old default is cleared only when it is a different index and one exists (-1
				// means none).
				if (byOldIndex != info.count && byOldIndex != (byte) -1)
				{
					MessageRecord oldDefInfo = PhotoProvider.getPhoto(
							lSndaId,
							 byOldIndex,(byte) 1
							);

					if (oldDefInfo != null)
					{
						oldDefInfo.flag = 0;
						PhotoProvider.addPhoto(TTApp.appContext, oldDefInfo);
					}
				}

			}

			// The uploaded file is copied to both the normal and HD cache paths, so hasPic and
			// hasHdPic report the picture without a download.
			PhotoProvider.addPhoto(TTApp.appContext, info);

			SystemUtils.copyFileWithDirs(sendedInfo.m_strPath, getPicPath(SndaTTService.msgCenter.getSndaId(), report.reportLevel));
			SystemUtils.copyFileWithDirs(sendedInfo.m_strPath, getHdPicPath(SndaTTService.msgCenter.getSndaId(), report.reportLevel));

			DataCenter.notifyDataChange(59, 0, changedUser(info.timestamp));
			// 移除临时缓存
			sentInfoBySession.remove(report.reportFlag);
		}
	}


	/**
	 * The reply's session is cast to byte so its boxed key is a Byte, like the keys put by
	 * sendModifyPicEx; a boxed Integer would never match.
	 */
	public void onModifySign(StatePacket state)
	{
		AppLogger.debug(TAG, "onModifySign");

		UserDetailsCenter$SendedInfo modifyedSign = (UserDetailsCenter$SendedInfo)sentInfoBySession.get((byte)state.stateFlag);

		if (modifyedSign == null)
		{
			AppLogger.error(TAG, "onModifyUserSign error session = " + state.stateFlag);

			return;
		}

		if (state.stateType != 1)
		{
			AppLogger.error(TAG, "onModifyUserSign fail");

			sentInfoBySession.remove((byte)state.stateFlag);

			DataCenter.notifyDataChange(57, 1, modifyedSign.m_strInfo);
			return;
		}

		DataCenter.notifyDataChange(57, 0, modifyedSign.m_strInfo);

		sentInfoBySession.remove((byte)state.stateFlag);
	}


	/**
	 * Only levels 2 and 12 are passed on; handlePicChange splits them again.
	 */
	public void onUserInfoChange(SessionInfo info)
	{
		AppLogger.debug(TAG, "onUserInfoChange");

		switch (info.sessionLevel)
		{

		case 2:
		case 12:
			handlePicChange(info);
			break;
		default:
			break;
		}
	}


	/**
	 * Reply to deletePhoto; a session not found in delPicSessions is logged and ignored.
	 */
	public void onDelHeadPic(StatusFlagsPacket status)
	{
		AppLogger.debug(TAG, "onDelHeadPic");

		if (delPicSessions.get(status.statusC) == null)
		{
			AppLogger.error(TAG, "onDelHeadPic error session");
			
			return;
		}

		// On failure event 58 carries status 1 and the own user id; local files stay untouched.
		if (status.statusA != 1)
		{
			AppLogger.error(TAG, "onDelHeadPic fail");

			MessageEntry info = new MessageEntry();			
			info.time = SndaTTService.msgCenter.getSndaId();
			info.flag = status.statusB;

			delPicSessions.remove(status.statusC);

			DataCenter.notifyDataChange(58, 1, userEvent(info.time));

			return;
		}

		deleteHeadPic(status.statusId, status.statusB, true);
		
		delPicSessions.remove(status.statusC);
	}


	/**
	 * Second step of an upload: the reply's flag holds the session from uploadHeadPic, and its
	 * content is the server address the upload task is created with.
	 */
	public void onGetCgiSvrAddr(UserRecord record)
	{
		AppLogger.debug(TAG, "onGetCgiSvrAddr addr = " + record.content);


		byte bySession = (byte)record.flag;

		UserDetailsCenter$UploadInfo info = (UserDetailsCenter$UploadInfo)pendingUploads.get(bySession);

		if (info == null)
		{
			AppLogger.error(TAG, "onGetCgiSvrAddr error info");
			
			return;
		}

		// A failed result or an empty address ends the upload with event 59, status 4.
		if (record.type != 1 || record.content == null
				|| record.content.equals(""))
		{
			AppLogger.error(TAG, "onGetCgiSvrAddr fail");

			DataCenter.notifyDataChange(59, 4, info);

			// 移除临时缓存
			pendingUploads.remove(bySession);

			return;
		}

		String strPicPath = info.m_strPicPath;
		if (strPicPath == null || strPicPath.equals(""))
		{
			AppLogger.error(TAG,
					"HeadPic null");
		}

		// The upload task is created with 32 and the "jpg" type used by downloads as well.
		DownloadTask task = UploadManager.getInstance().createTask(
				SndaTTService.msgCenter.getSndaId(), info.m_byIndex, 0, strPicPath, record.content, 32, sPicHeader);
		
		String[] uuids = task.getUuids();
		// The pending info is moved to pendingUploadsByFileId under the first file id only when
		// the task reports ids; onFinish looks it up by that id.
		if (uuids != null)
		{
			String uuid = uuids[0];
			pendingUploadsByFileId.put(uuid, info);

			// 移除临时缓存
			pendingUploads.remove(bySession);
		}

		task.execute();
				
	}

	/**
	 * Handles default-picture tokens for a batch of contacts: a result other than kind 1, a flag
	 * other than 2 or an empty list is ignored.
	 */
	public void onGetDefaultPicToken(ItemListRecord list)
	{
		if (list.count == 0)
		{
			AppLogger.error(TAG,"onGetDefaultPicToken count = 0");
			return;
		}

		if (list.kind != 1)
		{
			AppLogger.error(TAG, "onGetDefaultPicToken fail");
			return;
		}

		if (list.flagA != 2)
		{
			AppLogger.error(TAG, "onGetDefaultPicToken !default");
			return;
		}

		ContactEntry[] tokenItems = list.items;

		Vector itemsBuf = new Vector();

		// A contact is requested again unless token, default index and cached file all match; for
		// each one requested, the default flag moves locally at once to the new index with an
		// empty record.
		for (int i = 0; i < list.count; i++)
		{

			// 联系人默认图未变化，就不需要请求
			if (tokenItems[i].entryValue == PhotoProvider.getToken(tokenItems[i].userId, tokenItems[i].entryType,
					(byte) 1)
					&& tokenItems[i].entryType == PhotoProvider.getIndexByFlag(tokenItems[i].userId,
							(byte) 1)
					&& hasPic(tokenItems[i].userId, tokenItems[i].entryType))
			{
				continue;
			}

			itemsBuf.add(tokenItems[i]);

			// 删除原有默认图标记
			byte byOldIndex = PhotoProvider.getIndexByFlag(tokenItems[i].userId,
					(byte) 1);

			// -1 means the contact has no stored default to clear.
			if (byOldIndex != (byte)(-1))
			{
				MessageRecord oldDefInfo = PhotoProvider.getPhoto(tokenItems[i].userId,
						 byOldIndex,(byte) 1);

				if (oldDefInfo != null)
				{
					oldDefInfo.flag = 0;
					PhotoProvider.addPhoto(TTApp.appContext, oldDefInfo);
				}
			}

			MessageRecord defInfo = new MessageRecord();
			defInfo.timestamp = tokenItems[i].userId;
			defInfo.count = tokenItems[i].entryType;
			defInfo.flag = 2;
			defInfo.type = 1;

			PhotoProvider.addPhoto(TTApp.appContext, defInfo);
		}

		if (itemsBuf.size() <= 0)
		{
			AppLogger.debug(TAG, "getUserPicURL size <= 0");
			return;
		}

		// Copies the collected Vector into the array that sendGetUserInfoReq takes.
		int i = 0;
		ContactEntry[] requestItems = new ContactEntry[itemsBuf.size()];

		for (Iterator iter = itemsBuf.iterator(); iter
				.hasNext();)
		{
			ContactEntry element = (ContactEntry) iter
					.next();
			requestItems[i] = element;

			AppLogger.debug(TAG, "TokenItem id = " + element.userId
					+ " index = " + element.entryType + " token = "
					+ element.entryValue);

			i++;
		}


		SndaTTService.mfNetCenter.sendGetUserInfoReq(2, requestItems);
	}

	/**
	 * Handles a user's full picture list: after it, the album counts as loaded and local indexes
	 * missing from it are deleted.
	 */
	public void onGetPicList(EntryListRecord list)
	{
		if (list.kind != 1)
		{
			AppLogger.error(TAG, "onGetPicList fail");
			return;
		}

		albumLoaded.add(list.timestamp);

		// 删除多余图标
		deleteMissingIndexes(list.timestamp, list.count, list.entries);

		long lUserId = list.timestamp;
		Vector itemsBuf = new Vector();
		PresenceEntry[] tokenItems = list.entries;

		// An entry is requested when its token differs from the stored one or its normal-size file
		// is missing.
		for (int i = 0; i < list.count; i++)
		{
			if (tokenItems[i].flags != PhotoProvider.getToken(lUserId,
					tokenItems[i].status, (byte) 1)|| !hasPic(lUserId, tokenItems[i].status))
			{
				ContactEntry item = new ContactEntry();
				item.userId = lUserId;
				item.entryValue = tokenItems[i].flags;
				item.entryType = tokenItems[i].status;
				itemsBuf.add(item);
			}
		}

		if (itemsBuf.size() <= 0)
		{
			AppLogger.debug(TAG, "onGetPicList size <= 0");
			return;
		}

		int i = 0;
		ContactEntry[] requestItems = new ContactEntry[itemsBuf.size()];

		for (Iterator iter = itemsBuf.iterator(); iter
				.hasNext();)
		{
			ContactEntry element = (ContactEntry) iter
					.next();
			requestItems[i] = element;

			AppLogger.debug(TAG, "TokenItem id = " + element.userId
					+ " index = " + element.entryType + " token = "
					+ element.entryValue);

			i++;
		}

		SndaTTService.mfNetCenter.sendGetUserInfoReq(2, requestItems);
	}


	/**
	 * Only picture info (flag 2) is handled; other kinds are ignored.
	 */
	public void onGetUserInfo(ItemDetailRecord record)
	{
		AppLogger.debug(TAG, "onGetUserInfo");

		if (record.kind != 1)
		{
			AppLogger.error(TAG, "onGetUserInfo fail");
			return;
		}

		switch (record.flagA)
		{
		
		case 2:
			handleGetPic(record);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for default-picture tokens in batches of at most 128 ids; nothing is sent while chat is
	 * not ready. Example: 300 ids go out as 128, 128 and 44.
	 */
	public void requestDefaultPicTokens(long[] defaultTokenReqs)
	{

		AppLogger.debug(TAG, "getUserDefPic size = " + defaultTokenReqs.length);	
		
		if (!MakeFriendAccountFacade.isChatReady())
		{
			return;
		}

		int nRemain = defaultTokenReqs.length;
		int nPos = 0;

		int nCount = 0;

		long[] requestIds = null;

		// 每次请求最多128个
		while (nRemain > 0)
		{
			// nPos runs over the whole input across batches, so each id is sent once and in order.
			if (nRemain > 128)
			{
				nCount = 128;
				nRemain -= 128;
			}
			else
			{
				nCount = nRemain;
				nRemain = 0;
			}

			requestIds = new long[nCount];

			for (int i = 0; i < nCount; i++)
			{
				requestIds[i] = defaultTokenReqs[nPos];
				nPos++;
			}


			SndaTTService.mfNetCenter.sendGetDefaultPicTokenReq(requestIds);
		}
	}

	/**
	 * Scans all running downloads under the map's lock; a download matches only with the same
	 * user, index and size, so the normal and HD versions of one picture can run at the same time.
	 */
	public boolean isDownloading(long sndaId, byte indexFlag, boolean bDefault)
	{
		boolean isDownloading = false;

		synchronized (downloadTasks)
		{
			Set entrys = downloadTasks.entrySet();

			for (Iterator iterator = entrys.iterator(); iterator.hasNext();)
			{
				Map.Entry e = (Map.Entry) iterator.next();

				FriendRecord buddy = (FriendRecord) e.getValue();
				
				// 同一好友，同一表情位置，相同的是默认图或是非默认图
				if (buddy.sndaId == sndaId
						&& buddy.state == indexFlag
						&& buddy.isRead == bDefault)
				{
					isDownloading = true;
					break;
				}
			}
		}

		return isDownloading;
	}


	public boolean downloadHeadPic(long strUserId, String strPicUrl, byte bIndex, boolean bDefault)
	{
		AppLogger.info(TAG, "downLoadHeadPic strUserId = " + strUserId + " strPicUrl = " + strPicUrl);

		if(strPicUrl == null || strPicUrl.trim().equals("") || strUserId == 0)
		{
			return false;
		}
		
		if (isDownloading(strUserId, bIndex, bDefault))
		{
			AppLogger.warn(TAG, "isDownLoading");

			return false;
		}

		String strURL = null;
		// Default pictures are fetched at 640x640 into the HD path and others at 100x100 into the
		// normal path.
		if (bDefault)
		{
			strURL = strPicUrl + "&uid=" + SndaTTService.msgCenter.getSndaId() + "&x=640" + "&y=640" + "&type="
					+ "jpg" + "&guid=" + SndaTTService.msgCenter.getGUID() + "&worktype=32";
		}
		else
		{
			strURL = strPicUrl + "&uid=" + SndaTTService.msgCenter.getSndaId() + "&x=100" + "&y=100" + "&type="
					+ "jpg" + "&guid=" + SndaTTService.msgCenter.getGUID() + "&worktype=32";
		}
		
		AppLogger.debug(TAG, "strURL = " + strURL);
		if (strPicUrl.indexOf("http://") == -1) {
			AppLogger.warn(TAG, "error strURL");
			return false;
		}
		AbstractDownloadTask task;
		if (bDefault)
		{
			task = TransferManager.getInstance().createTaskType1(getHdPicPath(strUserId, bIndex), strURL);
		} 
		else 
		{
			task = TransferManager.getInstance().createTaskType1(getPicPath(strUserId, bIndex), strURL);
		}

		// The first URL of the task is the key onFinish receives as its file id.
		String[] uuids = task.getUrls();

		FriendRecord record = new FriendRecord();

		record.name = strURL;
		record.sndaId = strUserId;
		record.state = bIndex;
		record.isRead = bDefault;

		// The record is stored before start so a fast finish callback finds it.
		synchronized (downloadTasks)
		{
			downloadTasks.put(uuids[0], record);
		}

		task.start();

		return true;
	}


	/**
	 * First step of an upload; it returns true once the server-address request is sent, and the
	 * upload's result arrives later through events.
	 */
	public boolean uploadHeadPic(String strPicPath, byte byIndex, boolean bDefault)
	{
		AppLogger.debug(TAG, "uploadHeadPicIndex pic = " + strPicPath
				+ " index = " + byIndex + " default = " + bDefault);

		UserDetailsCenter$UploadInfo sendedInfo = new UserDetailsCenter$UploadInfo();
		sendedInfo.m_bDefault = bDefault;
		sendedInfo.m_byIndex = byIndex;
		sendedInfo.m_strPicPath = strPicPath;

		boolean bSucc = true;
		
		// 判断文件是否存在
		File fPicPath = new File(strPicPath);
		// A missing file ends with event 59, status 1, and a file under 2048 bytes with status 3;
		// neither creates a session.
		if (!fPicPath.exists())
		{

			// 通知结果
			DataCenter.notifyDataChange(59, 1, sendedInfo);

			return false;
		}
		else if (fPicPath.length() < 2 * 1024)
		{
			AppLogger.error(TAG, "HeadPic too small");

			// 通知结果
			DataCenter.notifyDataChange(59, 3, sendedInfo);

			return false;
		}

		if (strPicPath == null || strPicPath.trim().equals(""))
		{
			AppLogger.error(TAG,
					"HeadPic null");

			return false;
		}

		// 生成session
		byte session = sessionMaker.getSessionId();
		
		// 增加请求队列
		pendingUploads.put(session, sendedInfo);

		// The session is stored before the request goes out, so the reply in onGetCgiSvrAddr can
		// always find it.
		startGetCgiTimeout(session);
		
		SndaTTService.mfNetCenter.sendGetCgiSvrAddrReq(session);

		return bSucc;
	}

	/**
	 * Like getDefaultPicPath but for the 640x640 file.
	 */
	public String getDefaultHdPicPath(long userId)
	{
		byte byIndex = PhotoProvider.getIndexByFlag(userId, (byte) 1);
		return byIndex != -1 ? getHdPicPath(userId, byIndex) : "";
	}

	/**
	 * Same name as getPicPath with "_HD" before the extension, e.g. "<md5>_3_HD.jpg".
	 */
	public  String getHdPicPath(long userId, byte index)
	{
		String strPath = SystemUtils.md5Hex(String.valueOf(userId));
		return getPicDir() + strPath + "_" + index + "_HD.jpg";
	}

	/**
	 * After this, finished transfers are no longer matched with their pending entries.
	 */
	public void unregister()
	{
		TransferEventDispatcher.removeListener(this);
		ListenerHub.removeListener(this);
	}


	/**
	 * When the default index is unchanged only the token can have changed, so the picture info is
	 * requested right away.
	 */
	public void onDefaultPicChange(SessionInfo info)
	{
		AppLogger.debug(TAG, "onDefaultPicChange");

		// 获取对应表情的图片信息是否有变化，默认图有变化，重新获取默认图
		if (PhotoProvider.getIndexByFlag(info.sessionId,
				(byte) 1) != info.sessionType)
		{
			applyDefaultPicInfo(info);
		}
		else
		{
			requestUserPicInfo(info);
		}
	}

	/**
	 * Both normal and HD files of every user sit in this one directory.
	 */
	public String getPicDir()
	{
		return DownloadConfig.downloadDir + ".mfpic/";
	}

	/**
	 * A non-default picture whose flags are 0 is deleted locally with notification; other values
	 * are ignored.
	 */
	public void onUnDefaultPicChange(SessionInfo info)
	{
		AppLogger.debug(TAG, "onUnDefaultPicChange");

		if (info.sessionFlags == 0)
		{
			deleteHeadPic(info.sessionId, info.sessionType,true);

		}

	}

	/**
	 * False when there is no default index or its normal-size picture is not present.
	 */
	public boolean hasDefaultPic(long userId)
	{
		boolean bExisted = false;
		byte byIndex = PhotoProvider.getIndexByFlag(userId, (byte) 1);

		if (byIndex != -1)
		{
			bExisted = hasPic(userId, byIndex);
		}

		return bExisted;
	}

	/**
	 * A picture counts as present only when its record has a non-blank URL and the normal-size
	 * file exists.
	 */
	public boolean hasPic(long userId, byte flag)
	{
		boolean bExisted = true;

		// 判断文件是否存在
		String picurl = PhotoProvider.getPhotoUri(userId,flag,(byte) 1);

		if (picurl == null || picurl.trim().equals(""))
		{
			return false;
		}

		File fPicPath = new File(getPicPath(userId, flag));
		if (!fPicPath.exists())
		{
			bExisted = false;
		}

		return bExisted;
	}

	public boolean hasDefaultHdPic(long userId)
	{
		boolean bExisted = false;
		byte byIndex = PhotoProvider.getIndexByFlag(userId, (byte) 1);

		if (byIndex != -1)
		{
			bExisted = hasHdPic(userId, byIndex);
		}

		return bExisted;
	}

	/**
	 * Same test as hasPic against the HD file.
	 */
	public boolean hasHdPic(long userId, byte flag)
	{
		boolean bExisted = true;

		// 判断文件是否存在
		String picurl = PhotoProvider.getPhotoUri(userId,flag,(byte) 1);

		if (picurl == null || picurl.trim().equals(""))
		{
			return false;
		}

		File fPicPath = new File(getHdPicPath(userId, flag));
		if (!fPicPath.exists())
		{
			bExisted = false;
		}

		return bExisted;
	}

	/**
	 * The reply arrives in onGetPicList; nothing is sent while chat is not ready.
	 */
	public void requestPicList(long userId)
	{
		AppLogger.debug(TAG, "getUserPicList uid = " + userId);
		
		if (!MakeFriendAccountFacade.isChatReady())
		{
			return;
		}
		
		SndaTTService.mfNetCenter.sendGetPicListReq(userId);
	}
	

	/**
	 * Lists only indexes whose normal-size file exists; enabled marks the default index and
	 * displayName holds the file path.
	 */
	public Vector getPicSummaries(long userId)
	{
		Vector result = new Vector();
		byte[] indexes = PhotoProvider.getIndexes(userId, (byte) 1);
		if (indexes != null)
		{
			int nLen = indexes.length;
			for (int i = 0; i < nLen; i++)
			{
				if (hasPic(userId, indexes[i]))
				{
					ContactSummary sum = new ContactSummary();
					sum.contactType = indexes[i];
					if (PhotoProvider.getIndexByFlag(userId, (byte) 1) == indexes[i])
					{
						sum.enabled = true;
					}

					sum.displayName = getPicPath(userId, indexes[i]);
					result.add(sum);
				}
			}
			
			// Sorted with RecordComparator, which gets this instance.
			Collections.sort(result, new RecordComparator(this));
		}
		return result;
	}


	/**
	 * Deletes each picture listed by SndaTTService.mfDateProvider.getPicSummaries without events,
	 * so indexes whose file is already gone keep their records.
	 */
	public void deleteAllPics(long userId)
	{
		Vector indexes = SndaTTService.mfDateProvider.getPicSummaries(userId);
		for (Iterator iter = indexes.iterator(); iter.hasNext();)
		{
			ContactSummary element = (ContactSummary)iter.next();

			deleteHeadPic(userId, element.contactType,false);
		}
	}

	@Override
	public void onStarted(int operType, String fileId) {
		
	}

	@Override
	public void onProgress(String fileId, long sentSize, long totalSize) {
		
	}

	/**
	 * Operation type 1 is an upload and 0 a download; a file id not in the matching map is
	 * ignored.
	 */
	@Override
	public void onFinish(int aOpertype, String aFileId, boolean aSucess,
			String aTOken, int errorCode) {
		

		AppLogger.debug(TAG, "onFinish aOpertype = " + aOpertype + " aFileId = "
				+ aFileId + " aSucess = " + aSucess + " aTOken = " + aTOken  + "errorCode = " + errorCode);
		// 1: 上传，0: 下载
		if (aOpertype == 1) {
			// A successful upload with a token continues with sendModifyPicEx; otherwise event 59
			// reports status 6. The pending entry is removed either way.
			if (pendingUploadsByFileId.containsKey(aFileId)) {
				if (aSucess && aTOken!= null) {					
					sendModifyPicEx(aTOken,
									(UserDetailsCenter$UploadInfo)pendingUploadsByFileId.get(aFileId));	
				} else {
					DataCenter.notifyDataChange(59, 6, pendingUploadsByFileId.get(aFileId));
					AppLogger.error(TAG, "upload failed errorCode = " + errorCode );
				}

				pendingUploadsByFileId.remove(aFileId);
			}
		} else if (aOpertype == 0) {			
			// The lock covers lookup, reporting and removal, so isDownloading never sees a
			// finished download as running.
			synchronized (downloadTasks)     
			{
				if(downloadTasks.containsKey(aFileId))
				{	
					handleDownloadResult((FriendRecord)downloadTasks.get(aFileId),
							aSucess, errorCode);

					downloadTasks.remove(aFileId);
				}
			}

		}
	}
	

	/**
	 * Whether the picture list of the user has come from the server since start.
	 */
	public boolean isAlbumLoaded(long userId)
	{
		return albumLoaded.contains(userId);
	}

	/**
	 * Each PhotoInfo uses the picture index as its id, picId and photoId, and takes path and
	 * default mark from the summary.
	 */
	public Vector getPhotoList(long userId)
	{
		Vector photos = new Vector();
		for (Iterator iter = getPicSummaries(userId).iterator(); iter.hasNext();)
		{
			ContactSummary sum = (ContactSummary) iter.next();
			PhotoInfo info = new PhotoInfo();
			info.id = sum.contactType;
			info.picId = sum.contactType;
			info.photoId = sum.contactType;
			info.path = sum.displayName;
			info.isAvatar = sum.enabled;
			photos.add(info);
		}
		return photos;
	}

	/**
	 * The index is sent as a byte, so only values from -128 to 127 keep their value; the reply is
	 * matched in onDelHeadPic by session.
	 */
	public void deletePhoto(long index)
	{
		byte bySession = sessionMaker.getSessionId();
		delPicSessions.put(bySession, (byte) index);
		SndaTTService.mfNetCenter.sendDelPicReq((byte) index, bySession);
	}

	/**
	 * Works only on a picture with a stored record and sends its stored URL with mode 0x02; the
	 * reply goes to handleSetDefPic through onModifyPicEx.
	 */
	public void setDefaultPhoto(long index)
	{
		MessageRecord photo = PhotoProvider.getPhoto(SndaTTService.msgCenter.getSndaId(), (byte) index, (byte) 1);
		if (photo == null)
		{
			return;
		}
		byte bySession = sessionMaker.getSessionId();
		defaultPicSessions.put(bySession, (byte) index);
		SndaTTService.mfNetCenter.sendModifyPicExReq(bySession, (byte) index, (byte) 0x02, photo.content);
	}

	/**
	 * Payloads of the picture events as their observers read them: 58 a FriendSndaIdEvent, 59 and
	 * 60 a ChangedUserInfo, 62 and 63 a FriendPhotoResult, each naming the user.
	 */
	private static FriendSndaIdEvent userEvent(long userId)
	{
		FriendSndaIdEvent event = new FriendSndaIdEvent();
		event.userId = userId;
		event.sndaId = userId;
		return event;
	}

	/**
	 * The user id also fills number, as a decimal string.
	 */
	private static ChangedUserInfo changedUser(long userId)
	{
		ChangedUserInfo info = new ChangedUserInfo();
		info.userId = userId;
		info.sndaId = userId;
		info.number = String.valueOf(userId);
		return info;
	}

	/**
	 * The user id also fills number.
	 */
	private static FriendPhotoResult photoResult(long userId)
	{
		FriendPhotoResult result = new FriendPhotoResult();
		result.userId = userId;
		result.number = userId;
		return result;
	}
}
