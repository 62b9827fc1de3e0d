/*
 * Keeps the signature and head pictures of contacts and of the own user in step with the server.
 * Token requests go out in chunks. Token replies are compared with stored tokens, and only changed
 * users are asked for details. Profile changes start downloads to external storage, tracked by
 * transfer id until onFinish reports them through DataCenter tags. An own picture upload runs
 * uploadHeadPicIndex, onGetCgiSvrAddr, onFinish and modifyPicEx in that order, each handing an
 * UploadInfo or SendedInfo to the next through maps keyed by session id, transfer id or operation
 * name, while a timer watches the whole change. Init must run before use and Fini undoes it.
 */
package com.quararex.tt.service;

import android.content.Intent;
import android.content.IntentFilter;

import com.quararex.tt.TTApp;
import com.quararex.tt.dataprovider.ContactProfile;
import com.quararex.tt.dataprovider.ContactSummary;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.FriendDetailsProvider;
import com.quararex.tt.dataprovider.LabelEntry;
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
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.packet.ContactEntry;
import com.quararex.tt.packet.FriendGroupInfo;
import com.quararex.tt.packet.ItemDetailRecord;
import com.quararex.tt.packet.RecordEntry;
import com.quararex.tt.packet.SessionInfo;
import com.quararex.tt.packet.ShortReplyPacket;
import com.quararex.tt.packet.StatePacket;
import com.quararex.tt.packet.StatusReportPacket;
import com.quararex.tt.packet.UserRecord;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.SystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class UserDetailsCenter implements TransferListener,
		DataChangeListener {

	private static final String TAG = "UserDetailsCenter";

	/**
	 * Global switch shared by all instances: when false, Init and Fini do nothing and most methods
	 * return early with false, an empty string or no effect.
	 */
	public static boolean m_bEnable = true;
	private static final int PIC_LIST_COUNT = 4;
	/**
	 * Width and height appended as x and y to a normal download URL; the HD pair below is used by
	 * downLoadHDUserHeadPic.
	 */
	private static final int PIC_DEFAULT_WIDTH = 100;
	private static final int PIC_DEFAULT_HEIGHT = 100;
	private static final int PIC_HD_WIDTH = 640;
	private static final int PIC_HD_HEIGHT = 640;
	/**
	 * Source of byte session ids; each request stores its id so the matching reply can be
	 * recognized.
	 */
	private SessionMaker m_SessionMaker = new SessionMaker();
	/**
	 * Pending changes under the keys "modifySign" and "modifyPic", at most one each; a newer
	 * request overwrites the older entry, so a reply carrying the older session id is then only
	 * logged.
	 */
	HashMap m_SessionMap = new HashMap();
	/**
	 * Uploads waiting for an upload server address, keyed by the boxed Byte session id; lookups
	 * must also pass a byte, since an Integer key would never match.
	 */
	private HashMap m_UploadHeadPicSessionMap = new HashMap();
	/**
	 * Uploads in progress, keyed by the upload task's first uuid, which onFinish receives as the
	 * file id.
	 */
	private HashMap m_UploadHeadPicMap = new HashMap();
	/**
	 * Downloads in progress, keyed by the task's first URL; onFinish reads and removes the entry,
	 * and isDownLoading and stopDownLoading scan it by user id.
	 */
	private HashMap m_DownloadHeadPicMap = new HashMap();

	/**
	 * Downloads refused while storage was unmounted, one entry per user id, the newest replacing
	 * any earlier one.
	 */
	ConcurrentHashMap m_UnMountUserPic = new ConcurrentHashMap();

	/**
	 * Timer and task watching a pending sign change; starting replaces both, stopping cancels and
	 * nulls both.
	 */
	private Timer timerCheckModifySign = null;
	private ModifySignTimeoutTask taskCheckModifySign = null;

	/**
	 * Same pair for a pending picture change, spanning the address request, the upload and the
	 * server reply.
	 */
	private Timer timerCheckModifyPic = null;
	private ModifyPicTimeoutTask taskCheckModifyPic = null;

	/**
	 * Delay before the first check: 15 s for a sign change, 200 s for a picture change; both tasks
	 * then repeat every 100 s until stopped.
	 */
	private static final int TIMER_MODIFY_SIGN = 15 * 1000;
	private static final int TIMER_MODIFY_PIC = 200 * 1000;

	/**
	 * Ids whose token request is in flight, for type 1 (sign) and type 2 (picture); null means
	 * none, and getUserTokenWhenFriRelation sends only ids not already listed.
	 */
	private long[] m_usingUserListSign = null;
	private long[] m_usingUserListPic = null;

	/**
	 * User ids seen by getUserPicList, each added once; cleared only by Fini.
	 */
	private Vector m_vecUserListReqedPicList = new Vector();

	/**
	 * Receiver for media mounted and unmounted broadcasts, created in Init and unregistered in
	 * Fini.
	 */
	SdCardReceiver mSDCardReceiver;

	private void addReqedPicList(String anUserId) {
		m_vecUserListReqedPicList.add(anUserId);
	}

	/**
	 * Finds a free index for a new own picture. The base is the contactType of the only picture
	 * info or, with two or more infos, of the second one. Candidates start one above the base and
	 * step up until PhotoProvider has no photo there; with no infos the index is 0. E.g. base 3
	 * with indexes 4 and 5 taken gives 6.
	 */
	private byte getSpareIndex() {

		long myself = SndaTTService.msgCenter.getSelfId();

		Vector vecDefindex = SndaTTService.userPicDataCenter.getPicInfos(myself);

		int vecCont = vecDefindex.size();

		if (vecCont == 0) {
			return 0;
		} else {

			byte def = (vecCont == 1 ? ((ContactSummary) vecDefindex
					.get(0)).contactType : ((ContactSummary) vecDefindex.get(1)).contactType);

			// The byte cast wraps, so a base of 127 gives -128 as the first candidate.
			byte tempIndex = (byte) (def + 1);
			// if every index is taken, the first candidate is returned
			byte index = tempIndex;
			// 256 tries reach every byte value once, since tempIndex wraps from 127 to -128.
			for (int i = 0; i < 256; i++) {
				MessageRecord user = PhotoProvider.getPhoto(myself,
						tempIndex, (byte) 0);
				if (user == null) {
					index = tempIndex;
					break;
				} else {
					tempIndex = (byte) (tempIndex + 1);
				}
			}

			return index;
		}

	}

	/**
	 * Filters userIds against the in-flight list for nType, keeping their order; e.g. in flight
	 * {5, 7} and userIds {5, 6} returns {6}. nType must be 1 or 2 and that list non-null, or the
	 * inner loop throws NullPointerException.
	 */
	private long[] getUnUsingList(int nType, long[] userIds) {
		long[] usingList = null;
		switch (nType) {
		case 1:
			usingList = m_usingUserListSign;
			break;
		case 2:
			usingList = m_usingUserListPic;
			break;
		default:
			break;
		}

		boolean flag = true;
		Vector vecUnUsingList = new Vector();

		for (int i = 0; i < userIds.length; i++) {
			// Each comparison rewrites flag and a match breaks out, so after the loop flag is true
			// only if userIds[i] is listed; an empty list never changes the initial true, so
			// nothing is kept.
			for (int j = 0; j < usingList.length; j++) {
				if (usingList[j] == userIds[i]) {
					flag = true;
					break;
				} else {
					flag = false;
				}
			}
			if (!flag) {
				// Autoboxed to Long; the copy loop below unboxes into the result array.
				vecUnUsingList.add(userIds[i]);

			}
		}


		long[] unUsingList = new long[vecUnUsingList.size()];

		int zz = 0;

		for (Iterator it = vecUnUsingList.iterator(); it.hasNext();) {
			Long aunUsingList = (Long) it.next();
			if (aunUsingList != null) {
				unUsingList[zz] = aunUsingList.longValue();
				zz++;
			}
		}

		return unUsingList;

	}

	/**
	 * Picture branch of a token reply. An entry is requested when its token differs from the
	 * stored one for that user and index, or when the tokens match but the local file is missing;
	 * the rest are skipped. entryType serves as the picture index.
	 */
	private void getUserPicURL(FriendGroupInfo aFriendGroupInfo) {

		AppLogger.debug(TAG, "getUserPicURL");

		// When settings or network forbid downloads, nothing is requested and the in-flight
		// picture list stays set.
		if (!isSettingNeedUpdate()) {
			return;
		}

		ContactEntry[] ItemList = aFriendGroupInfo.entries;

		Vector vecLatestList = new Vector();

		for (int i = 0; i < aFriendGroupInfo.entryCount; i++) {
			if (ItemList[i].entryValue != PhotoProvider.getToken(
					ItemList[i].userId, ItemList[i].entryType,
					(byte) 0)) {
				vecLatestList.add(ItemList[i]);
			} else {
				if (!isUserPicExist(String.valueOf(ItemList[i].userId),
						(ItemList[i].entryType)))
					vecLatestList.add(ItemList[i]);
			}
		}

		// Nothing to fetch: clearing the picture list lets the next type-2
		// getUserTokenWhenFriRelation call send all its ids.
		if (vecLatestList.size() <= 0) {
			AppLogger.debug(TAG, "getUserPicURL size <= 0");

			clearUsingList(2);

			return;
		}

		int i = 0;
		ContactEntry[] ContactEntry = new ContactEntry[vecLatestList
				.size()];
		for (Iterator it = vecLatestList.iterator(); it.hasNext();) {
			ContactEntry aTempContactEntry = (ContactEntry) it.next();
			ContactEntry[i] = aTempContactEntry;
			i++;
		}

		SndaTTService.msgCenter
				.sendGetUserInfoReq(2,
						ContactEntry);

	}

	/**
	 * Signature branch of a token reply: only entries whose token differs from the stored sign
	 * token are requested, with type 1; unlike pictures, no local file is checked.
	 */
	private void getUserSign(FriendGroupInfo aFriendGroupInfo) {
		AppLogger.debug(TAG, "getUserSign");
		ContactEntry[] ItemList = aFriendGroupInfo.entries;

		Vector vecLatestList = new Vector();

		for (int i = 0; i < aFriendGroupInfo.entryCount; i++) {
			if (ItemList[i].entryValue != FriendDetailsProvider
					.getTokenSign(ItemList[i].userId)) {
				vecLatestList.add(ItemList[i]);
			}
		}

		// Nothing changed, so the sign list is cleared here, as onGetUserInfo does after storing
		// signatures.
		if (vecLatestList.size() <= 0) {
			AppLogger.debug(TAG, "getUserSign size <= 0");

			clearUsingList(1);

			return;
		}

		int i = 0;
		ContactEntry[] ContactEntry = new ContactEntry[vecLatestList
				.size()];
		for (Iterator it = vecLatestList.iterator(); it.hasNext();) {
			ContactEntry aTempContactEntry = (ContactEntry) it.next();
			ContactEntry[i] = aTempContactEntry;
			i++;
		}
		SndaTTService.msgCenter.sendGetUserInfoReq(
				1, ContactEntry);

	}

	/**
	 * Linear scan of pending downloads; true if any belongs to aUserId, whose string must match
	 * exactly, e.g. "42" does not match " 42".
	 */
	private boolean isDownLoading(String aUserId) {

		for (Iterator it = m_DownloadHeadPicMap.entrySet().iterator(); it
				.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			UserDetailsCenter$DownloadInfo aDownloadInfo = (UserDetailsCenter$DownloadInfo) entry.getValue();
			if (aDownloadInfo.m_strUserId.equals(aUserId)) {
				return true;
			}
		}
		return false;
	}

	private boolean isReqedPicList(String anUserId) {
		return m_vecUserListReqedPicList.contains(anUserId);

	}

	/**
	 * True only when contact photos are shown and either Wi-Fi-only download is off or
	 * getNetWorkAliveType returns 3; downloads and picture requests check it first.
	 */
	public static boolean isSettingNeedUpdate() {
		return (AppPreferences.getInstance().isDownloadPhotoWifi() == false || NetWorkUtil
				.getNetWorkAliveType() == 3)
				&& AppPreferences.getInstance().isShowNetContactPhoto();
	}

	/**
	 * Third upload step, run by onFinish with the server token of the uploaded file. It decides
	 * the default flag, stores the pending change under "modifyPic" with a new session id and
	 * sends it; onModifyPicEx or onModifyPic later matches the reply.
	 */
	private void modifyPicEx(String hash, UserDetailsCenter$UploadInfo aInfo) {
		String strPicPath = aInfo.m_strPicPath;
		byte byIndex = aInfo.m_byIndex;
		boolean bDefault = aInfo.m_bDefault;

		// A non-default picture still becomes default when the own user has no indexes yet, when
		// it goes to the current default index, or when no default exists (-1).
		if (!bDefault) {
			byte[] indexList = PhotoProvider.getIndexes(
					SndaTTService.msgCenter.getSelfId(),
					(byte) 0);

			if (indexList == null || indexList.length == 0) {
				bDefault = true;
			} else {
				if (byIndex == PhotoProvider.getIndexByFlag(
						SndaTTService.msgCenter.getSelfId(),
						(byte) 0)
						|| PhotoProvider.getIndexByFlag(
								SndaTTService.msgCenter.getSelfId(),
								(byte) 0) == -1) {
					bDefault = true;
				}
			}
		}

		byte bySid = m_SessionMaker.getSessionId();
		UserDetailsCenter$SendedInfo aSendedInfo = new UserDetailsCenter$SendedInfo();

		aSendedInfo.m_bySid = bySid;
		// Up to 128 chars are kept whole; a longer token keeps its first 127, e.g. 200 chars
		// becomes 127.
		if (hash.length() <= 128)
			aSendedInfo.m_strInfo = hash;
		else
			aSendedInfo.m_strInfo = hash.substring(0, 127);

		aSendedInfo.m_strPath = strPicPath;
		aSendedInfo.m_bDefault = bDefault;

		// uploadHeadPicIndex started the picture timer with session 0, so the running task takes
		// the real id here.
		if (taskCheckModifyPic != null) {
			taskCheckModifyPic.sid = bySid;
		}

		AppLogger.debug(TAG, "modifyPicEx bySid = " + bySid);

		// The third argument is 1 for a default picture and 0 otherwise.
		if (bDefault) {
			SndaTTService.userPicDataCenter.modifyPicEx(bySid, byIndex,
					1, aSendedInfo.m_strInfo);
		} else {
			SndaTTService.userPicDataCenter.modifyPicEx(bySid, byIndex,
					0, aSendedInfo.m_strInfo);
		}

		m_SessionMap.put("modifyPic", aSendedInfo);
	}

	/**
	 * Publishes a finished download. Tag 44 is used when the index is the user's default picture
	 * index and tag 51 for any other index, each with result 0 on success or 1 on failure and the
	 * DownloadInfo as data. m_strUserId must parse as a long.
	 */
	private void notifyDownloadInfo(UserDetailsCenter$DownloadInfo info, boolean success,
			int errorCode) {
		if (info.m_byIndex == PhotoProvider.getIndexByFlag(
				Long.valueOf(info.m_strUserId).longValue(),
				(byte) 0)) {

			// the default picture of the user was downloaded
			if (success) {
				DataCenter.notifyDataChange(
						44,
						0, info);
			} else {

				DataCenter.notifyDataChange(
						44,
						1, info);
				AppLogger.error("UserDetailsCenter", "download failed uid = "
						+ info.m_strUserId + " errorCode = " + errorCode);
			}
		} else {

			if (success) {
				DataCenter.notifyDataChange(
						51, 0,
						info);
			} else {

				DataCenter.notifyDataChange(
						51, 1,
						info);
			}

		}

		// A successful HD download also calls removePic for that user and index.
		if (success && info.m_bHD == true) {
			SndaTTService.userPicDataCenter.removePic(Long.valueOf(
					info.m_strUserId).longValue(), info.m_byIndex);
		}

	}

	private void onGetHeadPicURL(ItemDetailRecord aItemDetailRecord) {
		AppLogger.debug(TAG, "onGetHeadPicURL");
		RecordEntry[] ItemList = aItemDetailRecord.items;
		int nCount = aItemDetailRecord.count;

		for (int i = 0; i < nCount; i++) {
			if (ItemList[i].recordLevel == PhotoProvider.getToken(
					ItemList[i].recordId, ItemList[i].recordType,
					(byte) 0)) {
				if (((ItemList[i].recordText).equals(PhotoProvider.getPhotoUri(
						ItemList[i].recordId, ItemList[i].recordType,
						(byte) 0)))) {
				}
			}
		}

	}


	/**
	 * Stores each signature whose token or text differs from FriendDetailsProvider, packed as
	 * displayName = id, kind = token, email = text with update kind 5, the same layout
	 * onModifySign uses.
	 */
	private void onGetSign(ItemDetailRecord aItemDetailRecord) {
		AppLogger.debug(TAG, "onGetSign");
		RecordEntry[] ItemList = aItemDetailRecord.items;
		int nCount = aItemDetailRecord.count;
		for (int i = 0; i < nCount; i++) {
			if (ItemList[i].recordLevel != FriendDetailsProvider
					.getTokenSign(ItemList[i].recordId)
					|| !(ItemList[i].recordText)
							.equals(FriendDetailsProvider
									.getSign(ItemList[i].recordId))) {

				ContactProfile aFriendProfile = new ContactProfile();
				aFriendProfile.displayName = String
						.valueOf((ItemList[i].recordId));
				aFriendProfile.kind = (ItemList[i].recordLevel);
				aFriendProfile.email = (ItemList[i].recordText);

				FriendDetailsProvider.updateFriendDetails(TTApp.appContext,
						5, aFriendProfile);

			}
		}
	}

	/**
	 * Any running picture timer is cancelled first, so only one exists; the new task first fires
	 * after 200 s and then every 100 s.
	 */
	private void startCheckModiyPicTimer(byte sid) {
		stopCheckModiyPicTimer();
		timerCheckModifyPic = new Timer();
		taskCheckModifyPic = new ModifyPicTimeoutTask(this);
		taskCheckModifyPic.sid = sid;
		timerCheckModifyPic.schedule(taskCheckModifyPic, TIMER_MODIFY_PIC,
				100 * 1000);
	}

	/**
	 * Same for the sign timer, which first fires after 15 s.
	 */
	private void startCheckModiySignTimer(byte sid) {
		stopCheckModiySignTimer();

		timerCheckModifySign = new Timer();
		taskCheckModifySign = new ModifySignTimeoutTask(this);
		taskCheckModifySign.sid = sid;
		timerCheckModifySign.schedule(taskCheckModifySign,
				TIMER_MODIFY_SIGN, 100 * 1000);
	}

	/**
	 * Does nothing when no timer runs. Otherwise it cancels both the Timer and the task and nulls
	 * the fields, so modifyPicEx no longer updates a cancelled task.
	 */
	final void stopCheckModiyPicTimer() {

		if (timerCheckModifyPic != null) {
			timerCheckModifyPic.cancel();
			timerCheckModifyPic = null;
		}

		if (taskCheckModifyPic != null) {
			taskCheckModifyPic.cancel();
			taskCheckModifyPic = null;
		}

	}

	/**
	 * Sign counterpart of stopCheckModiyPicTimer.
	 */
	final void stopCheckModiySignTimer() {

		if (timerCheckModifySign != null) {

			timerCheckModifySign.cancel();
			timerCheckModifySign = null;
		}

		if (taskCheckModifySign != null) {
			taskCheckModifySign.cancel();
			taskCheckModifySign = null;
		}

	}

	/**
	 * Cancels the first pending download of aUserId through TransferManager; the map entry itself
	 * is not removed here.
	 */
	private void stopDownLoading(String aUserId) {
		for (Iterator it = m_DownloadHeadPicMap.entrySet().iterator(); it
				.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			UserDetailsCenter$DownloadInfo aDownloadInfo = (UserDetailsCenter$DownloadInfo) entry.getValue();
			if (aDownloadInfo.m_strUserId.equals(aUserId)) {
				TransferManager.getInstance().cancelTask(
						(String) (entry.getKey()));
				break;
			}
		}

	}

	/**
	 * Reverse of Init: clears the pending maps and lists, removes this from the transfer, hub and
	 * data-change listeners, and unregisters the storage receiver. It must follow a matching Init,
	 * as unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 */
	void Fini() {

		if (m_bEnable) {
			m_SessionMap.clear();
			m_UploadHeadPicMap.clear();
			m_DownloadHeadPicMap.clear();
			m_UnMountUserPic.clear();
			m_vecUserListReqedPicList.clear();
			TransferEventDispatcher.removeListener(this);
			ListenerHub.removeListener(this);

			DataCenter.unregisterObserver(this);

			TTApp.appContext.unregisterReceiver(mSDCardReceiver);
			mSDCardReceiver = null;

		}
	}

	/**
	 * Must run before any transfer or data-change callback is expected: registers this with both
	 * transfer listener lists and DataCenter, and registers the storage receiver.
	 */
	void Init() {

		if (m_bEnable) {
			TransferEventDispatcher.addListener(this);
			ListenerHub.addListener(this);
			DataCenter.registerObserver(this);

			IntentFilter intFilt = new IntentFilter();
			intFilt.addAction(Intent.ACTION_MEDIA_MOUNTED);
			intFilt.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			// Media mount broadcasts carry a file URI, so the filter matches them only with the
			// "file" scheme.
			intFilt.addDataScheme("file");

			mSDCardReceiver = new SdCardReceiver(this);
			TTApp.appContext.registerReceiver(mSDCardReceiver,
					intFilt);
		}
	}

	/**
	 * Reacts to tag 40 only. When rst has the 8 flag and the profile has a non-blank address, it
	 * starts a normal download with displayName as user id and status as picture index.
	 */
	@Override
	public void OnDataChange(int dataTag, int rst, Object data) {
		if (m_bEnable) {
			switch (dataTag) {
			case 40: {
				ContactProfile aProfile = (ContactProfile) data;

				if (aProfile != null) {
					// bit 8: the picture URL of the profile changed
					if ((rst & 8) != 0) {
						if (aProfile.address != null
								&& !aProfile.address.trim().equals("")) {
							AppLogger.debug(TAG, "m_strPic = "
									+ aProfile.address);
							downLoadUserHeadPic(aProfile.displayName,
									aProfile.address, aProfile.status);
						}
					}
				}

			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Uploads a new default picture at the index from getSpareIndex; false when disabled, or when
	 * the file is missing or under 2 KB.
	 */
	public boolean addDefHeadPic(String strPicPath) {
		byte index = getSpareIndex();
		return uploadHeadPicIndex(strPicPath, index, true);
	}

	/**
	 * Non-default upload at a spare index; modifyPicEx may still make it default.
	 */
	public boolean addHeadPic(String strPicPath) {

		byte index = getSpareIndex();
		return uploadHeadPicIndex(strPicPath, index, false);
	}

	/**
	 * Type 1 nulls the sign list, type 2 the picture list; other types do nothing.
	 */
	public void clearUsingList(int nType) {
		AppLogger.debug(TAG, "clearUsingList nType = " + nType);
		switch (nType) {
		case 1:
			m_usingUserListSign = null;
			break;
		case 2:
			m_usingUserListPic = null;
			break;
		default:
			break;
		}
	}

	public boolean downLoadHDUserHeadPic(long uUserId, byte m_byIndex) {
		if (!m_bEnable) {
			return false;
		}
		if (!isSettingNeedUpdate()) {
			return false;
		}

		boolean bRet = false;

		MessageRecord pi = PhotoProvider.getPhoto(uUserId,
				m_byIndex, (byte) 0);
		if (pi == null) {
			return false;
		}
		String strPicUrl = pi.content;

		AppLogger.debug(TAG, "downLoadHeadPic uUserId = " + uUserId
				+ " Index = " + m_byIndex + " strPicUrl = " + strPicUrl);

		if (strPicUrl == null || strPicUrl.trim().equals("")) {
			return false;
		}

		if (uUserId == 0) {
			return false;
		}

		// Unlike downLoadUserHeadPic, an unmounted card does not queue the request.
		if (!SystemUtils.isExternalStorageMounted()) {
			AppLogger.error("UserDetailsCenter", "SDCard UnMounted");
			return false;
		}

		String strUserId = String.valueOf(uUserId);

		// Parameters are joined with "&", so the stored URL is expected to carry a query string
		// already.
		String strURL = strPicUrl + "&uid=" + getSelfId() + "&x="
				+ PIC_HD_WIDTH + "&y=" + PIC_HD_HEIGHT + "&type=jpg" + "&guid="
				+ SndaTTService.msgCenter.getGUID();

		AppLogger.debug(TAG, "strURL = " + strURL);

		if (strPicUrl.indexOf("http://") == -1) {
			AppLogger.warn("UserDetailsCenter", "error strURL");
			return bRet;
		}
		AbstractDownloadTask task = TransferManager.getInstance().createTaskType1(
				getUserHDHeadPicFilePath(strUserId, m_byIndex), strURL);
		// The first URL keys the map; onFinish must get the same string as file id to find the
		// entry.
		String[] aFileId = task.getUrls();
		UserDetailsCenter$DownloadInfo info = new UserDetailsCenter$DownloadInfo();
		info.m_strDownLoadPath = strURL;
		info.m_strUserId = strUserId;
		info.m_byIndex = m_byIndex;
		// Marks the HD download so notifyDownloadInfo calls removePic on success.
		info.m_bHD = true;
		m_DownloadHeadPicMap.put(aFileId[0], info);
		task.start();
		bRet = true;
		return bRet;
	}

	/**
	 * Normal 100x100 download of strPicUrl for strUserId at m_byIndex. It has the same refusals as
	 * the HD variant, except that unmounted storage saves the request in m_UnMountUserPic.
	 * strUserId must be non-null.
	 */
	public boolean downLoadUserHeadPic(String strUserId, String strPicUrl,
			byte m_byIndex) {

		if (!m_bEnable) {
			return false;
		}
		if (!isSettingNeedUpdate()) {
			return false;
		}

		boolean bRet = false;

		AppLogger.info("UserDetailsCenter", "downLoadHeadPic strUserId = "
				+ strUserId + " strPicUrl = " + strPicUrl);

		if (strPicUrl == null || strPicUrl.trim().equals("")) {
			return false;
		}

		if (strUserId.trim().equals("0")) {
			return false;
		}

		// The request is kept, replacing any earlier one for this user, and false is returned.
		if (!SystemUtils.isExternalStorageMounted()) {
			AppLogger.error("UserDetailsCenter", "SDCard UnMounted");
			if (m_UnMountUserPic.containsKey(strUserId)) {
				m_UnMountUserPic.remove(strUserId);
			}

			UserDetailsCenter$UnMountTaskInfo aUnMountTaskInfo = new UserDetailsCenter$UnMountTaskInfo();
			aUnMountTaskInfo.m_strPicURL = strPicUrl;
			aUnMountTaskInfo.m_byIndex = m_byIndex;

			m_UnMountUserPic.put(strUserId, aUnMountTaskInfo);

			return false;
		}

		String strURL = strPicUrl + "&uid=" + getSelfId() + "&x="
				+ PIC_DEFAULT_WIDTH + "&y=" + PIC_DEFAULT_HEIGHT + "&type=jpg"
				+ "&guid=" + SndaTTService.msgCenter.getGUID();

		AppLogger.debug(TAG, "strURL = " + strURL);

		if (strPicUrl.indexOf("http://") == -1) {
			AppLogger.warn("UserDetailsCenter", "error strURL");
			return bRet;
		}
		AbstractDownloadTask task = TransferManager.getInstance().createTaskType1(
				getUserHeadPicFilePath(strUserId, m_byIndex), strURL);

		// Keyed like the HD download; onFinish removes the entry and clears the picture list.
		String[] aFileId = task.getUrls();

		UserDetailsCenter$DownloadInfo info = new UserDetailsCenter$DownloadInfo();
		info.m_strDownLoadPath = strURL;
		info.m_strUserId = strUserId;
		info.m_byIndex = m_byIndex;
		info.m_bHD = false;
		m_DownloadHeadPicMap.put(aFileId[0], info);

		task.start();

		bRet = true;

		return bRet;
	}

	/**
	 * onGetCgiSvrAddr reads the reply's flag back as this session id to find the UploadInfo.
	 */
	public void getCgiSvrAddr(byte sid) {
		if (m_bEnable) {
			SndaTTService.msgCenter.sendGetCgiSvrAddrReq(sid);
		}
	}

	/**
	 * Own number from preferences via DataUtil.phoneNumberToLong, or 0 when disabled or unset. It
	 * is distinct from msgCenter.getSelfId, which getSpareIndex, modifyPicEx and onModifyPicEx
	 * use; uploads, URLs and file paths use this value.
	 */
	public long getSelfId() {
		long l = 0;
		if (m_bEnable) {
			String strUserId = AppPreferences.getInstance()
					.getOwnNumber(null);
			if (strUserId != null) {
				l = DataUtil.phoneNumberToLong(strUserId);
			}
		}
		return l;
	}

	public SessionMaker getSessionMaker() {
		return m_SessionMaker;
	}

	/**
	 * HD path: index 0 gives <downloadDir>.headpic/<id>_HD.jpg, index n gives <id>_n_HD.jpg. E.g.
	 * user 42 index 3 gives .headpic/42_3_HD.jpg and index -2 gives 42_-2_HD.jpg. Empty when
	 * disabled or for user "0".
	 */
	public String getUserHDHeadPicFilePath(String strUserId, byte m_byIndex) {
		if (!m_bEnable) {
			return "";
		}

		if (strUserId.trim().equals("0")) {
			return "";
		}

		if (m_byIndex == 0) {
			return DownloadConfig.downloadDir + ".headpic/" + strUserId + "_HD"
					+ ".jpg";
		} else {
			return DownloadConfig.downloadDir + ".headpic/" + strUserId + "_"
					+ (int) m_byIndex + "_HD" + ".jpg";
		}
	}

	public String getUserHeadPicFilePath(String strUserId) {

		return getUserHeadPicFilePath(strUserId, (byte) (0));
	}

	/**
	 * Normal path with the same pattern minus _HD, e.g. user 42 index 0 gives .headpic/42.jpg and
	 * index 3 gives .headpic/42_3.jpg.
	 */
	public String getUserHeadPicFilePath(String strUserId, byte m_byIndex) {
		if (!m_bEnable) {
			return "";
		}

		if (strUserId.trim().equals("0")) {
			return "";
		}

		if (m_byIndex == 0) {
			return DownloadConfig.downloadDir + ".headpic/" + strUserId + ".jpg";
		} else {
			return DownloadConfig.downloadDir + ".headpic/" + strUserId + "_"
					+ (int) m_byIndex + ".jpg";
		}
	}

	/**
	 * One LabelEntry per index in ids whose picture exists, with kind = index and text = local
	 * path, in ids order; null for a null or empty user id. ids must be non-null. The user id is
	 * also recorded in m_vecUserListReqedPicList.
	 */
	public Vector getUserPicList(String aUserId, byte[] ids) {
		Vector vecList = null;
		if (aUserId == null || aUserId.equals("")) {

			return vecList;
		}

		vecList = new Vector();

		int idsLen = ids.length;

		for (int i = 0; i < idsLen; i++) {
			if (isUserPicExist(aUserId, ids[i])) {
				LabelEntry aLabelEntry = new LabelEntry();
				aLabelEntry.kind = ids[i];
				aLabelEntry.text = getUserHeadPicFilePath(aUserId,
						ids[i]);
				vecList.add(aLabelEntry);
			}
		}
		if (!isReqedPicList(aUserId)) {
			addReqedPicList(aUserId);
		}
		return vecList;

	}

	/**
	 * Sends token requests for all ids without checking the in-flight lists; an empty array sends
	 * nothing.
	 */
	public void getUserToken(int nType, long[] userIds) {

		if (!m_bEnable) {
			return;
		}

		AppLogger.debug(TAG, "getUserToken size = " + userIds.length);

		if (userIds.length == 0) {
			AppLogger.debug(TAG, "getUserToken empty");
			return;
		}

		sendToGetUserToken(nType, userIds);

	}

	/**
	 * If the type's in-flight list is empty, the ids become that list and are all sent. Otherwise
	 * only ids not yet listed are sent and the list stays as it was. E.g. in flight {1, 2}, new
	 * {2, 3}: only 3 is requested.
	 */
	public void getUserTokenWhenFriRelation(int nType, long[] userIds) {

		if (!m_bEnable) {
			return;
		}

		AppLogger.debug(TAG, "getUserToken long[]");

		if (userIds.length <= 0) {
			AppLogger.debug(TAG, "getUserToken long[] return");
			return;
		}

		if (nType == 1
				&& (m_usingUserListSign == null || m_usingUserListSign.length == 0)) {
			AppLogger.debug(TAG, "set m_usingUserListSign");
			// The caller's array is kept by reference, so later changes to it change the in-flight
			// list.
			m_usingUserListSign = userIds;
		} else if (nType == 2
				&& (m_usingUserListPic == null || m_usingUserListPic.length == 0)) {
			AppLogger.debug(TAG, "set m_usingUserListPic");
			m_usingUserListPic = userIds;
		} else {
			AppLogger.debug(TAG, "getUnUsingList");
			userIds = getUnUsingList(nType, userIds);
		}

		if (userIds.length == 0) {
			AppLogger.warn(TAG, "nLength == 0");
			return;
		}

		sendToGetUserToken(nType, userIds);

	}

	public boolean isEnable() {
		return m_bEnable;
	}

	/**
	 * -1 from getIndexByFlag means no default picture, giving false.
	 */
	public boolean isUserDefHDPicExist(long uUserId) {

		byte index = PhotoProvider.getIndexByFlag(uUserId,
				(byte) 0);
		if (index != -1) {
			return isUserHDPicExist(String.valueOf(uUserId), index);
		}

		return false;
	}

	public boolean isUserDefPicExist(long uUserId) {

		byte index = PhotoProvider.getIndexByFlag(uUserId,
				(byte) 0);
		if (index != -1) {
			return isUserPicExist(String.valueOf(uUserId), index);
		}

		return false;
	}

	/**
	 * True only if a non-blank picture URI is stored for this user and index and the HD file
	 * exists; aUserId must parse as a long or Long.valueOf throws NumberFormatException.
	 */
	public boolean isUserHDPicExist(String aUserId, byte m_byIndex) {
		boolean bRet = false;
		if (!m_bEnable) {
			return bRet;
		}

		if (aUserId == null || aUserId.equals("")) {

			return bRet;
		}

		String ret = PhotoProvider.getPhotoUri(Long.valueOf(
				aUserId).longValue(), m_byIndex,
				(byte) 0);

		if (ret == null || ret.trim().equals("")) {
			bRet = false;
		} else {
			String strFilePath = getUserHDHeadPicFilePath(aUserId, m_byIndex);
			File fd = new File(strFilePath);
			if (!fd.exists()) {
				bRet = false;
			} else {
				bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * Checks only the stored head picture value, not any file.
	 */
	public boolean isUserHavePic(long userId) {
		boolean bRet = false;

		if (!m_bEnable) {
			return bRet;
		}

		String ret = FriendDetailsProvider.getHeadpic(userId);
		if (ret == null || ret.trim().equals("")) {
			bRet = false;
		} else {
			bRet = true;
		}
		return bRet;
	}

	public boolean isUserPicExist(long uUserId) {
		if (!m_bEnable) {
			return false;
		}

		return isUserPicExist(String.valueOf(uUserId));

	}

	public boolean isUserPicExist(long uUserId, byte m_byIndex) {
		if (!m_bEnable) {
			return false;
		}

		return isUserPicExist(String.valueOf(uUserId), m_byIndex);

	}

	public boolean isUserPicExist(String aUserId) {
		return isUserPicExist(aUserId, (byte) 0);
	}

	/**
	 * Same checks as isUserHDPicExist, against the normal path.
	 */
	public boolean isUserPicExist(String aUserId, byte m_byIndex) {
		boolean bRet = false;
		if (!m_bEnable) {
			return bRet;
		}

		if (aUserId == null || aUserId.equals("")) {

			return bRet;
		}

		String ret = PhotoProvider.getPhotoUri(Long.valueOf(
				aUserId).longValue(), (m_byIndex),
				(byte) 0);

		if (ret == null || ret.trim().equals("")) {
			bRet = false;
		} else {
			String strFilePath = getUserHeadPicFilePath(aUserId, m_byIndex);
			File fd = new File(strFilePath);
			if (!fd.exists()) {
				bRet = false;
			} else {
				bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * Sends a new signature with a fresh session id, trimmed like modifyPicEx (over 128 chars
	 * keeps 127), and starts the sign timer. Returns true whenever enabled, before any reply.
	 * strInfo must be non-null.
	 */
	public boolean modifySign(String strInfo) {

		boolean bRet = false;
		if (!m_bEnable) {
			return bRet;
		}

		byte bySid = m_SessionMaker.getSessionId();
		UserDetailsCenter$SendedInfo aSendedInfo = new UserDetailsCenter$SendedInfo();

		aSendedInfo.m_bySid = bySid;
		if (strInfo.length() <= 128)
			aSendedInfo.m_strInfo = strInfo;
		else
			aSendedInfo.m_strInfo = strInfo.substring(0, 127);

		// Overwrites any pending sign change, so a late reply to the older one is only logged in
		// onModifySign.
		m_SessionMap.put("modifySign", aSendedInfo);
		AppLogger.debug(TAG, "modifySign bySid = " + bySid);

		startCheckModiySignTimer(bySid);

		SndaTTService.msgCenter.sendModifyUserSignReq(bySid,
				aSendedInfo.m_strInfo);

		return true;
	}

	public void onConnectedSuccess() {
		AppLogger.debug(TAG, "onConnectedSuccess");
	}


	public void onFail() {
		AppLogger.debug(TAG, "onFail");
	}

	/**
	 * Transfer end callback: ids absent from the matching map are ignored, so only transfers
	 * started here are handled.
	 */
	@Override
	public void onFinish(int aOpertype, String aFileDownLoadId,
			boolean aSucess, String aTOken, int errorCode) {
		if (!m_bEnable) {
			return;
		}

		AppLogger.debug(
				TAG,
				"onFinish aOpertype = " + aOpertype + " aFileId = "
						+ aFileDownLoadId + " aSucess = " + aSucess
						+ " aTOken = " + aTOken + "errorCode = " + errorCode);
		// operation type 1: upload, 0: download
		if (aOpertype == 1) {
			if (m_UploadHeadPicMap.containsKey(aFileDownLoadId)) {
				// A failed upload or one without a token reports tag 49 result 1 with the
				// UploadInfo and stops the picture timer. Otherwise the token moves on to
				// modifyPicEx, which keeps the timer running for the server reply.
				if (!aSucess || aTOken == null) {
					DataCenter.notifyDataChange(
							49, 1,
							m_UploadHeadPicMap.get(aFileDownLoadId));
					stopCheckModiyPicTimer();

					AppLogger.error("UserDetailsCenter",
							"upload failed errorCode = " + errorCode);
				} else {
					modifyPicEx(aTOken, (UserDetailsCenter$UploadInfo) (m_UploadHeadPicMap
							.get(aFileDownLoadId)));
				}

				// Removed either way; from here the change is tracked in m_SessionMap.
				m_UploadHeadPicMap.remove(aFileDownLoadId);
			}
		} else if (aOpertype == 0) {
			if (m_DownloadHeadPicMap.containsKey(aFileDownLoadId)) {
				UserDetailsCenter$DownloadInfo aDownloadInfo = (UserDetailsCenter$DownloadInfo) m_DownloadHeadPicMap
						.get(aFileDownLoadId);

				notifyDownloadInfo(aDownloadInfo, aSucess, errorCode);

				m_DownloadHeadPicMap.remove(aFileDownLoadId);

				// Any handled download clears the whole in-flight picture list, so the next type-2
				// call sends all its ids again.
				clearUsingList(2);
			}

		}

	}

	/**
	 * Second upload step: finds the pending UploadInfo by the session id in flag and uploads the
	 * local file to the address in content.
	 */
	public void onGetCgiSvrAddr(UserRecord aUserRecord) {
		if (!m_bEnable) {
			return;
		}

		AppLogger.debug(TAG, "onGetCgiSvrAddr addr = " + aUserRecord.content);
		byte sessionId = (byte) (aUserRecord.flag);

		UserDetailsCenter$UploadInfo aInfo = (UserDetailsCenter$UploadInfo) m_UploadHeadPicSessionMap
				.get(sessionId);

		// Requires type 1, a non-empty address and a pending info. Otherwise tag 49 result 1 is
		// sent (aInfo may be null), the session entry is dropped and the picture timer stops.
		if (aUserRecord.type != 1
				|| aUserRecord.content == null
				|| aUserRecord.content.equals("") || aInfo == null) {
			AppLogger.error("UserDetailsCenter", "onGetCgiSvrAddr !RESULT_SUCC");

			DataCenter.notifyDataChange(49,
					1, aInfo);
			m_UploadHeadPicSessionMap.remove(sessionId);

			stopCheckModiyPicTimer();

			return;
		}

		String strPicPath = aInfo.m_strPicPath;

		if (strPicPath == null || strPicPath.equals("")) {
			AppLogger.error("UserDetailsCenter", "HeadPic null");

		}
		DownloadTask task = UploadManager.getInstance().createTask(getSelfId(),
				(aInfo.m_byIndex), 0,
				strPicPath, aUserRecord.content, 0, "jpg");

		String[] aFileUploadId = task.getUuids();
		// Only with a uuid does the info move from the session map to the upload map, where
		// onFinish finds it.
		if (aFileUploadId != null) {
			String str = aFileUploadId[0];
			m_UploadHeadPicMap.put(str, aInfo);
			m_UploadHeadPicSessionMap.remove(sessionId);

		}
		task.execute();

	}

	/**
	 * A groupType other than 1 clears the in-flight list named by groupFlags; otherwise groupFlags
	 * 1 goes to the signature check and 2 to the picture check.
	 */
	public void onGetToken(FriendGroupInfo aFriendGroupInfo) {
		if (!m_bEnable) {
			return;
		}

		AppLogger.debug(TAG, "onGetToken");
		if (aFriendGroupInfo.groupType != 1) {
			AppLogger.debug(TAG, "onGetToken return");
			clearUsingList(aFriendGroupInfo.groupFlags);
		} else {
			switch (aFriendGroupInfo.groupFlags) {
			case 1:
				getUserSign(aFriendGroupInfo);
				break;
			case 2:
				getUserPicURL(aFriendGroupInfo);
				break;
			default:
				break;
			}
		}

	}


	/**
	 * A kind other than 1 clears the list named by flagA. flagA 1 stores signatures and then
	 * clears the sign list, while flagA 2 leaves the picture list set.
	 */
	public void onGetUserInfo(ItemDetailRecord aItemDetailRecord) {
		if (!m_bEnable) {
			return;
		}

		AppLogger.debug(TAG, "onGetUserInfo");
		if (aItemDetailRecord.kind != 1) {
			AppLogger.debug(TAG, "onGetUserInfo return");
			clearUsingList(aItemDetailRecord.flagA);
			return;
		}
		switch (aItemDetailRecord.flagA) {
		case 1:
			onGetSign(aItemDetailRecord);
			clearUsingList(aItemDetailRecord.flagA);
			break;
		case 2:
			onGetHeadPicURL(aItemDetailRecord);
			break;
		default:
			break;
		}

	}

	/**
	 * Short reply to a picture change, matched on replyFlag against the pending session; a
	 * mismatch is only logged and keeps the entry.
	 */
	public void onModifyPic(ShortReplyPacket aShortReplyPacket) {
		if (!m_bEnable) {
			return;
		}

		AppLogger.debug(TAG, "onModifyPic");
		UserDetailsCenter$SendedInfo aSendedInfo = (UserDetailsCenter$SendedInfo) m_SessionMap
				.get("modifyPic");
		if (aSendedInfo != null
				&& aSendedInfo.m_bySid == aShortReplyPacket.replyFlag) {

			// Failure sends tag 49 result 1 with null data and stops the timer, leaving the
			// pending entry.
			if (aShortReplyPacket.replyType != 1) {
				AppLogger.error("UserDetailsCenter",
						"onModifyPic !RESULT_SUCC");

				DataCenter.notifyDataChange(
						49, 1,
						null);

				stopCheckModiyPicTimer();
			} else {
				// Success copies the uploaded file to the own index-0 path, saves the profile with
				// update kind 10, stops the timer and drops the entry.
				ContactProfile aFriendProfile = new ContactProfile();
				aFriendProfile.displayName = String
						.valueOf((aShortReplyPacket.replyId));

				aFriendProfile.version = (aShortReplyPacket.replyCode);
				aFriendProfile.address = aSendedInfo.m_strInfo;
				aFriendProfile.note = aSendedInfo.m_strPath;
				aFriendProfile.status = (byte) (aShortReplyPacket.replyLevel);

				SystemUtils.copyFileWithDirs(
						aFriendProfile.note, getUserHeadPicFilePath(String
								.valueOf(getSelfId())));

				FriendDetailsProvider.updateFriendDetails(TTApp.appContext,
						10, aFriendProfile);

				stopCheckModiyPicTimer();
				m_SessionMap.remove("modifyPic");

			}

		} else {
			AppLogger.error("UserDetailsCenter", "onModifyPic error m_nSessionId = "
					+ aShortReplyPacket.replyFlag);
		}

	}

	/**
	 * Extended reply to a picture change, matched on reportFlag. The record takes reportId as
	 * timestamp, the index in count, the logged token in status, the picture type as flag and the
	 * sent hash as content.
	 */
	public void onModifyPicEx(StatusReportPacket pkt) {
		if (!m_bEnable) {
			return;
		}

		AppLogger.debug("UserDetailsCenter", "onModifyPicEx id = " + pkt.reportId
				+ " result = " + pkt.reportType + " index = " + pkt.reportLevel
				+ " pictype = " + pkt.reportValue + " token = " + pkt.reportCode
				+ " SessionId = " + pkt.reportFlag);

		UserDetailsCenter$SendedInfo sendedInfo = (UserDetailsCenter$SendedInfo) m_SessionMap
				.get("modifyPic");
		if (sendedInfo != null
				&& sendedInfo.m_bySid == pkt.reportFlag) {
			MessageRecord user = new MessageRecord();

			user.timestamp = (pkt.reportId);
			user.content = sendedInfo.m_strInfo;
			user.count = (pkt.reportLevel);
			user.status = (pkt.reportCode);
			user.flag = (byte) (pkt.reportValue);

			// Failure reports tag 49 result 1 with the record and stops the timer; the pending
			// entry stays.
			if (pkt.reportType != 1) {
				AppLogger.error("UserDetailsCenter",
						"onModifyPic !RESULT_SUCC");

				DataCenter.notifyDataChange(
						49, 1,
						user);

				stopCheckModiyPicTimer();
			} else {

				// a new default picture replaces the old default one
				if (user.flag == 1) {
					long usrid = SndaTTService.msgCenter.getSelfId();
					byte defIndex = PhotoProvider.getIndexByFlag(
							usrid, (byte) 0);

					AppLogger.debug("UserDetailsCenter", "byOldDefIndex = "
							+ defIndex);

					// Only a different existing default (not -1 and not the new index) is
					// rewritten with flag 0, before the new record is stored.
					if (defIndex != (user.count)
							&& defIndex != -1) {
						MessageRecord userold = PhotoProvider
								.getPhoto(usrid, defIndex,
										(byte) 0);
						if (userold != null) {
							userold.flag = 0;
							PhotoProvider.addPhoto(TTApp.appContext, userold);
						}
					}
				}
				PhotoProvider.addPhoto(TTApp.appContext, user);

				// The local file is copied to both the normal and HD paths for the new index,
				// named by this class's getSelfId.
				SystemUtils.copyFileWithDirs(sendedInfo.m_strPath,
						getUserHeadPicFilePath(String.valueOf(getSelfId()), (pkt.reportLevel)));
				SystemUtils.copyFileWithDirs(sendedInfo.m_strPath,
						getUserHDHeadPicFilePath(String.valueOf(getSelfId()), (pkt.reportLevel)));
				// Success sends tag 49 result 0 with the record, then the timer stops and the
				// entry is dropped.
				DataCenter.notifyDataChange(
						49, 0,
						user);

				stopCheckModiyPicTimer();
				m_SessionMap.remove("modifyPic");

			}

		} else {
			AppLogger.error("UserDetailsCenter", "onModifyPic error m_nSessionId = "
					+ (pkt.reportFlag));
		}
	}

	/**
	 * Reply to modifySign, matched on stateFlag. Failure sends tag 43 result 1 and stops the timer
	 * while the entry stays. Success saves the text with update kind 5 (stateId as displayName,
	 * stateValue as kind) and drops the entry.
	 */
	public void onModifySign(StatePacket aStatePacket) {
		if (!m_bEnable) {
			return;
		}

		AppLogger.debug(TAG, "onModifyUserSign");
		UserDetailsCenter$SendedInfo aSendedInfo = (UserDetailsCenter$SendedInfo) (m_SessionMap
				.get("modifySign"));
		if (aSendedInfo != null
				&& aSendedInfo.m_bySid == aStatePacket.stateFlag) {

			if (aStatePacket.stateType != 1) {
				AppLogger.error("UserDetailsCenter",
						"onModifyUserSign !RESULT_SUCC");

				DataCenter.notifyDataChange(
						43,
						1, null);
				stopCheckModiySignTimer();
			} else {
				ContactProfile aProfile = new ContactProfile();
				aProfile.displayName = String
						.valueOf((aStatePacket.stateId));
				aProfile.kind = (aStatePacket.stateValue);

				aProfile.email = aSendedInfo.m_strInfo;

				FriendDetailsProvider.updateFriendDetails(TTApp.appContext,
						5, aProfile);

				stopCheckModiySignTimer();
				m_SessionMap.remove("modifySign");

			}

		} else {
			AppLogger.error("UserDetailsCenter",
					"onModifyUserSign error m_nSessionId = " + aStatePacket.stateFlag);
		}

	}

	@Override
	public void onProgress(String aFileDownLoadId, long lReadByte,
			long lTotalByte) {

	}

	@Override
	public void onStarted(int aOpertype, String aFileDownLoadId) {
		if (!m_bEnable) {
			return;
		}

		AppLogger.debug("UserDetailsCenter", "onStarted aOpertype = "
				+ aOpertype + " aFileDownLoadId = " + aFileDownLoadId);

	}

	/**
	 * Push about one user. Level 1 requests signature details only when the pushed token differs
	 * from the stored one. Levels 2 and 12 go to userPicDataCenter; other levels are ignored.
	 */
	public void onUserInfoChange(SessionInfo sinfo) {
		if (!m_bEnable) {
			return;
		}

		AppLogger.debug(
				TAG, "onUserInfoChange id = " + (sinfo.sessionId)
						+ " index = " + sinfo.sessionType + " type = " + sinfo.sessionLevel
						+ " token = " + sinfo.sessionFlags);

		// A one-entry array carries the pushed id, index and token in the form sendGetUserInfoReq
		// takes.
		ContactEntry[] entri = new ContactEntry[1];
		entri[0] = new ContactEntry();
		entri[0].userId = sinfo.sessionId;
		entri[0].entryType = sinfo.sessionType;
		entri[0].entryValue = sinfo.sessionFlags;

		switch (sinfo.sessionLevel) {
		case 1: {
			if (entri[0].entryValue != FriendDetailsProvider
					.getTokenSign(entri[0].userId)) {
				SndaTTService.msgCenter.sendGetUserInfoReq(1,
						entri);
			}
		}
			break;
		case 2:
		case 12: {
			SndaTTService.userPicDataCenter.onUserInfoChange(sinfo);
		}
			break;
		default:
			break;

		}
	}

	/**
	 * Sends token requests per chunk. Type 1 sends entries holding each id's stored sign token,
	 * type 2 asks userPicDataCenter for default picture tokens, and other types send nothing.
	 */
	public void sendToGetUserToken(int nType, long[] userIds) {
		if (!m_bEnable) {
			return;
		}

		AppLogger.debug(TAG, "sendToGetUserToken");

		if (userIds.length <= 0) {
			AppLogger.debug(TAG, "sendToGetUserToken return");
			return;
		}

		int cont = 0;
		int iID = 0;
		int CacheCont = userIds.length;
		long[] myIds = null;
		// requests are sent in chunks of at most 128 users
		while (CacheCont > 0) {
			// E.g. 300 ids give chunks of 128, 128 and 44; iID runs on across chunks, so each id
			// goes out once.
			if (CacheCont > 128) {
				cont = 128;
				myIds = new long[128];
				CacheCont -= 128;
			} else {
				cont = CacheCont;
				myIds = new long[CacheCont];
				CacheCont = 0;
			}
			ContactEntry[] ContactEntry = new ContactEntry[cont];
			for (int i = 0; i < cont; i++) {
				ContactEntry[i] = new ContactEntry();
				ContactEntry[i].userId = (userIds[iID]);
				myIds[i] = userIds[iID];

				switch (nType) {
				case 1: {
					ContactEntry[i].entryValue = FriendDetailsProvider
							.getTokenSign(ContactEntry[i].userId);
				}
					break;
				case 2: {
					// An id with no local picture file gets token 0 rather than its stored token.
					if (!(isUserPicExist(ContactEntry[i].userId))) {
						ContactEntry[i].entryValue = 0;
					} else {
						ContactEntry[i].entryValue = FriendDetailsProvider
								.getTokenHeadpic(ContactEntry[i].userId);
					}
				}
					break;
				default:
					break;
				}
				iID++;
			}

			switch (nType) {
			case 1: {
				SndaTTService.msgCenter.sendGetUserTokenReq(
						nType, ContactEntry);
			}
				break;
			// Type 2 sends only the chunk's ids, then asks separately for the own msgCenter id, so
			// 300 ids ask for it three times.
			case 2: {
				SndaTTService.userPicDataCenter.requestDefaultPicToken(myIds);
				SndaTTService.userPicDataCenter.requestDefaultPicToken(new long[] { SndaTTService.msgCenter
						.getSelfId() });
			}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * First upload step: checks the file, starts the picture timer with session 0, stores the
	 * UploadInfo under a new session id and requests an upload address. True means only that the
	 * address request was sent. strPicPath must be non-null, as new File throws for null.
	 */
	public boolean uploadHeadPicIndex(String strPicPath, byte m_byIndex,
			boolean m_bDefault) {
		boolean bRet = false;
		if (!m_bEnable) {
			return bRet;
		}

		UserDetailsCenter$UploadInfo uploadInfo = new UserDetailsCenter$UploadInfo();
		uploadInfo.m_bDefault = m_bDefault;
		uploadInfo.m_byIndex = m_byIndex;
		uploadInfo.m_strPicPath = strPicPath;

		File picFile = new File(strPicPath);
		// A missing file reports tag 49 result 1 and a file under 2048 bytes result 3, both with
		// the UploadInfo.
		if (!picFile.exists()) {
			DataCenter.notifyDataChange(49,
					1, uploadInfo);
			return bRet;
		}

		if (picFile.length() < 1024 * 2) {
			AppLogger.error("UserDetailsCenter", "HeadPic too small");
			DataCenter.notifyDataChange(49,
					3, uploadInfo);
			return bRet;
		}

		if (strPicPath == null || strPicPath.trim().equals("")) {
			AppLogger.error("UserDetailsCenter", "HeadPic null");
			return bRet;
		}

		startCheckModiyPicTimer((byte) 0);
		byte sessionId = m_SessionMaker.getSessionId();
		m_UploadHeadPicSessionMap.put(sessionId, uploadInfo);
		getCgiSvrAddr(sessionId);
		bRet = true;

		return bRet;
	}

}
