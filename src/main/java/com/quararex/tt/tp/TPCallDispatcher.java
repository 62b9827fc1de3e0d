/*
 * Routes a VoIP call request: unless group sync is active, the user is sent to the bind-phone
 * dialog. Otherwise the saved call mode picks a direct call, a call back, or a list dialog whose
 * choice goes to ModeSelectListener.
 */
package com.quararex.tt.tp;

import android.content.Context;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.CallDialogs;

public class TPCallDispatcher {

	public static void dispatchVoipCall(final Context ctx, final String number) {

		// A null context also passes this gate, but then only modes 1 and 2 work, because the mode
		// dialog returns early.
		if (MessageInterface.isGroupSyncActive() || ctx == null) {
		} else {
			CallDialogs.showBindPhoneDialog(ctx);
			return;
		}

		// 1 = direct call, 2 = call back, otherwise ask the user
		switch (VoipSettings.getInstance().getCallMode()) {
		case 1:
			TPCallCenter.sendDirectVoipCall(number);
			break;
		case 2:
			TPCallCenter.sendBackVoipCall(number);
			break;
		default:
			showModeSelectDialog(ctx, number);
			break;
		}
	}

	private static void showModeSelectDialog(Context ctx, String number) {
		if (ctx == null) {
			return;
		}

		if (!MessageInterface.isGroupSyncActive()) {
			CallDialogs.showBindPhoneDialog(ctx);
			return;
		}

		String[] modeArr = ctx.getResources().getStringArray(
				R.array.voip_mode_select_arr);
		TTAlertDialog.Builder builder = new TTAlertDialog.Builder(ctx);

		builder.setTitle(R.string.voip_mode_select_title);
		builder.setCancelable(true);
		// The array's item order must match ModeSelectListener, where index 0 is direct and 1 is
		// call back.
		builder.setItems(modeArr, new ModeSelectListener(number));

		builder.create();
		builder.show();
	}
}
