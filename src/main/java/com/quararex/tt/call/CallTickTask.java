/*
 * Timer task that posts a message with code 2 to the owning CallDataProvider's work-thread handler
 * on each run, so each tick is handled on that handler's thread.
 */
package com.quararex.tt.call;

import android.os.Message;

import java.util.TimerTask;

class CallTickTask extends TimerTask{
	
	final CallDataProvider owner;

	CallTickTask(CallDataProvider calldataprovider)
    {
        super();
        owner = calldataprovider;
    }

	@Override
	public void run()
    {
        Message msg = new Message();
        msg.what = 2;
        owner.workThread.handler.sendMessage(msg);
    }
}
