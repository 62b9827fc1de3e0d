/*
 * Reports the outcome of prop requests on YinyuanActivity with toasts. Code 1 carries a
 * PropsResponse for using a prop, and code 28710 carries a CancelPropsResponse for cancelling one.
 * A result of 1 means success in both cases, and any other code is ignored.
 */
package com.quararex.tt.friend;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.friend.actions.FriendUtilProps;
import com.quararex.tt.friend.dataprovider.PropsInfoProvider;
import com.quararex.tt.friend.protocol.CancelPropsResponse;
import com.quararex.tt.friend.protocol.FriendSuggestionItem;
import com.quararex.tt.friend.protocol.PropsResponse;
import com.quararex.tt.util.AppLogger;

class YinyuanPropsHandler extends Handler {
	final YinyuanActivity activity;

	YinyuanPropsHandler(YinyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			PropsResponse resp = (PropsResponse) msg.obj;
			if (resp.result == 1) {
				AppLogger.debug("YinyuanActivity", "use props ok");
				// On success, a new FriendSuggestionItem is kept in the static pendingYinyuan,
				// with its id taken from propsMsgId and its type from extValue. The used prop is
				// then removed under that same id.
				YinyuanActivity.pendingYinyuan = new FriendSuggestionItem();
				YinyuanActivity.pendingYinyuan.id = resp.propsMsgId;
				YinyuanActivity.pendingYinyuan.type = resp.extValue;
				FriendUtilProps.removePropsById((long) resp.propsMsgId);
				// The pending-result flag is cleared on both branches, so no response leaves it
				// set.
				activity.setResultPending(false);
				// The toast names the prop by looking up the title for the pending item's type.
				String title = PropsInfoProvider.getTitleById(activity,
						YinyuanActivity.pendingYinyuan.type);
				Toast.makeText(
						activity,
						activity.getResources().getString(
								R.string.yinyuan_use_props_jiashifu, title),
						Toast.LENGTH_LONG).show();
			} else {
				AppLogger.debug("YinyuanActivity", "use props fail");
				activity.setResultPending(false);
				Toast.makeText(activity, R.string.yinyuan_use_props_fail,
						Toast.LENGTH_LONG).show();
			}
			break;
		case 28710: {
			CancelPropsResponse response = (CancelPropsResponse) msg.obj;
			if (response.result == 1) {
				AppLogger.debug("YinyuanActivity", "cancel use props success");
				Toast.makeText(activity, R.string.cancel_use_props_ok,
						Toast.LENGTH_LONG).show();
			} else {
				AppLogger.debug("YinyuanActivity", "cancel use props fail");
				Toast.makeText(activity, R.string.cancel_use_props_fail,
						Toast.LENGTH_LONG).show();
			}
		}
			break;
		}
	}
}
