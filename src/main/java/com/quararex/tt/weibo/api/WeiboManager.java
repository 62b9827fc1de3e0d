/*
 * Runs the Weibo login and bind flow, plus the plain API calls behind WeiboFacade, as one lazily
 * created instance. The OAuth redirect from getAuthorizeUrl reaches handleRedirectUrl, which
 * stores the token and expiry in tokenStore. bindAfterLogin then asks for the user's own uid,
 * fetches that user into curUser and sends a bind packet under a type-15 transaction. The reply
 * returns through BindResultCallback and WeiboPacket to handleFriendInfo, while a transaction
 * failure arrives at onTransactionResult. unbind follows the same pattern with type 16. Login and
 * bind outcomes are reported through WeiboNotifier.
 */
package com.quararex.tt.weibo.api;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quararex.tt.TTApp;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.friend.protocol.FriendOptionRecord;
import com.quararex.tt.friendmsg.dataprovider.FriendDefaults;
import com.quararex.tt.friendmsg.dataprovider.FriendMessage;
import com.quararex.tt.friendmsg.handler.TransactionListener;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.FileDownloader;
import com.quararex.tt.util.ParamList;
import com.quararex.tt.util.UrlParamUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * 微博管理类，负责用户登陆
 */
public class WeiboManager implements TransactionListener {
	/**
	 * Created on the first getInstance call and never reset by this class.
	 */
	private static WeiboManager instance;

	/**
	 * Package-visible so FocusThread can pass it to WeiboHttp.request; holds the token taken from
	 * the redirect URL.
	 */
	TokenStore tokenStore = new TokenStore();
	/**
	 * Set by bindAfterLogin, and stays null until then or after a failed user fetch;
	 * handleFriendInfo ignores replies while it is null.
	 */
	WeiboUserInfo curUser = null;

	private WeiboManager() {

	}

	public static WeiboManager getInstance() {
		if (instance == null) {
			instance = new WeiboManager();
		}
		return instance;
	}

	// **********************************************************************************************************
	// 实现TransactionListener接口，主要用于对login事务的处理
	// **********************************************************************************************************

	@Override
	public void onTransactionResult(long transId, int packetType, int result, Object data) {
		// Only transactions registered with this listener arrive here: type 15 is the bind started
		// in bindAfterLogin and 16 is the unbind. Both report failure without looking at result or
		// data.
		switch (packetType) {

		case 15: {
			WeiboNotifier.notifyLoginResult(false);
		}
			break;

		case 16: {
			WeiboNotifier.notifyBindResult(false);

		}
			break;

		default:
			break;
		}
	}

	
	/**
	 * 下载尚未缓存的微博图片
	 * 
	 * @param picSet
	 *            一组微博图片key
	 * @param isMiddlePic
	 *            是否是高清图
	 * @return 新下载图片的本地路径集合
	 */
	public ArrayList getValidPicUrls(List picSet, boolean isMiddlePic) {
		// Always returns a list, never null; empty or null input gives an empty list.
		ArrayList resultList = new ArrayList();
		if (picSet == null || picSet.size() == 0)
			return resultList;

		for (Iterator itor = picSet.iterator(); itor.hasNext();) {
			String picUrl = (String) itor.next();
			// Cached pictures are skipped and not returned, so the result holds only files
			// downloaded now. For keys a (cached), b (download fails) and c, only c's path comes
			// back.
			if (WeiboHttp.isPicCached(picUrl, isMiddlePic))
				continue;

			// Directory plus file name equals getPicPath, so the path added is where the file was
			// written.
			if (FileDownloader.downloadFile(picUrl, WeiboHttp.getPicDir(isMiddlePic), WeiboHttp.getPicFileName(picUrl)))
				resultList.add(WeiboHttp.getPicPath(picUrl, isMiddlePic));
		}

		return resultList;
	}

	
	// **********************************************************************************************************
	// 各种接口请求
	// **********************************************************************************************************

