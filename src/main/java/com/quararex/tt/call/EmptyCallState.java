package com.quararex.tt.call;

import android.os.Message;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.call.base.CallStateHolder;
import com.quararex.tt.call.base.CallStateListener;

/**
 * A phase that shows nothing and ignores every event; the other phases extend it and override
 * what they handle.
 */
public class EmptyCallState implements CallStateHolder {

    /**
     * Hands a code to the call worker thread; CallDataHandler dispatches 3 to clickAnswer, 4 to
     * clickDecline and 5 to clickHangUp.
     */
    public static void sendToCallThread(int what) {
        Message msg = new Message();
        msg.what = what;
        CallCenter.getCallController().sendMessageToThread(msg);
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void releaseData() {
    }

    @Override
    public void initView(CallStateListener listener) {
    }

    @Override
    public void refreshView(CallStateListener listener) {
        listener.refreshStatus();
    }

    @Override
    public void releaseView(CallStateListener listener) {
    }

    @Override
    public void updateView(CallStateListener listener) {
    }

    @Override
    public void answer() {
    }

    @Override
    public void decline() {
    }

    @Override
    public void hangUp() {
    }

    @Override
    public void onClickHangUp(CallStateListener listener) {
    }

    @Override
    public void onNetEndCall(int errorCode) {
    }

    @Override
    public boolean isEnded() {
        return false;
    }

    @Override
    public boolean isTalking() {
        return false;
    }

    @Override
    public boolean isOutgoing() {
        return false;
    }

    @Override
    public boolean isIncoming() {
        return false;
    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public void finish(boolean force) {
    }

    @Override
    public void onStateChange(int state) {
    }

    @Override
    public void setHold(boolean hold) {
    }

    @Override
    public void endYinyuan() {
    }
}
