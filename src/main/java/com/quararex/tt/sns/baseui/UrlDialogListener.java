/*
 * Opens the chosen URL from a list in a viewing activity and tags the intent with this app's
 * package name as the browser application id.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

import java.util.ArrayList;

final class UrlDialogListener implements DialogInterface.OnClickListener {
	final ArrayList urls;
	final Context context;
	UrlDialogListener(ArrayList urls, Context context) {
		this.urls = urls;
		this.context = context;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// Negative which values come from dialog buttons rather than list rows, so they open
		// nothing.
		if (which >= 0) {
			final Uri uri = Uri.parse((String) urls.get(which));
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, context
					.getPackageName());
			// This flag lets the opened activity be cleared when this task is reset.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			// If startActivity throws, for example because no app handles the URI, the stack trace
			// is printed and the dialog carries on.
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
