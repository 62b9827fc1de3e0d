/*
 * Performs the call-log action of one tool button. It reads the tool code and phone number from
 * its CalllogToolAdapter at click time and dispatches to a system call, TT call, SMS, contact
 * insert or edit, or VoIP call. Nothing happens while the adapter has no number. When the
 * adapter's context is a MainCalllogActivity, that activity is told readyToCall before any action.
 * TT and VoIP calls first check that the number converts to a nonzero long and show an
 * invalid-number toast otherwise.
 */
package com.quararex.tt.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.ui.MainCalllogActivity;
import com.quararex.tt.util.CallDialogs;
import com.quararex.tt.util.MessageSender;

class CalllogToolClickListener implements View.OnClickListener
{
	final CalllogToolAdapter adapter;
	final int position;

	CalllogToolClickListener(final CalllogToolAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		if (adapter.number == null)
		{
			return;
		}

		if (adapter.context instanceof MainCalllogActivity)
		{
			((MainCalllogActivity) adapter.context).readyToCall();
		}
		switch (this.adapter.tools[position])
		{
		case 2:
			CallUtil.makeSysCall(adapter.context, adapter.number);
			break;
		case 1:
			// A result of 0 from phoneNumberToLong is taken as an invalid number.
			if (DataUtil.phoneNumberToLong(adapter.number) != 0)
			{
				// Inside the main activity the call is sent with its parent activity; from any
				// other context it is sent with null.
				if (adapter.context instanceof MainCalllogActivity)
				{
					// 来自主界面
					CallCenter.sendCallByNumber(((MainCalllogActivity) adapter.context).getParent(), adapter.number);
				}
				else
				{
					// 来自外界
					CallCenter.sendCallByNumber(null, adapter.number);
				}

				// The pending number is recorded only after the call request has gone out.
				CallCenter.setPendingNumber(adapter.number);
			}
			else
			{
				Toast.makeText(adapter.context, adapter.context.getString(R.string.call_invalid_phonenumber),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case 4:
			ContactUtil.insertContactWithPhone(adapter.context, adapter.number);
			break;
		case 5:
			ContactUtil.editContactWithPhone(adapter.context, adapter.number);
			break;
		case 3:
			MessageSender.sendSms(adapter.context, adapter.number);
			break;
		case 0:
			// VoIP calling requires group sync to be active; without it the bind-phone dialog is
			// shown instead. In both branches the context is cast to Activity to reach its parent,
			// so this tool needs an Activity context.
			if (MessageInterface.isGroupSyncActive())
			{
				if (DataUtil.phoneNumberToLong(adapter.number) != 0L)
				{
					CallCenter.sendVoipCall(((Activity) adapter.context).getParent(), adapter.number);
					CallCenter.setPendingNumber(adapter.number);
				}
				else
				{
					Toast.makeText(adapter.context, adapter.context.getString(R.string.call_invalid_phonenumber),
							Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				CallDialogs.showBindPhoneDialog(((Activity) adapter.context).getParent());
			}
			break;

		default:
			break;
		}
	}
}
