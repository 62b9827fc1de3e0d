/*
 * Timer task for a picture-modify timeout: if modifyInfos still holds picType, it reports null
 * info with code 8 and removes the entry; when the entry is already gone, it only cancels its
 * Timer and itself.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.newmessage.event.UploadEvents;
import com.quararex.tt.service.UserDetailsCenter$UploadInfo;
import com.quararex.tt.util.AppLogger;

import java.util.Timer;
import java.util.TimerTask;

class PicModifyTimeoutTask extends TimerTask
{

	@Override
	public void run()
	{
		if (_this.modifyInfos.get(Byte.valueOf(picType)) != null) {
			AppLogger.error("TTUserPicModule", "TimerModifyPicTimeOutCtl notify");
			UploadEvents.notifyUploadInfo((UserDetailsCenter$UploadInfo)null, 8);
			_this.modifyInfos.remove(Byte.valueOf(picType));
		}
		if (timer != null)
			timer.cancel();
		cancel();
	}

    public byte picType;
    public Timer timer;
    final UserPicModule _this;

	PicModifyTimeoutTask(UserPicModule _outer)
	{
		_this = _outer;
	}
}
