/*
 * Dialog button listener bound to one friend and one DaojuInfo. On any button it sends a props
 * operation request through SndaTTService.friendMsgCenter carrying that item's type.
 */
package com.quararex.tt.friend;

import android.content.DialogInterface;

import com.quararex.tt.friend.protocol.DaojuInfo;
import com.quararex.tt.service.SndaTTService;

/**
 * 确认使用互动道具后发送道具操作请求
 */
class PropsConfirmListener implements DialogInterface.OnClickListener {
    private final YinyuanActivity activity;
	private final long friendId;
	private final DaojuInfo item;
	
	PropsConfirmListener(YinyuanActivity activity, long friendId, DaojuInfo item) {
		super();
		this.activity = activity;
		this.friendId = friendId;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// friendId fills both id positions, and the two leading arguments are 0.
		SndaTTService.friendMsgCenter.PropsOptReq(0, 0, friendId, friendId, item.type);
	}

}
