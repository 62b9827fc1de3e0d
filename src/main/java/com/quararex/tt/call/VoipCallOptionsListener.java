/*
 * Handles a choice from the VoIP call options list by item position. Each option acts only in a
 * single call with at least one display member. It first stores that member as the activity's
 * callRecord, so the dialog or SMS that follows works on it.
 */
package com.quararex.tt.call;

import android.content.DialogInterface;

import com.quararex.tt.adapter.CallEntry;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.util.MessageSender;

/**
 * 呼叫点击事件监听器
 *
 */
class VoipCallOptionsListener  implements DialogInterface.OnClickListener
{
  final VoipCallActivity activity;

  VoipCallOptionsListener(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Position 0 opens dialog 2 and position 2 opens dialog 23. Position 1 sends an SMS to the
    // member's number. Any other position does nothing.
    switch (paramInt)
    {
    case 0:
      if ((CallCenter.getCallController().getDisplayMembers() != null) && (CallCenter.getCallController().getDisplayMembers().size() > 0) && (CallCenter.getCallController().isSingleCall()))
      {
        this.activity.callRecord = ((CallEntry)CallCenter.getCallController().getDisplayMembers().get(0));
        this.activity.showDialog(2);
      }
      break;
    case 2:
      if ((CallCenter.getCallController().getDisplayMembers() != null) && (CallCenter.getCallController().getDisplayMembers().size() > 0) && (CallCenter.getCallController().isSingleCall()))
      {
        this.activity.callRecord = ((CallEntry)CallCenter.getCallController().getDisplayMembers().get(0));
        this.activity.showDialog(23);
      }
      break;
    case 1:
	  if (CallCenter.getCallController().isSingleCall() && CallCenter.getCallController().getDisplayMembers() != null
              && CallCenter.getCallController().getDisplayMembers().size() > 0)
      {
        this.activity.callRecord = ((CallEntry)CallCenter.getCallController().getDisplayMembers().get(0));
        // Skips the SMS when the first display member is null, although callRecord has already
        // been set to that null entry.
        if (activity.callRecord != null) {
          MessageSender.sendSms(this.activity, this.activity.callRecord.number);
        }
      }
      break;
    default:
      break;
    }
  }
}
