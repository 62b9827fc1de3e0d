/*
 * Sends queued comment operations on a background thread while holding the SnsCommentModule lock.
 * Rows the server accepted or reported as duplicates are removed, and the sending state is
 * switched off at the end.
 */
package com.quararex.tt.sns.module;

import com.quararex.tt.sns.facade.CommentSender;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

class CommentSyncTask implements Runnable {

    CommentSyncTask(SnsCommentModule snscommentmodule, ArrayList arraylist) {
        mSnsCommentModule = snscommentmodule;
        pending = arraylist;
    }

    @Override
    public void run() {
        AppLogger.debug("SnsCommentModule", "doOptTask thread run");
        // Holding the module's monitor keeps this loop from overlapping other code that
        // synchronizes on the same module instance.
        synchronized (mSnsCommentModule) {
            if (pending != null && pending.size() != 0) {
                for (SnsItem item : (ArrayList<SnsItem>) pending) {
                    SnsMediaRef snsmediaref = SnsJsonParser.parseResult(item.send());
                    // A result code of 0 counts as success, so the row is deleted from the queue.
                    if (snsmediaref != null && snsmediaref.code == 0) {
                        AppLogger.debug("SnsCommentModule", "doOptTask thread success");
                        CommentSender.sendRowDelete(item.getId());
                        continue;
                    }
                    // result code for a duplicate operation
                    if (snsmediaref != null && snsmediaref.code == 60101) {
                        AppLogger.debug("SnsCommentModule", "doOptTask thread duplicate");
                        // The retry message goes out before the delete, so listeners see the row
                        // retried before it disappears.
                        CommentSender.sendRowRetry(item.getId());
                        CommentSender.sendRowDelete(item.getId());
                        continue;
                    }
                    // A null result or any other code leaves the row in place; nothing here
                    // removes it.
                    AppLogger.error("SnsCommentModule", "doOptTask thread fail");
                }
            }
            // This also runs when pending is null or empty.
            CommentSender.sendSendingState(false);
            return;
        }
    }

    final SnsCommentModule mSnsCommentModule;
    final ArrayList pending;
}
