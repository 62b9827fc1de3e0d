/*
 * Click handler for a system notice's action button. For action types 1, 2 and 5 it opens the
 * stored link with an ACTION_VIEW intent through the holder's context. Any other type does
 * nothing.
 */
package com.quararex.tt.chat.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.quararex.tt.util.AppLogger;

class SystemMsgClickListener implements View.OnClickListener {
	final SystemItem holder;
	private int type;
	private String link;
	
	public SystemMsgClickListener(SystemItem holder,
			int type,String link) {
		this.holder = holder;
		this.type = type;
		this.link = link;
	}

	@Override
	public void onClick(View v) {
		String msgLink = link;
		switch (type) {
		case 1:
		case 2:
		case 5:
			if (TextUtils.isEmpty(msgLink)) {
				AppLogger.error("ViewHolderLeftSystem",
						"msgLink is null in SystemMsgClickListener");
				return;
			}
			if (!msgLink.startsWith("http")) {
				msgLink = "http://" + msgLink;
			}

			// Failures while parsing the link or starting the activity, such as having no app that
			// handles the intent, are caught and printed, so the click has no effect.
			try {
				Uri uri = Uri.parse(msgLink);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				holder.context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

}
