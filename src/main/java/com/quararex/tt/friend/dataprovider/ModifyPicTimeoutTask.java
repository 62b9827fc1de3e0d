/*
 * A one-shot timeout for a picture-change request. If the entry keyed by type is still in the
 * owner's sentInfoBySession map, it logs, raises data-change event 59/8 and removes the entry. It
 * then cancels its Timer, if one was set, and itself. Set type before the task runs.
 */
package com.quararex.tt.friend.dataprovider;

import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.AppLogger;

import java.util.Timer;
import java.util.TimerTask;

class ModifyPicTimeoutTask extends TimerTask {
	
	ModifyPicTimeoutTask(ListSorter sorter){
		this.owner = sorter;
	}

	@Override
	public void run() {
		// the request is still pending: report the timeout and forget it
		if (owner.sentInfoBySession.get(type) != null) {
			AppLogger.error("MakeFriendDataProvider",
					"TimerModifyPicTimeOutCtl notify");
			DataCenter.notifyDataChange(59, 8, null);
			owner.sentInfoBySession.remove(Byte.valueOf(type));
		}

		if (timer != null) {
			timer.cancel();
		}
		cancel();
	}

	public byte type;
	public Timer timer;
	final ListSorter owner;
}
