/*
 * Runs a background thread with its own Looper, so that call events can be handled off the
 * caller's thread one at a time, in the order they are posted. startThread starts the thread and
 * blocks until run() has prepared the looper and put a CallDataHandler in handler. After that,
 * messages posted to handler reach the package-private methods here. Each method logs, pulls any
 * Bundle values it needs and forwards them to the matching onRevThread callback of
 * CallCenter.getCallController(). stopLooper ends the loop, and with it the thread.
 */
package com.quararex.tt.call;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.util.AppLogger;

public class CallDataThread extends Thread
{
    /**
     * Until run() replaces it, this handler is bound to the looper of the thread that built this
     * object; startThread returns only once run() has replaced it.
     */
    public Handler handler;
    /**
     * Guarded by this object's monitor: run sets it inside a synchronized block, and startThread
     * reads it while holding the same lock.
     */
    private boolean running;
    
    public CallDataThread()
    {
        // The thread is named after the class's canonical name, which makes it easy to find in
        // thread dumps.
        super(CallDataThread.class.getCanonicalName());
        // On Android a no-argument Handler needs a Looper on the constructing thread, so this
        // object must be built on a looper thread such as the main thread.
        handler = new Handler();
        running = false;
    }
    
    final void delayCall()
    {
        AppLogger.debug("CallDataThread", "delayCall");
        CallCenter.getCallController().onRevThreadDelayCall();
    }
    
    final void clickAnswer()
    {
        AppLogger.debug("CallDataThread", "clickAnswer");
        CallCenter.getCallController().onRevThreadClickAnswer();
    }   
    
    final void clickDecline()
    {
        AppLogger.debug("CallDataThread", "clickDecline");
        CallCenter.getCallController().onRevThreadClickDecline();
    }
    
    final void clickHangUp()
    {
        AppLogger.debug("CallDataThread", "clickHangUp");
        CallCenter.getCallController().onRevThreadClickHangUp();
    }
    
    final void ringArrive()
    {
        AppLogger.debug("CallDataThread", "ringArrive");
        CallCenter.getCallController().onRevThreadRingArrive();
    }
    
    final void sendCall(Message msg)
    {
        AppLogger.debug("CallDataThread", "sendCall");
        CallCenter.getCallController().onRevThreadSendCall(msg);
    }   
    
    final void talkEstablished()
    {
        AppLogger.debug("CallDataThread", "talkEstablished");
        CallCenter.getCallController().onRevThreadTalkEstablished();
    }
    
    final void netEndCall(Message msg)
    {
        AppLogger.debug("CallDataThread", "netEndCall");
        
        // Bundle.getInt returns 0 when the "nResult" key is absent, so a message without it
        // reports error code 0.
        int nErrorCode = msg.getData().getInt("nResult");
        AppLogger.debug("CallDataThread", "nResult = " + nErrorCode);
        
        CallCenter.getCallController().onRevThreadNetEndCall(nErrorCode);
    }
    
    final void checkNetStatus()
    {
        AppLogger.debug("CallDataThread", "checkNetStatus");
        // The network status is read here, when the message is handled, not when it was posted.
        int nNetworkStatus = NetWork.getNetworkStatus();
        CallCenter.getCallController().onRevThreadCheckNetStatus(nNetworkStatus);
    }   
    
    final void revCall(Message msg)
    {
        AppLogger.debug("CallDataThread", "revCall");
        CallCenter.getCallController().onRevThreadRevCall(msg);
    }
    
    final void sysCallIn()
    {
        AppLogger.debug("CallDataThread", "sysCallIn");
        CallCenter.getCallController().onRevThreadSysCallIn();
    }
    
    final void updateTalkList(Message msg)
    {
        AppLogger.debug("CallDataThread", "updateTalkList");
        CallCenter.getCallController().onRevThreadUpdateTalkList(msg);
    }
    
    final void sysCallOut()
    {
        AppLogger.debug("CallDataThread", "sysCallOut");
        CallCenter.getCallController().onRevThreadSysCallOut();
    }
    
    final void showBlackScreen(Message msg)
    {
        AppLogger.debug("CallDataThread", "showBlackScreen");
        boolean bShow = msg.getData().getBoolean("bshow");
        CallCenter.getCallController().onRevThreadShowBlackScreen(bShow);
    }
    
    final void endActivity()
    {
        AppLogger.debug("CallDataThread", "endActivity");
        CallCenter.getCallController().onRevThreadEndActivity();
    }
    
