package com.quararex.tt.mibar.logic;

import android.os.Bundle;

import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.download2.HttpHelper;
import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.mibar.model.MibarStatus;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.ParamList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Client of the chat room server: the hall's host list, a host's status, the user's own on-air
 * state and complaints. Results go to FriendDataNotifier: 32848 host list (0 first page, 1 next
 * page, 2 failed, 3 no more), 32849 a host's status, 32850 the on-air request's result (0 done),
 * 32853 the on-air state changed.
 */
public class MibarCallManager {

	private static final String TAG = "MibarCallManager";

	public static String serverUrl = "http://mibar.service.example/mibar/";

	static final int PAGE_SIZE = 20;

	private static int airState;
	private static int page;
	private static boolean loading;
	private static boolean refreshPending;

	public static int getAirState() {
		return airState;
	}

	public static void loadHosts() {
		requestHosts(1);
	}

	public static void loadMoreHosts() {
		requestHosts(page + 1);
	}

	/**
	 * One host list request at a time; a next-page request made while one runs is dropped, since the
	 * running one's answer reaches the same screens. A refresh made meanwhile runs once it ends.
	 */
	private static void requestHosts(final int pageNo) {
		synchronized (MibarCallManager.class) {
			if (loading) {
				if (pageNo == 1) {
					refreshPending = true;
				}
				return;
			}
			loading = true;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					fetchHosts(pageNo);
				} finally {
					boolean refresh;
					synchronized (MibarCallManager.class) {
						loading = false;
						refresh = refreshPending;
						refreshPending = false;
					}
					if (refresh) {
						requestHosts(1);
					}
				}
			}
		}).start();
	}

	private static void fetchHosts(int pageNo) {
		ParamList params = newParams();
		params.add("page", String.valueOf(pageNo));
		params.add("size", String.valueOf(PAGE_SIZE));
		JSONObject json = post("hostlist", params);
		if (json == null) {
			FriendDataNotifier.notifyObservers(32848, 2, null);
			return;
		}
		ArrayList hosts = new ArrayList();
		JSONArray array = json.optJSONArray("hosts");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				hosts.add(parseHost(item));
			}
		}
		if (pageNo > 1 && hosts.isEmpty()) {
			FriendDataNotifier.notifyObservers(32848, 3, null);
			return;
		}
		page = pageNo;
		Bundle bundle = new Bundle();
		bundle.putSerializable("data0", hosts);
		bundle.putBoolean("more", json.optBoolean("more", false));
		FriendDataNotifier.notifyObservers(32848, pageNo == 1 ? 0 : 1, bundle);
	}

	public static void update(final long hostId) {
		new Thread(new Runnable() {
			public void run() {
				ParamList params = newParams();
				params.add("hostid", String.valueOf(hostId));
				JSONObject json = post("status", params);
				if (json == null) {
					return;
				}
				MibarStatus status = new MibarStatus();
				status.state = json.optInt("state", 0);
				Bundle bundle = new Bundle();
				bundle.putLong("uId", hostId);
				bundle.putSerializable("info", status);
				FriendDataNotifier.notifyObservers(32849, 1, bundle);
			}
		}).start();
	}

	public static void requestAirState(final int state) {
		new Thread(new Runnable() {
			public void run() {
				ParamList params = newParams();
				params.add("state", String.valueOf(state));
				JSONObject json = post("onair", params);
				if (json == null) {
					FriendDataNotifier.notifyObservers(32850, 1, null);
					return;
				}
				airState = state;
				FriendDataNotifier.notifyObservers(32850, 0, null);
				FriendDataNotifier.notifyObservers(32853, 0, Integer.valueOf(state));
			}
		}).start();
	}

	public static void complain(final long hostId, final int reason) {
		new Thread(new Runnable() {
			public void run() {
				ParamList params = newParams();
				params.add("hostid", String.valueOf(hostId));
				params.add("reason", String.valueOf(reason));
				post("complaint", params);
			}
		}).start();
	}

	static HostStruct parseHost(JSONObject item) {
		HostStruct host = new HostStruct();
		host.hostId = item.optLong("uid");
		FriendInfo info = new FriendInfo();
		info.userId = host.hostId;
		info.nickName = item.optString("name", "");
		info.signature = item.optString("sign", "");
		info.gender = (byte) item.optInt("gender", 0);
		info.capability = (byte) item.optInt("capability", 0);
		info.weiboId = item.optLong("weiboid", 0L);
		info.weiboVerified = item.optBoolean("weibov", false);
		host.friendInfo = info;
		MibarStatus status = new MibarStatus();
		status.state = item.optInt("state", 0);
		host.status = status;
		return host;
	}

	private static ParamList newParams() {
		ParamList params = new ParamList();
		params.add("uid", String.valueOf(AccountHelper.getUserId()));
		return params;
	}

	/**
	 * Returns the answer when it is JSON with result 0, else null.
	 */
	private static JSONObject post(String method, ParamList params) {
		String answer = HttpHelper.sendFormPost(serverUrl + method, params);
		if (answer == null || answer.length() == 0) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(answer);
			return json.optInt("result", -1) == 0 ? json : null;
		} catch (Exception e) {
			AppLogger.error(TAG, method + " " + e.getMessage());
			return null;
		}
	}
}
