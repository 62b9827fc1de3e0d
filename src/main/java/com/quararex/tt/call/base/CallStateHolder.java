package com.quararex.tt.call.base;

/**
 * Handle returned by the CallSession get...Holder methods; isRunning is what separates video ready
 * from video active.
 */
public interface CallStateHolder{

   void start();

   void setDelay(int delay);

   void addListener(CallStateListener listener);

   void setEnabled(boolean enabled);

   void stop();

   void removeListener(CallStateListener listener);

   void replaceListener(CallStateListener listener);

   boolean isRunning();

   void reset();

   void notifyListener(CallStateListener listener);

   void clearListeners();

   boolean isActive();

   boolean isPaused();

   boolean isStopped();

   void release();
}