    final void removePeople(Message msg)
    {
        AppLogger.debug("CallDataThread", "removePeople");
        // getString yields null if "number" is missing, and that null is passed on unchanged.
        String szNumber = msg.getData().getString("number");
        CallCenter.getCallController().onRevThreadRemovePeople(szNumber);
    }
    
    final void netChange()
    {
        AppLogger.debug("CallDataThread", "netChange");
        CallCenter.getCallController().onRevThreadNetChange();
    }   
    
    final void makeSysCall(Message msg)
    {
        AppLogger.debug("CallDataThread", "makeSysCall");
        String szNumber = msg.getData().getString("number");
        CallCenter.getCallController().onRevThreadMakeSysCall(szNumber);
    }
    
    final void makeTTCall(Message msg)
    {
        AppLogger.debug("CallDataThread", "makeTTCall");
        String szNumber = msg.getData().getString("number");
        CallCenter.getCallController().onRevThreadMakeTTCall(szNumber);
    }
    
    final void makeVoipCall(Message msg)
    {
        AppLogger.debug("CallDataThread", "makeVoipCall");
        String szNumber = msg.getData().getString("number");
        CallCenter.getCallController().onRevThreadMakeVoipCall(szNumber);
    }
          
    final void addFan(Message msg)
    {
        AppLogger.debug("CallDataThread", "addFan");
        // getLong yields 0 when "sndaId" is absent.
        long userId = msg.getData().getLong("sndaId");
        CallCenter.getCallController().onRevThreadAddFan(userId);
    }
    
    final void holdSwitch(Message msg)
    {
        AppLogger.debug("CallDataThread", "holdSwitch");
        // Reuses the "nResult" key that netEndCall reads, here carrying the hold state.
        int nHoldState = msg.getData().getInt("nResult");
        AppLogger.debug("CallDataThread", "nResult = " + nHoldState);
        CallCenter.getCallController().onRevThreadHoldSwitch(nHoldState);
    }
    
    /**
     * Holding the lock, this starts the thread, then waits. wait() releases the monitor, so run's
     * synchronized block can enter, set running and notify. The loop re-checks running after every
     * wake-up. If interrupted, it returns early, and handler may still be the constructor's one. A
     * second call throws, because Thread.start may run only once.
     */
    public synchronized void startThread()
    {
        start();
        while (!running) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }
    
    protected void startOneYinyuan(Message msg)
    {
        AppLogger.debug("CallDataThread", "startOneYinyuan");                
        CallCenter.getCallController().onRevThreadMakeFriendYinyuan(msg);
    }
    
    public void stopLooper()
    {
        // Quits the looper of whichever handler is current. After startThread has returned
        // normally, that is this thread's looper, so Looper.loop returns and run ends.
        if (handler != null)
        {
            handler.getLooper().quit();
        }
    }
    
    protected void startMultiYinyuan(Message msg)
    {
        AppLogger.debug("CallDataThread", "startMultiYinyuan");        
        CallCenter.getCallController().onRevThreadMakeFriendMultiYinyuan(msg);
    }
    
    protected void endYinyuan(Message msg)
    {
        AppLogger.debug("CallDataThread", "endYinyuan");
        CallCenter.getCallController().onRevThreadEndYinyuan(msg);
    }
    
    protected void endAddFan(Message msg)
    {
        AppLogger.debug("CallDataThread", "endAddFan");
        CallCenter.getCallController().onRevThreadEndAddFan(msg);
    }
    
    protected void switchVoip(Message msg)
    {
        AppLogger.debug("CallDataThread", "switchVoip");
        CallCenter.getCallController().onRevThreadSwitchVoip(msg);
    }
    
    protected void switchVoipCharge(Message msg)
    {
        AppLogger.debug("CallDataThread", "switchVoipCharge");
        CallCenter.getCallController().onRevThreadSwitchVoipCharge(msg);
    }
    
    @Override
    public void run() {
        // Must come before creating CallDataHandler, whose constructor binds to the looper
        // prepared here.
        Looper.prepare();
                    
        // Publishing handler and running under the lock makes both visible to startThread once it
        // wakes.
        synchronized (this) {
            handler = new CallDataHandler(this);
            running = true;
            // Wakes startThread, which is blocked in wait().
            notifyAll();
        }
        
        // Blocks, handling messages, until stopLooper quits this looper.
        Looper.loop();       
    }      
}
