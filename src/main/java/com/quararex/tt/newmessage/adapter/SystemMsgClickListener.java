package com.quararex.tt.newmessage.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.quararex.tt.util.Logger;

/**
 * The button of a system message: types 1 (install), 2 (update) and 5 (join) open the link in a
 * browser, a link without a scheme gets "http://".
 */
class SystemMsgClickListener implements View.OnClickListener {
	final TTMsgComposeItemView view;
	private final int type;
	private final String link;

	SystemMsgClickListener(TTMsgComposeItemView view, int type, String link) {
		this.view = view;
		this.type = type;
		this.link = link;
	}

	@Override
	public void onClick(View v) {
		switch (type) {
		case 1:
		case 2:
		case 5:
			if (TextUtils.isEmpty(link)) {
				Logger.debug("TTMsgComposeItemView", "msgLink is null in SystemMsgClickListener");
				return;
			}
			String msgLink = link.startsWith("http") ? link : "http://" + link;
			try {
				view.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(msgLink)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
