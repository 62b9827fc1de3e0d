/*
 * Keeps the device's copies of user head pictures in step with the server: it uploads and deletes
 * the user's own pictures, tracks which picture index is each user's default, and downloads
 * pictures whose server token or local file is out of date. Requests go out through
 * PicPacketHandler and AccountNetSender, and the replies come back into the public on-methods,
 * which find their pending request in a map keyed by a one-byte session id or a download URL. An
 * upload runs uploadHeadPicIndex, then onGetCgiSvrAddr, then onFinish with operation type 1, then
 * sendModifyPicInfo, then onModifyPicEx. A default-picture refresh runs requestUserDefPics, then
 * onGetDefaultPicToken, then onGetPicInfo, then downloadHeadPic. Results reach the UI through
 * UploadEvents and UIEventCenter, and TransactionManager transactions of types 161, 162, 163 and
 * 165 call back into onTransactionResult.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.ContactSummary;
import com.quararex.tt.dataprovider.MessageEntry;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.dataprovider.PhotoProvider;
import com.quararex.tt.download.AbstractDownloadTask;
import com.quararex.tt.download.TransferListener;
import com.quararex.tt.download.UploadManager;
import com.quararex.tt.download.DownloadTask;
import com.quararex.tt.download.ListenerHub;
import com.quararex.tt.download.TransferEventDispatcher;
import com.quararex.tt.download.TransferManager;
import com.quararex.tt.friendmsg.dataprovider.FriendDefaults;
import com.quararex.tt.friendmsg.handler.TransactionListener;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.event.UploadEvents;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet.AccountNetSender;
import com.quararex.tt.newmessage.packet.PicPacketHandler;
import com.quararex.tt.packet.ContactEntry;
import com.quararex.tt.packet.EntryListRecord;
import com.quararex.tt.packet.ItemDetailRecord;
import com.quararex.tt.packet.ItemListRecord;
import com.quararex.tt.packet.PresenceEntry;
import com.quararex.tt.packet.RecordEntry;
import com.quararex.tt.packet.SessionInfo;
import com.quararex.tt.packet.StatusFlagsPacket;
import com.quararex.tt.packet.StatusReportPacket;
import com.quararex.tt.service.SessionMaker;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.service.UserDetailsCenter$SendedInfo;
import com.quararex.tt.service.UserDetailsCenter$UploadInfo;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

public class UserPicModule implements TransferListener, TransactionListener
{
	/**
	 * Created lazily by getInstance; volatile so that the unsynchronized first check there sees a
	 * fully built object.
	 */
	private static volatile UserPicModule instance;
	/**
	 * Maps the first URL of each running download task to its MessageInfo (user, index, default
	 * flag, transaction id); guarded by its own monitor, and entries leave in onFinish or in a
	 * type-163 transaction result.
	 */
	private HashMap downloadTasks;
	/**
	 * Pending deletes, keyed by the sessionMaker id sent with the delete request and holding the
	 * user and index; read and cleared in onDelHeadPic.
	 */
	HashMap delPicSessions;
	/**
	 * Pending modify requests, keyed by session id and holding the token string, source path and
	 * default flag; read and cleared in onModifyPicEx.
	 */
	HashMap modifyInfos;
	/**
	 * Uploads that are waiting for the upload server address, keyed by session id; each entry
	 * moves to pendingUploads once onGetCgiSvrAddr creates the upload task.
	 */
	HashMap uploadInfos;
	/**
	 * Uploads in flight, keyed by the first uuid of the upload task so that onFinish can match the
	 * file id it reports.
	 */
	private HashMap pendingUploads;
	/**
	 * Checked by onModifyPicEx to send a reply to onSetDefPicResult instead of the upload path;
	 * entries are removed there.
	 */
	private HashMap setDefSessions;
	/**
	 * User ids whose default picture should be fetched at the larger path; filled by
	 * queueDefPicRequest, and each id is removed in onGetPicInfo when its default picture is
	 * downloaded.
	 */
	private HashMap pendingUserIds;
	/**
	 * Latest DownloadProgress per download id, written by onProgress and dropped along with the
	 * matching downloadTasks entry.
	 */
	private HashMap progressMap;
	/**
	 * Counter behind nextSessionId, which is used only for default-picture token requests.
	 */
	private byte sessionSeq;
	private SessionMaker sessionMaker;
	/**
	 * Transaction id of the pending own-avatar check, or 0 when none is pending;
	 * onGetDefaultPicToken compares against it to route the reply.
	 */
	private long selfAvatarTransId;
	/**
	 * Maps the session id of each default-token request to its transaction id; touched only
	 * through the synchronized put, get and remove helpers.
	 */
	private HashMap defPicRequests;
	
	public UserPicModule()
	{
		super();
		this.downloadTasks = new HashMap();
		modifyInfos = new HashMap();
		uploadInfos = new HashMap();
		pendingUploads = new HashMap();
		setDefSessions = new HashMap();
		delPicSessions = new HashMap();
		pendingUserIds = new HashMap();
		progressMap = new HashMap();
		sessionMaker = new SessionMaker();
		defPicRequests = new HashMap();		
	}

	/**
	 * Double-checked locking: only the first caller pays for the lock, and the inner check stops
	 * two threads that both saw null from creating two instances.
	 */
	public static UserPicModule getInstance()
	{
		if (instance == null)
		{
			synchronized (UserPicModule.class)
			{
				if (instance == null)
				{
					instance = new UserPicModule();
				}
			}
		}
		return instance;
	}
	
	private synchronized void putDefPicRequest(byte session, long transId)
	{
		defPicRequests.put(session, transId);
	}
	
	/**
	 * Deletes every locally stored picture of peerTs whose index is not among the first nc
	 * entries' status values. stillListed is true when the index is still listed, and in that
	 * case the picture is kept.
	 */
	private void deleteStalePics(long peerTs, int nc, PresenceEntry as[])
	{
		// The loop below needs the stored indexes for this user; with none stored there is nothing
		// to prune.
		byte indexes[] = PhotoProvider.getIndexes(peerTs, (byte) 2);
		if (indexes == null)
			return;
		int na = indexes.length;
		boolean stillListed = false;
		// Example: stored indexes {1, 2, 5} and listed statuses {1, 5} delete only index 2; the
		// flag is reset after each kept index so the next index is tested afresh.
		for (int i = 0; i < na; i++)
		{
			for (int j = 0; j < nc; j++)
			{
				if (as[j].status == indexes[i])
				{
					stillListed = true;
					break;
				}
			}

			if (!stillListed)
				deleteHeadPic(peerTs, indexes[i], true);
			else
				stillListed = false;
		}

	}
	
	/**
	 * messageinfo.type holds the picture index. Downloads of the current default picture raise
	 * item events, plus an id event when userId equals MessageInterface.getSelfImid(). Any other
	 * index is reported through notifyUploadFailed, where 0 means success and 1 failure.
	 */
	private void onDownloadResult(MessageInfo messageinfo, final boolean success, final int errorcode)
	{
		if (messageinfo.type == PhotoProvider.getIndexByFlag(messageinfo.userId, (byte) 2))
		{
			if (success)
			{
				UploadEvents.notifyUploadItem(messageinfo,0);
				if (messageinfo.userId == MessageInterface.getSelfImid())
				{
					UploadEvents.notifyUploadId(0, messageinfo.userId);
				}
				return;				
			}
			UploadEvents.notifyUploadItem(messageinfo,1);
			if (messageinfo.userId == MessageInterface.getSelfImid())
			{
				UploadEvents.notifyUploadId(1, messageinfo.userId);
			}
			AppLogger.error("TTUserPicModule","download failed uid = "+messageinfo.userId + " errorCode = "+errorcode);
		} else
		{
			if(success)
			{
				UploadEvents.notifyUploadFailed(messageinfo,0);
				return;				
			}
			else
			{
				UploadEvents.notifyUploadFailed(messageinfo,1);
				return;
			}
		}
	}
	
	
	
	/**
	 * Called from onFinish once an upload has returned its token; it sends the modify request that
	 * binds the token to the index and stores the request under a new session id for
	 * onModifyPicEx.
	 */
	private void sendModifyPicInfo(String strPic, UserDetailsCenter$UploadInfo uploadinfo)
	{
		String s = uploadinfo.m_strPicPath;
		byte byIndex = uploadinfo.m_byIndex;
		boolean bDefault = uploadinfo.m_bDefault;
		// An upload not marked default is still sent as the default when the user has no stored
		// pictures, when it replaces the index that is already the default, or when no index is
		// currently flagged default (-1).
		if (!bDefault)
		{
			byte abyte0[] = PhotoProvider.getIndexes(MessageInterface.getSelfImid(), (byte) 2);
			if (abyte0 == null || abyte0.length == 0)
			{
				bDefault = true;				
			}
			else
			{
				if (byIndex == PhotoProvider.getIndexByFlag(MessageInterface.getSelfImid(), (byte) 2))
				{
					bDefault = true;
					
				}
				else
				{
					if (PhotoProvider.getIndexByFlag(MessageInterface.getSelfImid(), (byte) 2) == -1)
					{
						bDefault = true;						
					}
				}
			}
		}
		
		byte bySid = this.sessionMaker.getSessionId();
		UserDetailsCenter$SendedInfo sendedinfo = new UserDetailsCenter$SendedInfo();
		sendedinfo.m_bySid = bySid;
		// Strings of up to 128 characters are sent whole; longer ones are cut to their first 127
		// characters, and the same cut value is later stored as the picture content.
		if (strPic.length() <= 128)
		{
			sendedinfo.m_strInfo = strPic;
		} else
		{
			sendedinfo.m_strInfo = strPic.substring(0, 127);		
		}
		sendedinfo.m_strPath = s;
		sendedinfo.m_bDefault = bDefault;
		AppLogger.debug("TTUserPicModule", (new StringBuilder()).append("modifyPicEx bySid = ").append(bySid).toString());
		// The third argument is the picture flag: 4 marks the default picture here, the same value
		// the reply handlers test for, and 0 a plain one.
		if (bDefault)
		{
			PicPacketHandler.sendModifyPicExReq(bySid, byIndex, 4, sendedinfo.m_strInfo);
		} else
		{
			PicPacketHandler.sendModifyPicExReq(bySid, byIndex, 0, sendedinfo.m_strInfo);
		}
		// Stored before the timer starts, so that the check task and the reply handler both find
		// the entry under this session id.
		modifyInfos.put(bySid, sendedinfo);
		scheduleModifyCheck(bySid);
	}
	
	
	/**
	 * Scheduled for upload sessions (from uploadHeadPicIndex) with a PicCgiTimeoutTask.
	 */
	private void scheduleCgiCheck(byte bySid)
	{
		Timer timer = new Timer();
		PicCgiTimeoutTask timeoutTask = new PicCgiTimeoutTask(this);
		timeoutTask.picType = bySid;
		timeoutTask.timer = timer;
		// The first run is after 10000 ms, then the task repeats every 100000 ms on its own Timer
		// thread. scheduleModifyCheck and scheduleDeleteCheck use the same timings.
		timer.schedule(timeoutTask, 0x2710L, 0x186a0L);
	}
	
	
	/**
	 * Removes the database row and both cached files of one picture; the file deletes run whether
	 * or not a row existed.
	 */
	private void deleteHeadPic(long userId, byte index, boolean notify)
	{
		AppLogger.debug("TTUserPicModule", (new StringBuilder()).append("delHeadPic id = ").append(userId).append(" index = ").append(index).toString());
		
		PhotoProvider.delUserPic(TTApp.appContext, userId, index, (byte)2);
		String strNormal = PicPathUtil.buildPicPath(userId, index, false);
		SystemUtils.deleteFile(strNormal);
		String strLarge = PicPathUtil.buildPicPath(userId, index, true);
		SystemUtils.deleteFile(strLarge);
		if (notify)
		{
			// The event entry carries the user id in time and the index in flag; 0 reports success
			// to listeners.
			MessageEntry CEntry = new MessageEntry();
			CEntry.time = userId;
			CEntry.flag = index;
			UploadEvents.notifyUploadFile(CEntry, 0);
		}
	}
	
	
	/**
	 * Fields of the reply as used here: reportType is the result (1 succeeds), reportLevel the
	 * index, reportValue the flag (4 default), reportCode the token and reportFlag the session id.
	 */
	private void onSetDefPicResult(StatusReportPacket statusreportpacket)
	{
		AppLogger.debug("TTUserPicModule", (new StringBuilder())
				.append("onSetDefPic Id = ")
				.append(statusreportpacket.reportId)
				.append(" result = ")
				.append(statusreportpacket.reportType)
				.append(" index = ")
				.append(statusreportpacket.reportLevel)
				.append(" picflag = ")
				.append(statusreportpacket.reportValue)
				.append(" token = ")
				.append(statusreportpacket.reportCode)
				.append(" session = ")
				.append(statusreportpacket.reportFlag)
				.toString());
		long ts = MessageInterface.getSelfImid();
		// Looked up before the result checks because every branch reports this record, which may
		// be null if the index is not stored.
		MessageRecord mpi = PhotoProvider.getPhoto(ts, statusreportpacket.reportLevel, (byte) 2);
		if (statusreportpacket.reportType != 1)
		{
			AppLogger.error("TTUserPicModule", "onSetDefPic !RESULT_SUCC");
			UploadEvents.notifyUploadCancel(mpi, 1);
			setDefSessions.remove(statusreportpacket.reportFlag);
			return;
		}
		if (statusreportpacket.reportValue != 4)
		{
			AppLogger.error("TTUserPicModule", "onSetDefPic !default");
			UploadEvents.notifyUploadCancel(mpi, 1);
			setDefSessions.remove(statusreportpacket.reportFlag);
		} else
		{
			// The old default is found by flag before the new record is saved, so at most one
			// stored picture keeps flag 4.
			MessageRecord mpi1 = PhotoProvider.getPhoto(ts, PhotoProvider.getIndexByFlag(ts, (byte) 2), (byte) 2);
			if (mpi1 != null)
			{
				mpi1.flag =0;
				PhotoProvider.addPhoto(TTApp.appContext, mpi1);				
			}
			mpi.flag = 4;
			mpi.status = statusreportpacket.reportCode;
			PhotoProvider.addPhoto(TTApp.appContext, mpi);
			UploadEvents.notifyUploadCancel(mpi, 0);
			// The session is removed on every branch so a late repeat of the reply is not handled
			// twice.
			setDefSessions.remove(statusreportpacket.reportFlag);
		}
	}
	
	/**
	 * Handles the picture info reply (URL and token per index), whether it was asked for by
	 * onGetDefaultPicToken under transaction type 162, by onGetPicList or by requestUserPicInfo
	 * with id 0.
	 */
	private void onGetPicInfo(final ItemDetailRecord itemdetailrecord)
	{
		AppLogger.debug("TTUserPicModule", "onGetPic");
		final long transId = itemdetailrecord.flagB;
		Object object = TransactionManager.getTransData(transId);
		// Only requests sent with a registered transaction have user data; those are finished here
		// as type 162 whatever the result.
		if (object != null)
		{
			TransactionManager.finishTransaction(transId, 162);
		}
		if (itemdetailrecord.kind != 1)
		{		
			AppLogger.error("TTUserPicModule","onGetPic fail");
			if (object != null && (object instanceof Collection))
			{
				UploadEvents.notifyUploadList(1,(ArrayList) object);
				return;
			}
		} else
		{
			final RecordEntry[] items = itemdetailrecord.items;
			for (int i = 0; i < itemdetailrecord.count; i++)
			{
				// An item whose token and URL both match the stored record is already current and
				// is skipped with no download.
				if (items[i].recordLevel == PhotoProvider.getToken(items[i].recordId, items[i].recordType, (byte) 2)
						&& items[i].recordText.equals(PhotoProvider.getPhotoUri(items[i].recordId, items[i].recordType, (byte) 2)))
					continue;
				MessageRecord mpi = PhotoProvider.getPhoto(items[i].recordId, items[i].recordType,
						(byte) 2);
				if (mpi == null)
					mpi = new MessageRecord();
				mpi.timestamp = items[i].recordId;
				mpi.status = items[i].recordLevel;
				mpi.count = items[i].recordType;
				mpi.content = items[i].recordText;
				mpi.type = 2;
				PhotoProvider.addPhoto(TTApp.appContext, mpi);
				// Both cached sizes are deleted before the new download so that an outdated image
				// is not shown while it runs.
				SystemUtils.deleteFile(PicPathUtil.buildPicPath(items[i].recordId, items[i].recordType, false));
				SystemUtils.deleteFile(PicPathUtil.buildPicPath(items[i].recordId, items[i].recordType, true));
				boolean isDefaultPic = false;
				// A user queued through queueDefPicRequest gets the larger download once, and only
				// for the picture flagged default; removing the id means later updates use the
				// normal size.
				synchronized (pendingUserIds)
				{
					if (mpi.flag == 4
							&& pendingUserIds.containsKey(mpi.timestamp))
					{
						pendingUserIds.remove(mpi.timestamp);
						isDefaultPic = true;
					}
				}
				downloadHeadPic(mpi.timestamp, mpi.content,
						(byte) mpi.count, isDefaultPic);
			}
		}
	}
	
	private void scheduleModifyCheck(byte bySid)
	{
		Timer timer = new Timer();
		PicModifyTimeoutTask timeoutTask = new PicModifyTimeoutTask(this);
		timeoutTask.picType = bySid;
		timeoutTask.timer = timer;
		timer.schedule(timeoutTask, 0x2710L, 0x186a0L);
	}
	
	/**
	 * Scheduled for delete sessions (from requestDelHeadPic) with a PicDeleteTimeoutTask.
	 */
	private void scheduleDeleteCheck(byte bySid)
	{
		Timer timer = new Timer();
		PicDeleteTimeoutTask timeoutTask = new PicDeleteTimeoutTask(this);
		timeoutTask.picType = bySid;
		timeoutTask.timer = timer;
		timer.schedule(timeoutTask, 0x2710L, 0x186a0L);
	}
	
	private void onPicChange(SessionInfo sessionInfo)
	{
		// Only sessionLevel 2 and 12 reach here from onUserInfoChange; other levels fall through
		// without effect.
		AppLogger.debug("TTUserPicModule", "onPicChange");
		switch (sessionInfo.sessionLevel)
		{
		case 2:
			onDefaultPicChange(sessionInfo);
			break;

		case 12:
			onUnDefaultPicChange(sessionInfo);
			break;
		}
	}
	
	/**
	 * Picks the index for a new upload: 0 when the user has no picture files, otherwise one past
	 * the index of the first or, with two or more pictures, the second entry after sorting, then
	 * steps up to the first index with no stored record.
	 */
	private byte nextPicIndex()
	{
		int retIndex = 0;
		long ts = MessageInterface.getSelfImid();
		Vector<ContactSummary> vecPi = listPicInfos(ts);
		int count = vecPi.size();
		if (count != 0)
		{
			if (count == 1)
				retIndex = (byte) (vecPi.get(0).contactType + 1);
			else
				retIndex = (byte) (vecPi.get(1).contactType + 1);
			// avoid loop
			int loopCount = 0;
			do {
				MessageRecord mpi = PhotoProvider.getPhoto(ts, (byte) retIndex,
						(byte) 2);
				if (mpi == null)
					return (byte) retIndex;
				retIndex++;
				loopCount++;
			} while (loopCount < 256);
		}
		return (byte) retIndex;
	}
	
	/**
	 * Returns 0 for a session with no pending request, which the caller treats as no transaction.
	 */
	private synchronized long getDefPicRequest(byte session)
	{
		return defPicRequests.containsKey(session) ? ((Long) defPicRequests.get(session)).longValue()
				: 0L;
	}
	
	/**
	 * The server reports a new default index for a user: the flag moves from the old record to the
	 * new one, and the picture info is requested again unless the new picture is already stored
	 * with the same token and its normal-size file is present.
	 */
	private void changeDefPic(SessionInfo sessionInfo) {
		AppLogger.debug("TTUserPicModule", "setDefPicInfo");
		long userId = sessionInfo.sessionId;
		byte oldIdx = PhotoProvider.getIndexByFlag(
				sessionInfo.sessionId,
				(byte) 2);
		byte newIdx = sessionInfo.sessionType;
		MessageRecord oldDefInfo = PhotoProvider.getPhoto(userId, oldIdx,
				(byte) 2);
		MessageRecord newDefInfo = PhotoProvider.getPhoto(userId, newIdx,
				(byte) 2);
		// Without a stored old default there is nothing to unflag, so the server is asked for the
		// picture info.
		if (oldDefInfo == null) {
			AppLogger.debug("TTUserPicModule", "oldDefInfo null");
			requestUserPicInfo(sessionInfo);
		} else {
			if (newDefInfo != null)
				newDefInfo.flag = 4;
			else {
				// A placeholder record with status 0 is saved first; since this is not equal to a
				// non-zero token in the session, the check below then asks for the info.
				newDefInfo = new MessageRecord();
				newDefInfo.count = sessionInfo.sessionType;
				newDefInfo.flag = 4;
				newDefInfo.status = 0;
				newDefInfo.timestamp = sessionInfo.sessionId;
				newDefInfo.type = 2;
			}
			oldDefInfo.flag = 0;
			PhotoProvider.addPhoto(TTApp.appContext, oldDefInfo);
			PhotoProvider.addPhoto(TTApp.appContext, newDefInfo);
			if (newDefInfo.status != sessionInfo.sessionFlags || newDefInfo.content == null
					|| newDefInfo.content.equals("")
					|| !PicPathUtil.picFileExists(
							newDefInfo.timestamp,
							(byte) newDefInfo.count,
							false))
				requestUserPicInfo(sessionInfo);
			else {
				UploadEvents.notifyUploadTask(newDefInfo, 0);
			}
		}
	}
	
	/**
	 * Gives ids for default-token requests and never returns 0: the byte counter runs 1 to 127,
	 * wraps to -128 up to -1, and the step from -1 to 0 is bumped to 1.
	 */
	private synchronized byte nextSessionId()
	{
		sessionSeq++;
		sessionSeq = (byte) (sessionSeq & 0xff);
		if (sessionSeq == 0)
			sessionSeq++;
		return sessionSeq;
	}
	
	private synchronized void removeDefPicRequest(byte session)
	{
		defPicRequests.remove(session);
	}
	
	/**
	 * Asks the server for the info of one picture (user, index, token) with transaction id 0; the
	 * reply arrives in onGetPicInfo.
	 */
	private void requestUserPicInfo(SessionInfo sessionInfo)
	{
		AppLogger.debug("TTUserPicModule", "getUserPicInfo");
		ContactEntry picNeeded[] =
		{ new ContactEntry() };
		picNeeded[0].userId = sessionInfo.sessionId;
		picNeeded[0].entryType = sessionInfo.sessionType;
		picNeeded[0].entryValue = sessionInfo.sessionFlags;
		PicPacketHandler.sendGetUserInfoReq(2, picNeeded, 0);
	}
	
	/**
	 * Lists only indexes whose normal-size file exists, marks the current default as enabled and
	 * sets the display name to the file path; an empty vector means no pictures.
	 */
	public Vector<ContactSummary> listPicInfos(long userId)
	{
		Vector<ContactSummary> vecPics = new Vector<ContactSummary>();
		byte indexes[] = PhotoProvider.getIndexes(userId, (byte) 2);
		if (indexes == null)
			return vecPics;
		final int len = indexes.length;
		for (int i = 0; i < len; i++)
			if (PicPathUtil.picFileExists(userId, indexes[i], false))
			{
				ContactSummary picInfo = new ContactSummary();
				picInfo.contactType = indexes[i];
				if (PhotoProvider.getIndexByFlag(userId,
						(byte) 2) == indexes[i])
					picInfo.enabled = true;
				picInfo.displayName = PicPathUtil.buildPicPath(userId, indexes[i], false);
				vecPics.add(picInfo);
			}
		
		Collections.sort(vecPics, new MessageComparator(this));
		return vecPics;
	}
	
	@Override
	public void onTransactionResult(long transId, int transType,
			int resultCode, Object userData) {

		// Transactions registered by this module call back here; each type undoes its own
		// bookkeeping.
		switch (transType) {
		default:
			return;

		case 161:
			// Types 161 and 162 carry the list of user ids from requestUserDefPics, reported with
			// result code 2.
			if (userData != null && (userData instanceof Collection))
				UploadEvents.notifyUploadList(
						2,
						(ArrayList) userData);
			return;

		case 162:
			if (userData != null && (userData instanceof Collection))
				UploadEvents.notifyUploadList(
						2,
						(ArrayList) userData);
			return;

		case 163:
			// Type 163 carries the download URL, which keys both downloadTasks and progressMap.
			if (userData != null && (userData instanceof String)) {
				synchronized (downloadTasks) {
					downloadTasks.remove(userData);
				}
				synchronized (progressMap) {
					progressMap.remove(userData);
				}
				return;
			}
			return;

		case 165:
			AppLogger.error(
					"TTUserPicModule",
					"onTransTimeout TRANS_CHECK_SELF_AVATAR");
			// Clearing the id stops a later token reply for the own-avatar check from being routed
			// to onSelfAvatarToken.
			selfAvatarTransId = 0L;
			break;
		}
		return;
	}
	
	/**
	 * Reply to a modify request, matched by reportFlag; sessions found in setDefSessions take the
	 * set-default path, and any other session must be in modifyInfos or the reply is logged and
	 * dropped.
	 */
	public void onModifyPicEx(StatusReportPacket statusreportpacket) {
		AppLogger.debug("TTUserPicModule", "onModifyPicEx");
		if (setDefSessions.containsKey(statusreportpacket.reportFlag)) {
			onSetDefPicResult(statusreportpacket);
		} else {
			UserDetailsCenter$SendedInfo modiinfo = (UserDetailsCenter$SendedInfo) modifyInfos
					.get(statusreportpacket.reportFlag);
			if (modiinfo == null) {
				AppLogger.error(
						"TTUserPicModule",
						(new StringBuilder())
								.append("onModifyPicEx error session = ")
								.append(statusreportpacket.reportFlag)
								.toString());
				return;
			}
			MessageRecord mpi = new MessageRecord();
			mpi.timestamp = statusreportpacket.reportId;
			mpi.content = modiinfo.m_strInfo;
			mpi.count = statusreportpacket.reportLevel;
			mpi.status = statusreportpacket.reportCode;
			mpi.flag = (byte) statusreportpacket.reportValue;
			mpi.type = 2;
			if (statusreportpacket.reportType != 1) {
				AppLogger.error("TTUserPicModule", "onModifyPicEx fail");
				modifyInfos.remove(statusreportpacket.reportFlag);
				// The upload's result goes out as event 12290, with its other results
				// (notifyUploadInfo), where the own profile, panel and lists read a changed picture.
				UIEventCenter.dispatchEvent(12290, 7, mpi);
			} else {
				// A new default clears flag 4 from the previous default unless it is the same
				// index or there is none (-1).
				if (mpi.flag == 4) {
					long ts = MessageInterface.getSelfImid();
					byte byOldDefIndex = PhotoProvider.getIndexByFlag(ts,
							(byte) 2);
					AppLogger.debug("TTUserPicModule",
							(new StringBuilder())
									.append("byOldDefIndex = ")
									.append(byOldDefIndex).toString());
					if (byOldDefIndex != mpi.count
							&& byOldDefIndex != -1) {
						MessageRecord mpiOld = PhotoProvider
								.getPhoto(
										ts,
										byOldDefIndex,
										(byte) 2);
						if (mpiOld != null) {
							mpiOld.flag = 0;
							PhotoProvider.addPhoto(TTApp.appContext,
									mpiOld);
						}
					}
				}
				PhotoProvider.addPhoto(TTApp.appContext, mpi);
				// The local source image is copied to both the normal and the larger path so this
				// device shows it without downloading.
				SystemUtils
						.copyFileWithDirs(
								modiinfo.m_strPath,
								PicPathUtil
										.buildPicPath(
												MessageInterface.getSelfImid(),
												statusreportpacket.reportLevel,
												false));
				SystemUtils
						.copyFileWithDirs(
								modiinfo.m_strPath,
								PicPathUtil
										.buildPicPath(
												MessageInterface.getSelfImid(),
												statusreportpacket.reportLevel,
												true));
				UIEventCenter.dispatchEvent(12290, 0, mpi);
				modifyInfos.remove(statusreportpacket.reportFlag);
			}
		}
	}
	
	/**
	 * Only sessionLevel 2 and 12 are passed on to onPicChange; other changes are ignored here.
	 */
	public void onUserInfoChange(SessionInfo sessionInfo)
	{
		AppLogger.debug("TTUserPicModule", "onUserInfoChange");
		switch (sessionInfo.sessionLevel)
		{
		case 2:
		case 12:
			onPicChange(sessionInfo);
			break;
		}
	}
	
	public void onDelHeadPic(StatusFlagsPacket statusflagspacket)
	{
		AppLogger.debug("TTUserPicModule", "onDelHeadPic");
		// statusC holds the session id sent with the delete request; an unknown session is logged
		// and ignored.
		Object obj = delPicSessions.get(statusflagspacket.statusC);
		if (obj == null)
		{
			AppLogger.error("TTUserPicModule", "onDelHeadPic error session");
			return;
		}
		
		if (statusflagspacket.statusA != 1)
		{
			AppLogger.error("TTUserPicModule", "onDelHeadPic fail");
			MessageEntry cEntry = new MessageEntry();
			cEntry.time = MessageInterface.getSelfImid();
			// On failure the event names the own user and the index from statusB, with result 1.
			cEntry.flag = statusflagspacket.statusB;
			delPicSessions.remove(statusflagspacket.statusC);
			UploadEvents.notifyUploadFile(cEntry, 1);
			
			return;
		}
		
		// On success deleteHeadPic raises the delete event with result 0.
		deleteHeadPic(statusflagspacket.statusId, statusflagspacket.statusB, true);
		delPicSessions.remove(statusflagspacket.statusC);
	}
	
	/**
	 * Reply to a default-token request, matched through the session id in flagB; it marks each
	 * user's default index and asks for picture info where the token, index or file is outdated.
	 */
	public void onGetDefaultPicToken(ItemListRecord itemListrecord)
	{
		long transId = getDefPicRequest(itemListrecord.flagB);
		// getDefPicRequest returns 0 for an unknown session, and selfAvatarTransId is 0 whenever
		// no self check is pending, so only a non-zero match takes the self-avatar path.
		if (transId != 0L && transId == selfAvatarTransId)
		{
			onSelfAvatarToken(itemListrecord);
			return;
		}
		
		// Only batch requests from requestUserDefPics have user data; their 161 transaction and
		// session are finished here, before the result checks.
		Object userData = TransactionManager.getTransData(transId);
		if (userData != null)
		{
			TransactionManager.finishTransaction(transId, 161);
			removeDefPicRequest(itemListrecord.flagB);
		}
		
		if (itemListrecord.count == 0)
		{
			AppLogger.error("TTUserPicModule","onGetDefaultPicToken count = 0");
			if (userData != null && (userData instanceof Collection))
			{
				ArrayList arraylist = (ArrayList)userData;
				UploadEvents.notifyUploadList(0, arraylist);
				return;
			}
		} else
		{
			if (itemListrecord.kind != 1)
			{
				AppLogger.error("TTUserPicModule","onGetDefaultPicToken fail");
				if (userData != null && (userData instanceof Collection))
				{
					ArrayList arraylist1 = (ArrayList)userData;
					UploadEvents.notifyUploadList(1, arraylist1);
					return;
				}			
			} else
			{
				if (itemListrecord.flagA != 4)
				{
					AppLogger.error("TTUserPicModule","onGetDefaultPicToken !default");
					if (userData != null && (userData instanceof Collection))
					{
						ArrayList arraylist = (ArrayList)userData;
						UploadEvents.notifyUploadList(1, arraylist);
						return;
					}
				} else
				{
					ContactEntry aitem[] = itemListrecord.items;
					Vector vecUrl = new Vector();
					for (int i = 0; i < itemListrecord.count; i++)
					{
						if (aitem[i].entryValue == PhotoProvider.getToken(aitem[i].userId, aitem[i].entryType, (byte) 2)
								&& aitem[i].entryType == PhotoProvider.getIndexByFlag(aitem[i].userId, (byte) 2)
								&& PicPathUtil.picFileExists(aitem[i].userId, aitem[i].entryType, pendingUserIds.containsKey(aitem[i].userId)))
							continue;
						vecUrl.add(aitem[i]);
						// The old default of this user loses its flag before the new placeholder
						// record with flag 4 is saved; its token and URL come later from
						// onGetPicInfo.
						byte byIndexOld = PhotoProvider.getIndexByFlag(aitem[i].userId, (byte) 2);
						if (byIndexOld != -1)
						{
							MessageRecord mpiOld = PhotoProvider.getPhoto(aitem[i].userId, byIndexOld, (byte) 2);
							if (mpiOld != null)
							{
								mpiOld.flag = 0;
								PhotoProvider.addPhoto(TTApp.appContext, mpiOld);
							}
						}
						MessageRecord mpi = new MessageRecord();
						mpi.timestamp = aitem[i].userId;
						mpi.count = aitem[i].entryType;
						mpi.flag = 4;
						mpi.type = 2;
						PhotoProvider.addPhoto(TTApp.appContext, mpi);
					}

					if (vecUrl.size() <= 0)
					{
						AppLogger.debug("TTUserPicModule", "getUserPicURL size <= 0");
						if (userData != null && (userData instanceof Collection))
							UploadEvents.notifyUploadList(0, (ArrayList) userData);
						return;
					}
					
					ContactEntry aitem1[] = new ContactEntry[vecUrl.size()];
					int index = 0;
					ContactEntry item;
					// The log in the update clause runs after each body pass, so it logs the item
					// just copied into the array.
					for (Iterator iterator = vecUrl.iterator(); iterator.hasNext(); 
							AppLogger.debug("TTUserPicModule", (new StringBuilder())
							.append("TokenItem id = ")
							.append(item.userId)
							.append(" index = ")
							.append(item.entryType)
							.append(" token = ")
							.append(item.entryValue)
							.toString())
					)
					{
						item = (ContactEntry) iterator.next();
						aitem1[index] = item;
						index++;
					}
					long transId2 = 0L;
					// A new type-162 transaction carries the same user list on to onGetPicInfo;
					// with no user data the request goes out with id 0 and registers nothing.
					if (userData != null)
					{
						transId2 = TransactionManager.nextTransId();
						TransactionManager.addTransactionWithListener(transId2, 162, 0, userData, FriendDefaults.batchSize, this);
					}
					PicPacketHandler.sendGetUserInfoReq(2, aitem1, (int)transId2);
					return;
				}
			}
		}
	}
	
	/**
	 * Reply with a user's full picture list: stored pictures the list no longer names are deleted,
	 * then info is requested for each listed index whose token differs or whose normal-size file
	 * is missing.
	 */
	public void onGetPicList(EntryListRecord entrylistrecord)
	{
		if (entrylistrecord.kind != 1)
		{
			AppLogger.error("TTUserPicModule", "onGetPicList fail");
			
			return;
		}
		
		deleteStalePics(entrylistrecord.timestamp, entrylistrecord.count, entrylistrecord.entries);
		long peerTs = entrylistrecord.timestamp;
		PresenceEntry aStatusEntry[] = entrylistrecord.entries;
		Vector vecUrl = new Vector();
		for(int i = 0; i < entrylistrecord.count; i++)
		{
			if (aStatusEntry[i].flags == PhotoProvider.getToken(peerTs,
					aStatusEntry[i].status, (byte) 2)
					&& PicPathUtil.picFileExists(peerTs, aStatusEntry[i].status, false))
				continue;
			ContactEntry obj = new ContactEntry();
			obj.userId = peerTs;
			obj.entryValue = aStatusEntry[i].flags;
			obj.entryType = aStatusEntry[i].status;			
			vecUrl.add(obj);
		}

		if (vecUrl.size() <= 0)
		{
			AppLogger.debug("TTUserPicModule", "onGetPicList size <= 0");
			return;
		}
		else
		{
			ContactEntry aitem[] = new ContactEntry[vecUrl.size()];
			int index1 = 0;
			ContactEntry item;
			for (Iterator iterator = vecUrl.iterator(); iterator.hasNext(); 
					AppLogger.debug("TTUserPicModule", (new StringBuilder())
							.append("TokenItem id = ")
							.append(item.userId)
							.append(" index = ")
							.append(item.entryType)
							.append(" token = ")
							.append(item.entryValue)
							.toString())
							)
			{
				item = (ContactEntry) iterator.next();
				aitem[index1] = item;
				index1++;
			}
			// Sent with transaction id 0, so the reply in onGetPicInfo finds no transaction to
			// finish.
			PicPacketHandler.sendGetUserInfoReq(2, aitem, 0);
			return;			
		}
	}
	
	/**
	 * Only flagA 2 (pictures) is handled; other kinds of user info are ignored.
	 */
	public void onGetUserInfo(ItemDetailRecord itemdetailrecord)
	{
		AppLogger.debug("TTUserPicModule","onGetUserInfo");
		switch (itemdetailrecord.flagA)
		{
		case 2:
			onGetPicInfo(itemdetailrecord);
			break;
		}
	}
	
	public void onGetCgiSvrAddr(com.quararex.tt.newmessage.packet2.MessageInfo minfo)
	{
		AppLogger.debug("TTUserPicModule","onGetCgiSvrAddr addr = "+minfo.text);
		// The session id of the upload comes back in the timestamp and is narrowed to a byte to
		// match the uploadInfos key.
		byte byKey = (byte)(int)minfo.timestamp;
		UserDetailsCenter$UploadInfo uploadinfo = (UserDetailsCenter$UploadInfo)uploadInfos.get(byKey);
		if (uploadinfo == null)
		{
			AppLogger.error("TTUserPicModule","onGetCgiSvrAddr error info");
			return;
		}
		
		// A failed reply or an empty address ends the upload with result 4 and drops its pending
		// entry.
		if (minfo.kind != 1 || minfo.text == null || minfo.text.equals(""))
		{
			AppLogger.error("TTUserPicModule","onGetCgiSvrAddr fail");
			UploadEvents.notifyUploadInfo(uploadinfo, 4);
			uploadInfos.remove(byKey);
			return;
		}
		
		String s = uploadinfo.m_strPicPath;
		if (s == null || s.equals(""))
		{
			AppLogger.error("TTUserPicModule","HeadPic null");
		}
		
		DownloadTask downloadtask = UploadManager.getInstance().createTask(MessageInterface.getSelfImid(),
				uploadinfo.m_byIndex, 0, s, minfo.text, 48, "jpg");
		String listUuid[] = downloadtask.getUuids();
		// With no uuid the upload cannot be matched in onFinish, and its entry stays in
		// uploadInfos.
		if (listUuid != null)
		{
			String udid = listUuid[0];
			synchronized (pendingUploads)
			{
				pendingUploads.put(udid, uploadinfo);
			}
			uploadInfos.remove(byKey);
		}
		downloadtask.execute();
	}
	
	/**
	 * Marks every given user so that its default picture is downloaded at the larger size, then
	 * requests the default tokens; a null array is ignored.
	 */
	public void queueDefPicRequest(long listUserNeedToDownload[])
	{
		synchronized (pendingUserIds)
		{
			if (listUserNeedToDownload != null)
			{
				for (int i = 0; i < listUserNeedToDownload.length; i++)
					pendingUserIds.put(listUserNeedToDownload[i], true);
				
			}
		}
		requestUserDefPics(listUserNeedToDownload);
	}

	/**
	 * The current default picture cannot be deleted and false is returned; otherwise the delete is
	 * sent and the result arrives in onDelHeadPic.
	 */
	public boolean requestDelHeadPic(byte picType)
	{
		AppLogger.debug("TTUserPicModule", (new StringBuilder()).append("delHeadPic byIndex = ").append(picType).toString());
		if (picType == getDefPicIndex())
		{
			return false;
		}
		byte bySid = sessionMaker.getSessionId();
		MessageEntry cEntry = new MessageEntry();
		cEntry.time = MessageInterface.getSelfImid();
		cEntry.flag = picType;
		delPicSessions.put(bySid, cEntry);
		scheduleDeleteCheck(bySid);
		PicPacketHandler.sendDelPicReq(picType, bySid);
		return true;
	}
	
	/**
	 * Scans every running download; a picture counts as running only if user, index and size flag
	 * all match.
	 */
	public boolean isDownloading(long userId, byte index, boolean defaultPic) {
		boolean isDownloading = false;
		synchronized (downloadTasks) {
			MessageInfo messageInfo = null;
			for (Iterator iterator = downloadTasks.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry mapEntry = (Map.Entry) iterator.next();
				messageInfo = (MessageInfo) mapEntry.getValue();
				if (messageInfo.userId == userId && messageInfo.type == index
						&& messageInfo.read == defaultPic)
					isDownloading = true;
			}

		}
		return isDownloading;
	}
	
	public boolean downloadHeadPic(long userId, String strUrl, byte byindex, boolean defaultPic)
	{
		AppLogger.info("TTUserPicModule",(new StringBuilder()).append("downLoadHeadPic strUserId = ")
				.append(userId)
				.append(" strPicUrl = ")
				.append(strUrl).toString());
		// Empty URLs and user id 0 are refused before any task is made.
		if (strUrl == null || strUrl.trim().equals("") || userId == 0L)
			return false;
		
		if (isDownloading(userId, byindex, defaultPic))
		{
			AppLogger.warn("TTUserPicModule", "isDownLoading");
			return false;
		}
		
		// The default picture is requested at 640 by 640 and stored at the larger path; other
		// pictures at 100 by 100 at the normal path.
		if (defaultPic)
		{
			strUrl = (new StringBuilder()).append(strUrl).append("&uid=").append(MessageInterface.getSelfImid()).
					append("&x=640").append("&y=640").append("&type=jpg").append("&guid=").
					append(SndaTTService.msgCenter.getGUID()).append("&worktype=48").toString();
		}
		else
		{
			strUrl = (new StringBuilder()).append(strUrl).append("&uid=").append(MessageInterface.getSelfImid()).
					append("&x=100").append("&y=100").append("&type=jpg").append("&guid=").
					append(SndaTTService.msgCenter.getGUID()).append("&worktype=48").toString();
		}
		AppLogger.debug("TTUserPicModule", (new StringBuilder()).append("strURL = ").append(strUrl).toString());
		if (strUrl.indexOf("http://") == -1)
		{
			AppLogger.warn("TTUserPicModule", "error strURL");
			return false;
		}		
		
		AbstractDownloadTask adtask = null;
		if (defaultPic)
		{
			adtask = TransferManager.getInstance().createTaskType1(PicPathUtil.buildPicPath(userId, byindex, true),
					strUrl);			
		}
		else
		{
			adtask = TransferManager.getInstance().createTaskType1(PicPathUtil.buildPicPath(userId, byindex, false),
					strUrl);
		}
		
		String listUrl[] = adtask.getUrls();
		long transId = TransactionManager.nextTransId();
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.text = strUrl;
		messageInfo.userId = userId;
		messageInfo.type = byindex;
		messageInfo.read = defaultPic;
		messageInfo.time = transId;
		// The task's first URL is the key that onFinish and onProgress receive as the file id.
		synchronized (downloadTasks) {
			downloadTasks.put(listUrl[0], messageInfo);
		}
		// The type-163 transaction with the read timeout lets onTransactionResult drop the entry
		// if no finish event arrives.
		TransactionManager.addTransactionWithListener(transId,
				163, 0, listUrl[0],
				FriendDefaults.readTimeout, this);
		adtask.start();
		return true;
	}
	
	/**
	 * Uploads to the next free index and asks for it to become the default.
	 */
	public boolean uploadDefaultHeadPic(String s)
	{
		byte byIndex = nextPicIndex();
		return uploadHeadPicIndex(s, byIndex, true);
	}
	
	public boolean uploadHeadPic(String s, boolean bDef)
	{
		byte byIndex = nextPicIndex();		
		return uploadHeadPicIndex(s, byIndex, bDef);
	}
	
	/**
	 * Checks the local file, then asks for an upload server address; the result codes sent to
	 * notifyUploadInfo are 1 for a missing path, missing file or error, 3 for a file under 2048
	 * bytes, and later 4 and 6 for server and upload failures.
	 */
	public boolean uploadHeadPicIndex(String strPicPath, byte index, boolean setDef)
	{
		AppLogger.debug("TTUserPicModule","uploadHeadPicIndex pic = "+strPicPath+" index = "+index+" default = "+setDef);
		UserDetailsCenter$UploadInfo uploadinfo = new UserDetailsCenter$UploadInfo();
		uploadinfo.m_bDefault = setDef;
		uploadinfo.m_byIndex = index;
		uploadinfo.m_strPicPath = strPicPath;
		if (strPicPath == null || strPicPath.trim().equals(""))
		{
			AppLogger.error("TTUserPicModule","HeadPic null");
			UploadEvents.notifyUploadInfo(uploadinfo, 1);
			return false;
		}
		
		try
		{
			File file = new File(strPicPath);
			if (!file.exists())
			{
				UploadEvents.notifyUploadInfo(uploadinfo, 1);
				return false;
			}
			if (file.length() < 2048L)
			{
				AppLogger.error("TTUserPicModule","HeadPic too small");
				UploadEvents.notifyUploadInfo(uploadinfo, 3);
				return false;
			}
		} catch (Exception exception)
		{
			AppLogger.error("TTUserPicModule","HeadPic exception");
			UploadEvents.notifyUploadInfo(uploadinfo, 1);
			return false;
		}
		
		byte bySid = sessionMaker.getSessionId();
		// The entry must be stored before the request is sent so that onGetCgiSvrAddr can find it
		// by session id.
		uploadInfos.put(bySid, uploadinfo);
		scheduleCgiCheck(bySid);
		AccountNetSender.sendGetWebUrlReq(0, bySid);
		return true;
	}
	
	public void registerListeners()
	{
		TransferEventDispatcher.addListener(this);
		ListenerHub.addListener(this);
	}
	
	/**
	 * Does nothing if a larger picture is already present; otherwise a user with no known default
	 * goes through the token request, and one with a known default is downloaded at the larger
	 * size from its stored URL.
	 */
	public void refreshUserPic(long userId)
	{
		if (!PicPathUtil.hasLargerPic(userId))
		{
			byte byIndex = PhotoProvider.getIndexByFlag(userId, (byte) 2);
			if (byIndex == -1)
			{
				long listUserNeedToDownload[] = new long[1];
				listUserNeedToDownload[0] = userId;
				queueDefPicRequest(listUserNeedToDownload);
				
			}
			else
			{
				MessageRecord mpi = PhotoProvider.getPhoto(userId, byIndex, (byte) 2);
				downloadHeadPic( userId, mpi.content, byIndex, true);
			}
		}
	}
	
	/**
	 * A new default index is handled by changeDefPic; an unchanged index may still carry a new
	 * token, so its info is requested again.
	 */
	public void onDefaultPicChange(SessionInfo sessionInfo)
	{
		AppLogger.debug("TTUserPicModule","onDefaultPicChange");
		byte byOldDefIndex = PhotoProvider.getIndexByFlag(sessionInfo.sessionId,
				(byte) 2);
		if (byOldDefIndex != sessionInfo.sessionType)
			changeDefPic(sessionInfo);
		else
			requestUserPicInfo(sessionInfo);
	}
	
	/**
	 * Ends the own-avatar check; a count of 0 means the server holds no default picture for this
	 * user, and SelfAvatarTask is started.
	 */
	public void onSelfAvatarToken(ItemListRecord itemlistrecord)
	{
		TransactionManager.finishTransaction(selfAvatarTransId,
				161);
		removeDefPicRequest(itemlistrecord.flagB);
		selfAvatarTransId = 0L;
		if (itemlistrecord.count == 0) {
			SelfAvatarTask selfAvatarTask = new SelfAvatarTask();
			selfAvatarTask.start();
		}
	}
	
	/**
	 * Sends default-token requests in batches of at most 128 users, each with its own session id
	 * and type-161 transaction holding the batch list; for example 300 users go out as 128, 128
	 * and 44.
	 */
	public void requestUserDefPics(long listUserNeedToDownload[])
	{
		if (listUserNeedToDownload == null)
			return;
		AppLogger.debug("TTUserPicModule", (new StringBuilder()).append("getUserDefPic size = ").append(listUserNeedToDownload.length).toString());
		int size = listUserNeedToDownload.length;
		int index = 0;
		int count = 0;
		// request at most 128 users at a time
		for ( ; size > 0;
				size -= count
				)
		{
			long ai[] = null;
			if (size > 128)
			{
				ai = new long[128];
				count = 128;
			} else
			{
				ai = new long[size];
				count = size;
			}
			for (int k = 0; k < count; k++) {
				ai[k] = listUserNeedToDownload[index++];
			}

				

			ArrayList userData = new ArrayList();
            for (int k = 0; k < count; k++) {
                    userData.add(ai[k]);
            }
			long transId = TransactionManager.nextTransId();
			byte bySid = nextSessionId();
			putDefPicRequest(bySid, transId);
			TransactionManager.addTransactionWithListener(transId,
					161, 0,
					userData, FriendDefaults.batchSize, this);
			PicPacketHandler.sendGetDefaultPicTokenReq(ai, bySid, (byte) 4);
		}

	}

	public byte getDefPicIndex()
	{
		return PhotoProvider.getIndexByFlag(MessageInterface.getSelfImid(),
				(byte) 2);
	}
	
	/**
	 * A sessionFlags of 0 means the non-default picture was removed on the server, so the local
	 * copy is deleted; other values are ignored.
	 */
	public void onUnDefaultPicChange(SessionInfo sessionInfo)
	{
		AppLogger.debug("TTUserPicModule","onUnDefaultPicChange");
		if (sessionInfo.sessionFlags == 0)
			deleteHeadPic(sessionInfo.sessionId, sessionInfo.sessionType, true);
	}
	
	/**
	 * Asks for the own default-picture token under a type-165 transaction with no user data; the
	 * reply is routed to onSelfAvatarToken because its transaction id equals selfAvatarTransId.
	 */
	public void checkSelfAvatar()
	{
		selfAvatarTransId = TransactionManager.nextTransId();
		byte bySid = nextSessionId();
		putDefPicRequest(bySid, selfAvatarTransId);
		TransactionManager.addTransactionWithListener(selfAvatarTransId,
				165, 0, null,
				FriendDefaults.batchSize, this);
		long ai[] = new long[1];
		ai[0] = MessageInterface.getSelfImid();
		PicPacketHandler.sendGetDefaultPicTokenReq(ai, bySid, (byte) 4);
	}
	
	@Override
	public void onFinish(int aOpertype, String aFileId, boolean aSucess, String aTOken, int errorCode)
	{
		AppLogger.debug("TTUserPicModule","onFinish aOpertype = "+aOpertype+" aFileId = "+aFileId+" aSucess = "+aSucess+" aTOken = "+aTOken+"errorCode = "+errorCode);
		// Operation type 1 is an upload, keyed by uuid in pendingUploads; type 0 is a download,
		// keyed by URL in downloadTasks.
		if (aOpertype == 1)
		{
			synchronized (pendingUploads) {
				if (pendingUploads.containsKey(aFileId)) {
					// A success without a token cannot be bound to an index, so it is reported as
					// failure 6 like any other failed upload.
					if (aSucess && aTOken != null)
						sendModifyPicInfo(aTOken,
								(UserDetailsCenter$UploadInfo) pendingUploads.get(aFileId));
					else {
						UploadEvents.notifyUploadInfo(
								(UserDetailsCenter$UploadInfo) pendingUploads.get(aFileId), 6);
						AppLogger.error("TTUserPicModule",
								"upload failed errorCode = " + errorCode);
					}
					pendingUploads.remove(aFileId);
				}
			}
		} else if (aOpertype == 0)
		{
			synchronized (downloadTasks)
			{
				if (downloadTasks.containsKey(aFileId))
				{
					MessageInfo url = (MessageInfo)downloadTasks.get(aFileId);
					// Finishing the 163 transaction first stops its callback from removing the
					// entry while the result is handled here.
					TransactionManager.finishTransaction(url.time, 163);
					onDownloadResult(url, aSucess, errorCode);
					downloadTasks.remove(aFileId);
					synchronized (progressMap) {
						progressMap.remove(aFileId);
					}
				}
			}
		}
	}
	
	@Override
	public void onProgress(String id, long finishSize, long fullSize)
	{
		AppLogger.debug("TTUserPicModule","onProgress id = "+id+" uFinishedSize = "+finishSize+" uFullSize = "+fullSize);
		synchronized (downloadTasks)
		{
			// Progress for ids this module did not start is ignored.
			if (!downloadTasks.containsKey(id))
				return;
		}
		DownloadProgress progress = new DownloadProgress(this);
		progress.finishSize = finishSize;
		progress.fullSize = fullSize;
		synchronized (progressMap)
		{
			progressMap.put(id, progress);					
		}
		MessageInfo url = null;
		synchronized (downloadTasks)
		{
			url = (MessageInfo)downloadTasks.get(id);	
		}
		if (url != null)
			UploadEvents.notifyUploadProgress(url.userId, finishSize, fullSize);
	}
	
	@Override
	public void onStarted(int i, String s)
	{
		
	}
	
}
