package com.quararex.tt.friend.list;

import android.content.DialogInterface;

import com.quararex.tt.friend.actions.AppDownloadManager;

/**
 * Positive button of the stop-download dialog; cancels the download keyed by the clicked item's
 * id, as AppDownloadManager keeps it.
 */
class StopDownloadListener implements DialogInterface.OnClickListener {
    final FriendItemClickListener owner;

    StopDownloadListener(FriendItemClickListener f) {
        owner = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppDownloadManager.getInstance().cancelDownload(String.valueOf(owner.item.getId()));
    }
}
