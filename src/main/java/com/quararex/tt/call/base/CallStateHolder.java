package com.quararex.tt.call.base;

/**
 * One phase of a call. CallDataProvider keeps one holder per phase, enters it with onEnter and
 * hands it the worker-thread events (answer, decline, hangUp, onNetEndCall ...); the call screen
 * asks the current holder to draw itself through a CallStateListener.
 */
public interface CallStateHolder{

   void onEnter();

   void releaseData();

   void initView(CallStateListener listener);

   void refreshView(CallStateListener listener);

   void releaseView(CallStateListener listener);

   void updateView(CallStateListener listener);

   void answer();

   void decline();

   void hangUp();

   void onClickHangUp(CallStateListener listener);

   void onNetEndCall(int errorCode);

   boolean isEnded();

   boolean isTalking();

   boolean isOutgoing();

   boolean isIncoming();

   boolean isAnswered();

   void finish(boolean force);

   void onStateChange(int state);

   void setHold(boolean hold);

   void endYinyuan();
}
