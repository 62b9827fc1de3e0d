/*
 * Runs an Android background service that queues app package downloads, runs them on a pool of two
 * threads, and keeps their state in step across a DAO, notifications and broadcasts. Intents with
 * the action startDownload or stopDownload reach startDownload or stopDownload. startDownload
 * appends to the wait list, and checkDownWait then starts queued items while fewer than two tasks
 * are registered. Download tasks report back through mHandler messages: progress refreshes a
 * notification, finish or failure drops the entry and promotes the next one, and speed zero
 * restarts the download. Static maps keyed by download URL and the wait list are shared with
 * static cleanup methods, which pause everything and save the status when the service is destroyed
 * or its task is removed.
 */
package com.renvanex.sdk.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import com.renvanex.sdk.dao.DownloadDao;
import com.renvanex.sdk.utils.BFSdk;
import com.renvanex.sdk.utils.LogManager;
import com.renvanex.sdk.utils.StorageUtil;
import com.renvanex.sdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {
	/**
	 * Notification views keyed by download URL. Entries are added on MSG_ADD_NOTIFY or on the
	 * first progress message, and removed on cancel, failure or cleanup. The map is static so the
	 * static cleanup methods can reach it.
	 */
	static final Map mNotice = new HashMap();
	/**
	 * Running DownloadFile tasks keyed by download URL; its size is the count that checkDownWait
	 * compares against two.
	 */
	static final Map mDownloadThread = new HashMap();
	/**
	 * First-in, first-out queue of ApkInfo waiting for a slot, created anew in each onCreate.
	 */
	private static List mWaitList;
	@SuppressWarnings("deprecation")
	private static NotificationManager mNotificationManager = null;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Assigned in onCreate; the static helpers dereference it, so they rely on onCreate having
	 * run.
	 */
	static DownloadDao mDownloadDao;
	Context mContext = this;
	/**
	 * Holds only the most recently started task; lookups go through mDownloadThread.
	 */
	private DownloadFile mDownloadFileThread;
	private ExecutorService mThreadPool;

	/**
	 * Queued items get their state written first, then running tasks are paused, notifications are
	 * cancelled, and finally every row the DAO still lists as downloading is set to paused.
	 */
	public static void deleteAllDownInfo(Context context) {
		deleteWaitDownload(context, 2);
		deleteAllDownloadThread(context, 2);
		deleteAllNotice();
		stopDownloadService(context);
	}

	/**
	 * Each task is paused, its stored state is set to the given value and its notification is
	 * cancelled; the map is cleared once after the loop rather than removed from while it is being
	 * iterated.
	 */
	public static void deleteAllDownloadThread(Context context, int downloadStatusPause) {
		Iterator it = mDownloadThread.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			DownloadFile thread = (DownloadFile) pairs.getValue();
			thread.setPause();
			mDownloadDao.updateDownloadState(thread.getDownLoadUrl(), downloadStatusPause);
			if (mNotificationManager != null)
				mNotificationManager.cancel(thread.getNotiId());
		}
		mDownloadThread.clear();
	}

	public static void deleteAllNotice() {
		Iterator it = mNotice.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			NotificationView noticeView = (NotificationView) pairs.getValue();
			noticeView.cancelNotification();
		}
		mNotice.clear();
	}

	/**
	 * Writes the given state for each queued URL, then empties the queue; does nothing while the
	 * list is null.
	 */
	public static void deleteWaitDownload(Context context, int downloadStatusPause) {
		if (mWaitList != null) {
			int size = mWaitList.size();

			for (int i = 0; i < size; i++)
				mDownloadDao.updateDownloadState(((ApkInfo) mWaitList.get(i)).getDown_url(), downloadStatusPause);

			mWaitList.clear();
		}
	}

	/**
	 * Uses bf/market/downloads on external storage when its state is "mounted", otherwise under
	 * the app files directory, and checks free space there. On success it posts MSG_ADD_NOTIFY,
	 * starts a new DownloadFile and registers it; either way the resulting status is broadcast and
	 * saved.
	 */
	final void download(ApkInfo apkInfo) {
		File dir;
		long sdSize;
		if (Environment.getExternalStorageState().equals("mounted")) {
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "bf"
					+ File.separator + "market" + File.separator + "downloads");
			sdSize = StorageUtil.getAvailableExternalMemorySize();
		} else {

			dir = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + "bf"
					+ File.separator + "market" + File.separator + "downloads");
			sdSize = StorageUtil.getAvailableInternalMemorySize();
		}

		if (!dir.exists())
			dir.mkdirs();
		// mkdirs may fail, so existence is checked again and a missing directory ends in
		// DOWNLOAD_FAIL.
		if (dir.exists()) {
			// With 30,000,000 available and a file size of 50,000,000, the status becomes
			// DOWNLOAD_FAIL and no task starts.
			if (sdSize < apkInfo.getFile_size()) {
				//下载失败
				apkInfo.setStatus(Constants.DOWNLOAD_FAIL);
			} else {
				// MSG_ADD_NOTIFY creates the notification before the thread can post progress.
				Message message = mHandler.obtainMessage();
				message.obj = apkInfo;
				message.what = Constants.MSG_ADD_NOTIFY;
				mHandler.sendMessage(message);
				// An older task for the same URL is paused and dropped first, so it does not keep
				// running without a map entry.
				if (mDownloadThread.containsKey(getDownloadUrl(apkInfo))) {
					((DownloadFile) mDownloadThread.get(getDownloadUrl(apkInfo))).setPause();
					mDownloadThread.remove(getDownloadUrl(apkInfo));
				}
				// The handler is passed so the task can post progress, finish, failure and
				// speed-zero messages back to mHandler.
				mDownloadFileThread = new DownloadFile(mContext, apkInfo, dir, mHandler);
				mThreadPool.execute(mDownloadFileThread);
				mDownloadThread.put(getDownloadUrl(apkInfo), mDownloadFileThread);
				apkInfo.setStatus(Constants.DOWNLOADING);
			}

		} else {
			apkInfo.setStatus(Constants.DOWNLOAD_FAIL);
		}
		sendBroadCast(apkInfo.getApp_pname(), apkInfo.getStatus(), apkInfo.getDown_size());
		mDownloadDao.updateDownloadState(apkInfo.getDown_url(), apkInfo.getStatus());

	}

	/**
	 * The download URL is the key for both maps and for the DAO state rows.
	 */
	public static String getDownloadUrl(ApkInfo apkInfo) {

		return apkInfo.getDown_url();
	}

	/**
	 * Removes in place every element equal to "c"; any non-String element makes the cast throw
	 * ClassCastException.
	 */
	public static void removeListElement3(List list) {
		for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
			String current = (String) iterator.next();
			if (current != null && "c".equals(current))//如果等于，则表示该项是你要删除的，那么就iterator的remove()方法将其删除
			{
				iterator.remove();//这里只能通过iterate的remove()方法,如果用list的romove()会报ConcurrentModificationException错误
			}
		}
	}

	/**
	 * For each row the DAO lists as downloading: marks it paused, saves it, reports it through
	 * BFSdk.addRefer, and cancels the notification whose id is the URL's hashCode.
	 */
	private static void stopDownloadService(Context context) {
		ArrayList<ApkInfo> list = mDownloadDao.getDownloadingList();
		for (ApkInfo apkInfo : list) {
			apkInfo.setStatus(Constants.DOWNLOAD_PAUSE);
			LogManager.d("stopDownloadService:" + apkInfo);
			mDownloadDao.updateDownloadState(apkInfo.getDown_url(), Constants.DOWNLOAD_PAUSE);
			BFSdk.getInstance(context).addRefer(apkInfo.getApp_pname(), apkInfo.getVersion_code(), Constants.DOWNLOAD_PAUSE, apkInfo.getDown_size(), BFSdk.REFRE_TYPE_DOWNLOAD);
			if (mNotificationManager != null)
				mNotificationManager.cancel(apkInfo.getDown_url().hashCode());
		}
		list.clear();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		LogManager.e("下载服务启动");
		mWaitList = new ArrayList();
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// The wake lock is held for the whole life of the service and released in onDestroy.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		mWakeLock.acquire();

		// Two worker threads; further submitted tasks wait inside the executor.
		this.mThreadPool = Executors.newFixedThreadPool(2);
		mDownloadDao = new DownloadDao(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		System.out.println("服务关闭");
		// shutdownNow interrupts the running tasks before deleteAllDownInfo pauses them and saves
		// their state.
		this.mThreadPool.shutdownNow();
		mThreadPool = null;
		LogManager.e("服务关闭");
		try {
			if (mWakeLock != null) {
				this.mWakeLock.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		deleteAllDownInfo(mContext);
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogManager.e("onLowMemory==============");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogManager.e("下载服务启动:onStartCommand");
		// A null intent reaches a restarted sticky service; if nothing is tracked, leftover
		// downloading rows are paused and the service stops.
		if (intent == null) {
			if (mNotice.size() == 0 && mDownloadThread.size() == 0) {
				stopDownloadService(getApplicationContext());

				System.out.println("关闭");
				stopSelf();
			}
			return 0;
		}
		String action = intent.getAction();
		ApkInfo apkInfo = (ApkInfo) intent.getSerializableExtra("apkinfo");

		if (action == null)
			return 0;
		if (action.equals("startDownload")) {
			startDownload(apkInfo);
		} else if (action.equals("stopDownload")) {
			stopDownload(apkInfo);
		}
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		System.out.println("onTaskRemoved==============");
		// Removing the app task runs the same full cleanup as onDestroy.
		deleteAllDownInfo(getApplicationContext());

		super.onTaskRemoved(rootIntent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public void sendBroadCast(String pkg_name, int state, int down_size) {
		// Listeners receive the package name, the state code and the downloaded size as extras.
		final Intent local = new Intent("com.renvanex.sdk.state.change");
		local.putExtra("pname", pkg_name);
		local.putExtra("state", state);
		local.putExtra("downsize", down_size);
		sendBroadcast(local);
	}

	/**
	 * Codes: add notification, drop it, progress, finish, failure, and speed zero, which starts the
	 * download again.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			ApkInfo apkinfo;
			NotificationView noti;
			int code = msg.what;
			apkinfo = (ApkInfo) msg.obj;
			// Every message carries its ApkInfo in obj; messages without one are ignored.
			if (apkinfo == null)
				return;
			apkinfo.getAppid();
			switch (code) {
				//添加消息
				case Constants.MSG_ADD_NOTIFY:
					// Only one notification per URL; a repeated add is ignored.
					if (!mNotice.containsKey(apkinfo.getDown_url())) {
						noti = new NotificationView(mContext, apkinfo);
						mNotice.put(apkinfo.getDown_url(), noti);
					}
					break;
				case Constants.MSG_CANCEL_NOTIFY:
					if (mNotice.containsKey(apkinfo.getDown_url())) {
						noti = (NotificationView) mNotice.get(apkinfo.getDown_url());
						noti.cancelNotification();
						mNotice.remove(apkinfo.getDown_url());
					}
					break;
				case Constants.MSG_DOWNLOAD_PROGRESS:
					// Progress from an item already marked paused is neither shown nor broadcast.
					if (apkinfo.getStatus() == Constants.DOWNLOAD_PAUSE) {
						break;

					}
					String url = getDownloadUrl(apkinfo);

					// Only arg1 == 1 touches the notification; other values just broadcast.
					if (msg.arg1 == 1) {
						if (!mNotice.containsKey(url)) {
							if (mDownloadThread.containsKey(url)) {
								// A running task whose DAO row is gone is paused and dropped;
								// otherwise a notification is created with the current progress.
								if (!mDownloadDao.hasDownloaded(apkinfo)) {
									((DownloadFile) mDownloadThread.get(url)).setPause();
									mDownloadThread.remove(url);
								} else {
									noti = new NotificationView(mContext, apkinfo);
									noti.setProgressBar(apkinfo);
									mNotice.put(url, noti);
								}
							}
						} else if (mDownloadThread.containsKey(url)) {
							((NotificationView) mNotice.get(url)).setProgressBar(apkinfo);
						} else {
							((NotificationView) mNotice.get(url)).cancelNotification();
							mNotice.remove(url);
						}
					}

					sendBroadCast(apkinfo.getApp_pname(), apkinfo.getStatus(), apkinfo.getDown_size());
					break;
				case Constants.MSG_DOWNLOAD_SPEED_ZERO:
					// Calling download again pauses the stalled task for this URL and submits a
					// fresh one.
					download(apkinfo);
					break;
				//取消下载
				case Constants.MSG_DOWNLOAD_FINISH:
					// Tracking is removed first, then the install state is broadcast, reported and
					// saved, and the next queued item is promoted.
					deleteApkInfo(apkinfo);
					apkinfo.setStatus(Constants.DOWNLOAD_INSTALL);
					sendBroadCast(apkinfo.getApp_pname(), apkinfo.getStatus(), apkinfo.getDown_size());
					BFSdk.getInstance(mContext).addRefer(apkinfo.getApp_pname(), apkinfo.getVersion_code(), apkinfo.getStatus(), apkinfo.getDown_size(), BFSdk.REFRE_TYPE_DOWNLOAD);
					mDownloadDao.updateDownloadState(apkinfo.getDown_url(), Constants.DOWNLOAD_INSTALL);
					checkDownWait();
					break;
				//下载失败
				case Constants.MSG_DOWNLOAD_FAIL:

					dealDownLoadError(apkinfo);

					break;
			}

		}
	};

	public void cancelDownload(ApkInfo apkInfo) {
		deleteApkInfo(apkInfo);
		Utils.delFile(mContext, apkInfo.getDown_url());
		Utils.delTempFile(mContext, apkInfo.getDown_url());
		mDownloadDao.deleteDownload(apkInfo.getDown_url());
		apkInfo.setDown_size(0);
		sendBroadCast(apkInfo.getApp_pname(), apkInfo.getStatus(), apkInfo.getDown_size());
		checkDownWait();
	}

	/**
	 * Example: one task running and queue [A, B]. A is taken off; if A is not running and the DAO
	 * has its row, download(A) runs, and the recursive call sees two tasks and leaves B queued. If
	 * A has no row it is skipped and B is tried. The lock is reentrant, so the recursion does not
	 * block.
	 */
	public void checkDownWait() {
		LogManager.e("checkDownWait:" + mWaitList);
		synchronized (mWaitList) {

			if (mWaitList != null && mWaitList.size() > 0) {
				if (mDownloadThread.size() < 2) {
					ApkInfo waitApkInfo = (ApkInfo) mWaitList.get(0);
					mWaitList.remove(0);
					if (!mDownloadThread.containsKey(getDownloadUrl(waitApkInfo))) {
						if (mDownloadDao.hasDownloaded(waitApkInfo)) {
							download(waitApkInfo);

							if (mWaitList.size() > 0) {
								checkDownWait();
							}
						} else {
							checkDownWait();
						}
					} else
						checkDownWait();
				}
				return;

			} else if (mDownloadThread == null || mDownloadThread.size() == 0) {
				System.out.println("没有正在下载的了");
				stopSelf();
			}
		}
	}

	public void dealDownLoadError(ApkInfo apkInfo) {
		String down_url = getDownloadUrl(apkInfo);
		// The size is read from the DAO by package name, so the broadcast reports the stored
		// progress rather than the in-memory value.
		int size = mDownloadDao.getApkInfo(apkInfo.getApp_pname()).getDown_size();
		Toast.makeText(mContext, apkInfo.getApp_name() + "下载失败", Toast.LENGTH_SHORT).show();
		apkInfo.setStatus(Constants.DOWNLOAD_FAIL);
		sendBroadCast(apkInfo.getApp_pname(), apkInfo.getStatus(), size);

		if (!mNotice.containsKey(down_url)) {
			if (mDownloadThread.containsKey(down_url)) {
				NotificationView noticeView = new NotificationView(mContext, apkInfo);
				noticeView.setErrorMesage();
				mNotice.put(down_url, noticeView);
				mNotice.remove(down_url);
				((DownloadFile) mDownloadThread.get(down_url)).setPause();
				mDownloadThread.remove(down_url);
			}
		} else if (mDownloadThread.containsKey(down_url)) {
			((NotificationView) mNotice.get(down_url)).setErrorMesage();
			((DownloadFile) mDownloadThread.get(down_url)).cancelDownload();


			mDownloadThread.remove(down_url);
			mDownloadDao.updateDownloadState(apkInfo.getDown_url(), apkInfo.getStatus());
		} else {
			((NotificationView) mNotice.get(down_url)).cancelNotification();
		}
		// Whatever the branch, the notification entry is dropped, the fail state is saved and the
		// next queued item is promoted.
		mNotice.remove(down_url);

		mDownloadDao.updateDownloadState(apkInfo.getDown_url(), apkInfo.getStatus());
		checkDownWait();
	}

	public void deleteApkInfo(ApkInfo apkInfo) {
		// Items are matched by package name. A queued match is removed and the method returns at
		// once, leaving the notifications and tasks untouched.
		if (mWaitList != null) {
			Iterator<?> localIterator = mWaitList.iterator();
			while (localIterator.hasNext()) {
				ApkInfo apk = (ApkInfo) localIterator.next();
				if (apkInfo.getApp_pname().equals(apk.getApp_pname())) {
					localIterator.remove();
					LogManager.e("deleteApkInfo mWaitList:" + mWaitList);
					return;
				}
			}
		}

		if (mNotice.containsKey(getDownloadUrl(apkInfo))) {
			NotificationView noti = (NotificationView) mNotice.get(getDownloadUrl(apkInfo));
			noti.cancelNotification();
			mNotice.remove(getDownloadUrl(apkInfo));
		}
		if (mDownloadThread.containsKey(getDownloadUrl(apkInfo))) {
			LogManager.e("删除:" + getDownloadUrl(apkInfo));
			((DownloadFile) mDownloadThread.get(getDownloadUrl(apkInfo))).setPause();
			mDownloadThread.remove(getDownloadUrl(apkInfo));
		} else {
			LogManager.e("删除失败:" + getDownloadUrl(apkInfo));
		}

	}

	/**
	 * DOWNLOAD_WATING marks it queued. The stored size is restored so a resumed download reports its
	 * progress. checkDownWait may start it at once.
	 */
	public void startDownload(ApkInfo apkInfo) {
		apkInfo.setStatus(Constants.DOWNLOAD_WATING);
		// A row is inserted only when none exists, so the size of an earlier partial download is
		// kept.
		if (!mDownloadDao.hasDownloaded(apkInfo)) {
			mDownloadDao.insertDaownload(apkInfo);
		}
		int size = mDownloadDao.getApkInfo(apkInfo.getApp_pname()).getDown_size();
		apkInfo.setDown_size(size);
		mDownloadDao.updateDownloadState(apkInfo.getDown_url(), apkInfo.getStatus());
		sendBroadCast(apkInfo.getApp_pname(), apkInfo.getStatus(), apkInfo.getDown_size());

		// Queued at the tail; checkDownWait starts the head when a slot is free.
		mWaitList.add(apkInfo);
		checkDownWait();
	}

	public void stopDownload(ApkInfo apkInfo) {
		// The stored size is read before deleteApkInfo, so the paused broadcast carries the saved
		// progress.
		int size = mDownloadDao.getApkInfo(apkInfo.getApp_pname()).getDown_size();
		apkInfo.setDown_size(size);
		deleteApkInfo(apkInfo);
		apkInfo.setStatus(Constants.DOWNLOAD_PAUSE);
		mDownloadDao.updateDownloadState(apkInfo.getDown_url(), apkInfo.getStatus());
		LogManager.d("stopDownload size:" + size);
		sendBroadCast(apkInfo.getApp_pname(), apkInfo.getStatus(), size);
		// Stopping one download frees a slot, so the next queued item may start.
		checkDownWait();
	}
}
