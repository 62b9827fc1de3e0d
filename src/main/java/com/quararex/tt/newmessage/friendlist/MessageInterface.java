/*
 * Static front for the messaging account layer. Queries read straight from the AccountModule
 * singleton. Actions either call AccountModule or post numbered messages, with their arguments
 * packed in a Bundle, to HandlerMsgDispatcher. The two connection checks each combine network
 * availability, a server connection state and a login flag. The only state held here, initialized,
 * makes startMessaging post message 1 at most once, and only after the dispatcher has started.
 */
package com.quararex.tt.newmessage.friendlist;

import android.os.Bundle;

import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.account.HandlerMsgDispatcher;
import com.quararex.tt.newmessage.event.SystemEvents;
import com.quararex.tt.qrcode.model.QrLoginInfo;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.service.NetWorkConnConst;
import com.quararex.tt.sdk.TokenListener;
import com.quararex.tt.thirdauth.data.ThirdAuthDataProvider;
import com.quararex.tt.thirdauth.api.ThirdAuthInfo;

/**
 * TT消息模块接口
 */
public class MessageInterface {

    /**
     * Set by the first startMessaging call that finds the dispatcher started, and never reset
     * here. Calls made before the dispatcher starts are dropped rather than queued, so a later
     * call is still needed.
     */
    static boolean initialized = false;

    /**
     * 检查系统连接状态(严格)
     * @return true:连接正常  false:连接异常
     */
    public static boolean isConnReadyStrict() {
        // Strict check: the network is available, ETGetSvrConnState(3) is connected, and
        // isMsgLoggedIn is true.
        return NetWorkUtil.isNetWorkAvailable()
               && NetWorkConnConst.NetWorkConnState.IS_IN_CONNECTED(NetWork.ETGetSvrConnState(3)) && isMsgLoggedIn();
    }

    public static boolean isReconnectPending() {
        return AccountModule.getInstance().isReconnectPending();
    }

    public static boolean isGroupSyncActive() {
        return AccountModule.getInstance().isGuestMode();
    }

    /**
     * 启动系统，只在消息分发器已启动时发送一次
     */
    public static void startMessaging() {
        if(initialized || !HandlerMsgDispatcher.isStarted())
            return;
        initialized = true;
        HandlerMsgDispatcher.send(1, new Bundle());
    }

    public static void logoutMsgSvrDelayed(int delayMs) {
        // Posts message 13 after delayMs. cancelMsgSvrLogout cancels the same id.
        HandlerMsgDispatcher.sendDelayed(13, new Bundle(), delayMs);
    }

    public static void requestThirdToken(int sourceType, TokenListener listener) {
        // Delegate to AccountModule
        AccountModule.getInstance().sendGetThirdTokenWithCallback(sourceType, listener);
    }

    public static void updateUserInfo(ContactProfile profile) {
        AccountModule.getInstance().updateUserInfo(profile, false);
    }

    public static void sendQrLogin(QrLoginInfo msgInfo) {
        AccountModule.getInstance().sendQrLogin(msgInfo);
    }

    /**
     * Packs the auth info, user id and token under fixed keys and posts them as message 18.
     * ThirdAuthInfo goes in through putSerializable.
     */
    public static void sendLoginData(ThirdAuthInfo authInfo, long userId, String token) {
        Bundle msgData = new Bundle();
        msgData.putSerializable("accountData", authInfo);
        msgData.putLong("uImid", userId);
        msgData.putString("strToken", token);
        HandlerMsgDispatcher.send(18, msgData);
    }

    /**
     * Set the signature of the current account and send it
     * @param text Text content
     */
    public static void sendSignature(String text) {
        // Writes the signature onto the profile that getAccount returns, then sends it through
        // updateUserInfo with false as the second argument. A null profile throws
        // NullPointerException here.
        ContactProfile userInfo = getAccount();
        userInfo.signature = text;
        updateUserInfo(userInfo);
    }

    /**
     * Same keys and message id as sendAccountTokenDelayed, but posted at once with send.
     */
    public static void sendAccountToken(String accountId, String token) {
        Bundle msgData = new Bundle();
        msgData.putString("strAccount", accountId);
        msgData.putString("oaToken", token);
        HandlerMsgDispatcher.send(7, msgData);
    }

    public static void sendAccountTokenDelayed(String accountId, String tokenStr, int delayMs) {
        Bundle msgData = new Bundle();
        msgData.putString("strAccount", accountId);
        msgData.putString("oaToken", tokenStr);
        // Goes through sendUniqueDelayed rather than plain send, so message 7 is posted after
        // delayMs.
        HandlerMsgDispatcher.sendUniqueDelayed(7, msgData, delayMs);
    }

