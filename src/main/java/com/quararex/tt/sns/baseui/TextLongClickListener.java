/*
 * On a long press, shows a titled options dialog for a piece of text and an optional URL. The
 * choice is handled by TextOptionsDialogListener, which reads this object's fields.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;

final class TextLongClickListener implements View.OnLongClickListener {
	final Context context;
	final String text, url;

	TextLongClickListener(Context context, String url, String text) {
		this.context = context;
		this.url = url;
		this.text = text;
	}

	public boolean onLongClick(View v) {
		TTAlertDialog.Builder builder = new TTAlertDialog.Builder(context);
		builder.setTitle(R.string.sns_text_title);
		builder.setItems(R.array.sns_text_opts, new TextOptionsDialogListener(this));
		builder.create().show();
		// Returning true consumes the long press, so the view does not also treat it as a click.
		return true;
	}
}
