package com.quararex.tt.chat.notify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.chat.ui.ChattingActivity;

/**
 * Clickable span that opens a one-row dialog showing the link text. Picking the row launches
 * createIntent(). It returns null here, so nothing launches unless a subclass overrides it.
 */
public class LinkSpan extends ClickableSpan {

    /**
     * Intent to launch in the event of a single choice.
     *
     * @param inContext {@link Context} to use when building
     * @return new {@link Intent}
     */
    protected Intent createIntent(Context inContext) {
        // null means no action; LinkOpenListener then does nothing.
        return null;
    }

    protected final String linkText;

    public LinkSpan(String linkText) {
        this.linkText = linkText;
    }

    protected boolean isLinkEnabled()
    {
    	// Clicks are ignored while ChattingActivity.isPaused is set.
    	return !ChattingActivity.isPaused;
    }
    
    /** {@inheritDoc} */
    @Override
    public void onClick(View view) {
    	
        if (!isLinkEnabled()) return;
        // choice adapter that shows the link text for each item
        final Context inContext = view.getContext();
        // The view's context is used because an AlertDialog needs an Activity context.
        final LinkChoiceAdapter choices = new LinkChoiceAdapter(this, inContext, android.R.layout.select_dialog_item, new String[] {
            linkText
        });

        // dialog with clickable list of choices
        AlertDialog.Builder dialog = new AlertDialog.Builder(inContext);
        LinkOpenListener listener = new LinkOpenListener(this, inContext);

        // dialog buttons
        dialog.setTitle(R.string.select_link_title);
        dialog.setCancelable(true);
        dialog.setAdapter(choices, listener);
        dialog.setNegativeButton(android.R.string.cancel, new LinkDismissListener(this));

        // finally show dialog
        dialog.show();
    }

}
