/*
 * Handles a click on a shared web link by opening ExplorerActivity with the link's URL,
 * description and app id, plus a separate image URL.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quararex.tt.newmessage.uipublic.ExplorerActivity;
import com.quararex.tt.sns.module.SnsWebInfo;

final class ExplorerLinkListener implements View.OnClickListener {
	final SnsWebInfo info;
	final boolean isSelf;
	final Context context;
	final String imageURL;

	ExplorerLinkListener(final SnsWebInfo info, final boolean isSelf,
			final Context context, String imageURL) {
		this.info = info;
		this.isSelf = isSelf;
		this.context = context;
		this.imageURL = imageURL;
	}

	public void onClick(View v) {
		// Nothing happens when the link's URL is null or empty, or when isSelf is true.
		if (TextUtils.isEmpty(info.url) || isSelf) {
		} else {
			ExplorerActivity.launchActivity(context, info.url, imageURL,
					info.description, info.appId);
		}
	}
}
