/*
 * Acts on a choice in the text options dialog, using the url, text and context fields of the
 * TextLongClickListener that built the dialog.
 */
package com.quararex.tt.sns.baseui;

import android.content.DialogInterface;

import com.quararex.tt.sns.facade.SnsTaskSender;
import com.quararex.tt.util.SystemUtils;

class TextOptionsDialogListener implements DialogInterface.OnClickListener {
	final TextLongClickListener host;
	TextOptionsDialogListener(TextLongClickListener host) {
		this.host = host;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// With no URL the text is copied and a toast is shown. With a URL, an operation request of
		// type 1 is sent for that URL.
		if (host.url == null) {
			SystemUtils.copyTextWithToast(host.context, host.text);
		} else if (host.url != null){
			SnsTaskSender.sendWeiboOptRequest(host.url, 1);
		}
	}
}
