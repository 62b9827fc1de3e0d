/*
 * Passes the text view held by a CollapsibleTextView, together with the stored context, to
 * SnsViewUtil.openLinks on every click of the attached view.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.view.View;

final class CollapsibleTextToggleListener implements View.OnClickListener {
	final CollapsibleTextView contentView;
	final Context context;
	
	CollapsibleTextToggleListener(Context context, CollapsibleTextView contentView) {
		this.context = context;
		this.contentView = contentView;
	}
	
	public void onClick(View v) {
		SnsViewUtil.openLinks(context, contentView.getContentTextview());
	}
}
