/*
 * Click listener for one props button in YinyuanActivity, bound to that button and its DaojuInfo.
 * A click marks the button as selected and then either asks for confirmation or sends a props
 * cancel, depending on the button's Integer tag.
 */
package com.quararex.tt.friend;

import android.view.View;
import android.widget.Button;

import com.quararex.tt.friend.actions.FriendUtilProps;
import com.quararex.tt.friend.protocol.DaojuInfo;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

class YinyuanButtonClickListener implements View.OnClickListener {

	final YinyuanActivity activity;
	
	private Button button;
	private DaojuInfo item;

	public YinyuanButtonClickListener(YinyuanActivity activity, Button button, DaojuInfo item) {
		super();
		this.activity = activity;
		this.button = button;
		this.item = item;
	}

	@Override
	public void onClick(View v) {

		// 对于空的互动道具条目不能进行操作
		if ((button == null) || (item == null)) {
			return;
		}

		// Selection happens before the tag check, so it applies in both branches.
		activity.selectDaojuButton(button);

		long lastMsgTime = MessageInterface.getSelfImid();
		// A null tag goes to the cancel branch. A tag that is not an Integer throws
		// ClassCastException here.
		if (button.getTag() != null && ((Integer) button.getTag()).intValue() == 1) {
			// 标记为1时先向用户确认是否使用该道具
			activity.showDaojuDialog(item, lastMsgTime, button);

		} else {
			// 否则取消该道具操作
			FriendUtilProps.sendPropsOptCancel(0, item.type);
		}
	}
}
