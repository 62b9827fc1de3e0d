/*
 * Runs the phone action picked in PhoneSpan's dialog, passing the span's number as text.
 */
package com.quararex.tt.chat.notify;

import android.content.Context;
import android.content.DialogInterface;

import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.util.SystemUtils;

class PhoneActionListener implements DialogInterface.OnClickListener {
    final PhoneSpan span;
    final Context context;
	PhoneActionListener(PhoneSpan span, Context context) {
		this.span = span;
		this.context = context;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	    // which is the row index in the chat_tel_span array: 0 dials through the system, 1 calls
	    // through CallCenter, 2 copies to the clipboard; other values do nothing.
	    switch (which) {
        case 0:
            CallUtil.makeSysCall(context, span.linkText);
            break;
        case 1:
        	CallCenter.sendCallByNumber(context, span.linkText);
            break;
        case 2:
            SystemUtils.copyToClipboard(context, span.linkText);
            break;
        default:
            break;
	    }
	}
}