    public static void setSuspended(boolean flag) {
        // Set the suspended flag via AccountModule
        AccountModule.getInstance().setSuspended(flag);
    }

    /**
     * Send event type
     * @param eventType Event type
     */
    public static void sendEventType(int eventType) {
        Bundle msgData = new Bundle();
        msgData.putInt("uEventType", eventType);
        // The event type is the only value carried by message 6.
        HandlerMsgDispatcher.send(6, msgData);
    }

    public static boolean isInitialized() {
        return AccountModule.getInstance().isInitialized();
    }

    public static long getThirdToken(int key) {
        // Returns AccountModule's third-party token for the key. MpUrlBuilder passes 1.
        return AccountModule.getInstance().getThirdToken(key);
    }

    public static void loginFriSvr(){
        HandlerMsgDispatcher.send(2, new Bundle());
    }

    public static void loginMsgSvr() {
        HandlerMsgDispatcher.send(12, new Bundle());
    }

    /**
     * The source type goes under key sourceType in message 16. This differs from
     * requestThirdToken, which calls AccountModule directly with a listener.
     */
    public static void checkThirdToken(int sourceType) {
        Bundle msgData = new Bundle();
        msgData.putInt("sourceType", sourceType);
        HandlerMsgDispatcher.send(16, msgData);
    }

    public static void cancelMsgSvrLogout(){
        // Only cancels a pending message 13 posted by logoutMsgSvrDelayed. Nothing new is sent.
        HandlerMsgDispatcher.cancel(13);
    }

    public static void logoutMsgSvr() {
        HandlerMsgDispatcher.send(4, new Bundle());
    }

    public static boolean isRegistered(){
        return AccountModule.getInstance().isRegistered();
    }

    public static boolean isFriLoggedIn(){
        return AccountModule.getInstance().isFriLoggedIn();
    }

    public static boolean isMsgLoggedIn() {
        return AccountModule.getInstance().isMsgLoggedIn();
    }

    public static int getFriLoginStatus() {
        return AccountModule.getInstance().getFriLoginStatus();
    }

    public static int getStatusCode() {
        return AccountModule.getInstance().getRegResult();
    }

    public static int getFriLoginResult() {
       return AccountModule.getInstance().getFriLoginResult();
    }

    public static long getSelfImid(){
        return AccountModule.getInstance().getSelfImid();
    }

    /**
     * @return 当前账号联系人资料
     */
    public static ContactProfile getAccount() {
        return AccountModule.getInstance().getAccount();
    }

    /**
     * The value returned is AccountModule's message-server token.
     */
    public static long getCurrentId() {
        return AccountModule.getInstance().getMsgSvrToken();
    }

    public static long getServerTime() {
        return AccountModule.getInstance().getServerTime();
    }


    /**
     * Only asks AccountModule to sync time if needed; the token caches and third-party data are
     * cleared by shutdownMessaging.
     */
    public static void clearCache() {
        // Delegate to AccountModule
        AccountModule.getInstance().syncTimeIfNeeded();
    }

    public static void resetState() {
        // Only refreshes AccountModule's chat switch.
        AccountModule.getInstance().updateChatSwitch();
    }

    public static int getSelfInfoResult() {
        return AccountModule.getInstance().getSelfInfoResult();
    }

    public static void notifyNetworkChanged() {
        // Uses sendUnique for message 14, unlike the plain send used by the other no-argument
        // requests.
        HandlerMsgDispatcher.sendUnique(14, new Bundle());
    }

    public static void setSkipFriendComplete() {
        AccountModule.getInstance().setSkipFriendComplete();
    }

    public static void shutdownMessaging() {
        // Clear token cache
        AccountModule.getInstance().clearTokenCaches();
        // Clear third-party data
        ThirdAuthDataProvider.clearAll();
    }

    public static void logout() {
        AccountModule.getInstance().logoutTT();
        // Runs after logoutTT returns, so the notification follows the logout call.
        SystemEvents.notifyNone();
    }

    public static void pauseMessaging() {
        // Pause and resume map directly to AccountModule's disconnect and connect calls. No
        // message is posted and no flag is changed here.
        AccountModule.getInstance().disConnectServer();
    }

    public static void resumeMessaging() {
        AccountModule.getInstance().connectServer();
    }

    /**
     * Check if connection is ready (loose check)
     */
    public static boolean isConnReadyLoose() {
        // Loose check: reads ETGetSvrConnState(2) instead of 3, and requires isFriLoggedIn
        // instead of isMsgLoggedIn.
        return NetWorkUtil.isNetWorkAvailable()
               && NetWorkConnConst.NetWorkConnState.IS_IN_CONNECTED(NetWork.ETGetSvrConnState(2)) && isFriLoggedIn();
    }



}