	/**
	 * 获取用户信息
	 */
	private WeiboUserInfo fetchUserInfo(long uId) {
		WeiboUserInfo user = null;
		// A uid of 0, which fetchLoginUid returns on failure, skips the request and yields null.
		if (uId == 0)
			return user;

		WeiboException we = null;
		ParamList pList = new ParamList();
		pList.add("uid", String.valueOf(uId));
		try {
			// The uid parameter makes applyHeaders add the Authorization header from tokenStore.
			String jString = WeiboHttp.request(TTApp.appContext, "https://api.weibo.com/2/users/show.json",
					"GET", pList, tokenStore, "application/x-www-form-urlencoded");
			Log.e("WeiboModule", "getInfo = " + jString);
			user = WeiboParser.parseUser(jString);
		} catch (WeiboException e) {
			we = e;
			we.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;
	}

	/**
	 * 获取自己的用户ID
	 */
	private long fetchLoginUid() {
		long lId = 0;
		WeiboException we = null;
		ParamList pList = new ParamList();
		// The token goes both as a parameter and, because the list is then non-empty, in the
		// Authorization header.
		pList.add("access_token", getAccessToken());
		try {
			String jString = WeiboHttp.request(TTApp.appContext, "https://api.weibo.com/2/account/get_uid.json",
					"GET", pList, tokenStore, "application/x-www-form-urlencoded");
			lId = WeiboParser.parseUid(jString);
			AppLogger.debug("WeiboModule", "getLoginId = " + lId);
		} catch (WeiboException e) {
			we = e;
			we.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Stays 0 on any request or parse failure.
		return lId;
	}

	//绑定操作
	private void bindAfterLogin() {
		// isLoggedIn requires a non-empty token that is not past its expiry.
		if (isLoggedIn()) {
			curUser = fetchUserInfo(fetchLoginUid());
			// A failed uid or user fetch reports login failure and sends no packet.
			if (curUser == null || curUser.id == 0) {
				WeiboNotifier.notifyLoginResult(false);
				return;
			}
			long transId = TransactionManager.nextTransId();
			// Registered before sending so that the reply or failure for this transId finds both
			// the callback and this listener.
			TransactionManager.addTransactionWithListener(transId, 15, 0, new BindResultCallback(), FriendDefaults.batchSize, this);

			// The packet carries transId narrowed to a byte, together with the Weibo uid and the
			// verified flag.
			WeiboPacket.sendBindRequest((byte)transId, curUser.id, curUser.verified);
		} else {
			WeiboNotifier.notifyLoginResult(false);
		}
	}

	/**
	 * 获取用户最新的微博信息
	 */
	public List fetchUserTimeline(long uId) {
		// Returns null, not an empty list, when the request or the parsing fails.
		List tlList = null;

		WeiboException we = null;
		ParamList pList = new ParamList();
		pList.add("source", WeiboConfig.APP_KEY);
		pList.add("count", "20");
		pList.add("uid", String.valueOf(uId));
		try {
			// No token store is passed, so only the source app key identifies the call and no
			// Authorization header is added.
			String jString = WeiboHttp.request(TTApp.appContext,
					"https://api.weibo.com/2/statuses/user_timeline.json", "GET", pList, null, "application/x-www-form-urlencoded");
			tlList = WeiboParser.parseStatuses(jString);
		} catch (WeiboException e) {
			we = e;
			we.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return tlList;

	}

	public void handleFriendInfo(long transId, FriendOptionRecord friendInfo) {
		// With no current user the reply is dropped before finishTransaction is reached.
		if (curUser == null) {
			return;
		}
			
		// Type 1 counts as a successful bind: the app's own user info gets the Weibo id and
		// verified flag before success is announced.
		if (friendInfo.type == 1) {
			// 登录成功的时候才拿个人信息
			FriendMessage info = MakeFriendAccountFacade.getUserInfo();
			info.weiboId = curUser.id;
			//微博add,识别标志
			info.isVerified = curUser.verified;
			MakeFriendAccountFacade.setUserInfo(info);
			WeiboNotifier.notifyLoginResult(true);

		} else {
			WeiboNotifier.notifyLoginResult(false);
		}
    	// 拿到返回后清除transation
    	TransactionManager.finishTransaction(transId, 15);

	}


	/**
	 * Unbinds the bound Weibo account the way bindAfterLogin binds one: a Weibo id of 0 in the
	 * user info (0xC0E item 27); the answer, or the type-16 transaction's timeout, is reported
	 * through WeiboNotifier.notifyBindResult.
	 */
	public void unbind() {
		// Same flow as binding, but with type 16 and a uid of 0 with verified false.
		long transId = TransactionManager.nextTransId();
		TransactionManager.addTransactionWithListener(transId, 16, 0, new UnbindResultCallback(), FriendDefaults.batchSize, this);
		WeiboPacket.sendBindRequest((byte) transId, 0L, false);
	}

	public void handleUnbindInfo(long transId, FriendOptionRecord friendInfo) {
		// Only a type-1 reply clears the stored Weibo id and flag; every reply is reported and
		// finishes the type-16 transaction.
		if (friendInfo.type == 1) {
			FriendMessage info = MakeFriendAccountFacade.getUserInfo();
			info.weiboId = 0L;
			info.isVerified = false;
			MakeFriendAccountFacade.setUserInfo(info);
		}
		WeiboNotifier.notifyBindResult(friendInfo.type == 1);
		TransactionManager.finishTransaction(transId, 16);
	}


	// **********************************************************************************************************
	// 设置access_token和expires_in值
	// **********************************************************************************************************
	public void setAccessToken(String token) {
		this.tokenStore.setAccessToken(token);
	}

	public String getAccessToken() {
		return this.tokenStore.getAccessToken();
	}

	/**
	 * TokenStore ignores null or "0" and leaves expiresAt as it is; otherwise "3600" sets it to
	 * now plus 3,600,000 ms.
	 */
	public void setExpiresIn(String time) {
		this.tokenStore.setExpiresIn(time);
	}


	// **********************************************************************************************************
	// 关注某人
	// **********************************************************************************************************
	/**
	 * 关注某人
	 */
	public void addFocus(long uId) {
		// Returns at once; the follow request runs on a FocusThread and a failure is only printed.
		FocusThread ft = new FocusThread(this, WeiboManager.class.getCanonicalName() + "#addFocus", uId);
		ft.start();
	}

	/**
	 * 取到认证url
	 */
	public String getAuthorizeUrl() {
		ParamList params = new ParamList();

		params.add("client_id", WeiboConfig.APP_KEY);
		// The OAuth 2 token response type puts access_token and expires_in into the redirect URL,
		// where handleRedirectUrl reads them.
		params.add("response_type", "token");
		params.add("redirect_uri", ServerUrls.oauthRedirectUrl);
		params.add("display", "mobile");
		params.add("forcelogin", "true");
		return "https://api.weibo.com/oauth2/authorize?" + UrlParamUtil.buildQueryString(params);
	}

	// **********************************************************************************************************
	// 关于登陆的各种操作
	// **********************************************************************************************************
	public void handleRedirectUrl(String redirectUrl) {
		Bundle values = UrlParamUtil.parseUrlParams(redirectUrl);
		String error = values.getString("error");
		String error_code = values.getString("error_code");

		// Either error field on its own counts as a failed login.
		if (error != null || error_code != null) {
			WeiboNotifier.notifyLoginResult(false);
			return;
		}

		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		// Both values are required; if either is missing, nothing is stored and no result is
		// reported.
		if (token != null && expires_in != null) {
			setAccessToken(token);
			setExpiresIn(expires_in);

			// bindAfterLogin makes blocking HTTP calls; WeiboFacade runs this method on a
			// RedirectThread.
			bindAfterLogin();

		}

	}

	// **********************************************************************************************************
	// 地理位置获取
	// **********************************************************************************************************

	public String fetchLocation(String info) {
		// The app key is added to the URL by hand, because POST sends its parameters only in the
		// body.
		String RequestUrl = "https://api.weibo.com/2/location/mobile/get_location.json" + "?source=" + WeiboConfig.APP_KEY;
		String response = "";
		WeiboException we = null;
		ParamList pList = new ParamList();
		pList.add("json", info);

		try {
			response = WeiboHttp.request(TTApp.appContext, RequestUrl, "POST", pList, tokenStore,
					"application/json");
		} catch (WeiboException e) {
			we = e;
			we.printStackTrace();

		}
		// An empty string when the request fails.
		return response;
	}

	
	public boolean isLoggedIn() {

		boolean isLogin = false;

		if (tokenStore != null) {

			long curTime = System.currentTimeMillis();
			long xTime = this.tokenStore.getExpiresAt();
			String token = this.tokenStore.getAccessToken();

			Log.e("weibo", "time = " + curTime + "\n" + "expriseIn = " + xTime);

			// An expiresAt of 0 means no expiry was set, so the token never times out. With
			// expiresAt = now + 3,600,000, this turns false an hour later.
			if (!TextUtils.isEmpty(token) && (xTime == 0 || curTime < xTime)) {
				isLogin = true;
			}

		}
		return isLogin;
	}

	public WeiboUserInfo getUser() {
		// Null until a bind has fetched the user.
		return curUser;
	}

}
