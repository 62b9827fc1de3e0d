/*
 * Item listener for the link dialog: it asks the span for an intent and starts it from the stored
 * context. The base LinkSpan returns null, so nothing starts; UrlSpan supplies a view intent.
 */
package com.quararex.tt.chat.notify;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class LinkOpenListener implements DialogInterface.OnClickListener {
    final LinkSpan span;
    final Context context;
	LinkOpenListener(LinkSpan span, Context context) {
		this.span = span;
		this.context = context;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	    
	    // for single choice, create relevant intent
	    Intent intent = span.createIntent(context);
	    final boolean hasIntent = (intent != null);

	    if (hasIntent) {
	        // setFlags replaces any flags createIntent put on the intent.
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    	// A failure such as no matching activity is printed, not thrown, so the dialog click
	    	// does not crash.
	    	try {			
			    context.startActivity(intent);
	    	}
	    	catch (Exception e) {
				e.printStackTrace();
			}
	    }
	}
}
