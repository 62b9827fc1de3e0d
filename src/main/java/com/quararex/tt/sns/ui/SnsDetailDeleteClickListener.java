/*
 * Dialog button listener that passes the post id given at construction to
 * CommentSender.sendRowDelete when its button is pressed.
 */
package com.quararex.tt.sns.ui;

import android.content.DialogInterface;

import com.quararex.tt.sns.facade.CommentSender;

class SnsDetailDeleteClickListener implements DialogInterface.OnClickListener
{

    SNSDetailActivity activity;
    /**
     * Taken from the constructor's weiboId argument and fixed for the listener's lifetime.
     */
    long snsId;

    SnsDetailDeleteClickListener(SNSDetailActivity activity,
            long weiboId)
    {
        this.activity = activity;
        snsId = weiboId;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        CommentSender.sendRowDelete(snsId);
    }
}
