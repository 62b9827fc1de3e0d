/*
 * Handles a click on an app grid tile. A disabled item is first enabled, recorded as clicked by
 * its icon URL, and its idView hidden. The branches are then tested in order and the first match
 * wins. Size 1 opens one of two screens by name when logged in, type 3 notifies the owner and
 * launches the package, size 3 opens the market, and size 4 opens the app. Type 1 with a path
 * opens the local file, or resets the item and opens its detail when the file is gone. Type 2 with
 * a name asks to stop the download, and anything else opens the detail.
 */
package com.quararex.tt.friend.list;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.friend.LocationBasedActivity;
import com.quararex.tt.friend.YinyuanActivity;
import com.quararex.tt.friend.actions.FriendItemCache;
import com.quararex.tt.friend.dataprovider.AppFileCache;
import com.quararex.tt.friend.dataprovider.AppItem;
import com.quararex.tt.friend.dataprovider.AppListPrefs;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sdk.AppLauncher;

import java.io.File;

class FriendItemClickListener implements View.OnClickListener {
    final AppItem item;
    final AppGridAdapter owner;
    final FriendItemHolder holder;

    FriendItemClickListener(AppGridAdapter owner, AppItem item, FriendItemHolder holder) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // This runs before the dispatch below, so even a click that ends in a not-logged-in toast
        // still clears the item's marker.
        if (item.isEnabled() == false) {
            item.setEnabled(true);
            AppListPrefs.markAppClicked(item.getIconUrl());
            holder.idView.setVisibility(View.GONE);
        }

        // Size is checked before type, so an item with size 1 and type 3 takes this branch, not
        // the launch branch.
        if (item.getSize() == 1) {
            if (!MessageInterface.isFriLoggedIn()) {
                Toast.makeText(owner.context, owner.context.getResources().getString(R.string.friend_tongtongnotlogin),
                        Toast.LENGTH_SHORT).show();

            } else {
                Intent intent = new Intent();
                // A size-1 item whose name matches neither string does nothing once logged in.
                if ("com.quararex.tt.yinyuan".equals(item.getName())) {
                    intent.setClass(owner.context, YinyuanActivity.class);
                    owner.context.startActivity(intent);
                } else if ("com.quararex.tt.lbs".equals(item.getName())) {
                    LocationBasedActivity.start(owner.context);
                }
            }
        } else if (item.getType() == 3) {
            owner.sendToHandler(item.getName());

            AppLauncher.launchPackage(owner.context, item.getName());
        } else if (item.getSize() == 3) {
            owner.openMarket(item);
        } else if (item.getSize() == 4) {
            owner.openApp(item);
        } else if (item.getType() == 1 && item.getExtra() != null) {
            File file = new File(item.getExtra());
            if (file.exists()) {
                FriendItemCache.openLocalFile(file, TTApp.appContext, item);
            } else {
                // The type, cached file, in-memory path and saved path are all reset before the
                // detail opens, so later clicks on this item no longer reach the file branch.
                item.setType(0);
                AppFileCache.removeLegacyFile(String.valueOf(item.getId()));
                item.setExtra(null);
                AppListPrefs.saveAppPath(String.valueOf(item.getId()), "");
                owner.openDetail(item);
            }
        } else if (item.getType() == 2 && item.getName() != null) {

            // Only the positive button acts, through StopDownloadListener, which reads this
            // listener's item; the negative button just closes the dialog.
            TTAlertDialog.Builder builder = new TTAlertDialog.Builder(owner.context);
            builder.setTitle(R.string.app_download_stop_title)
                    .setMessage(R.string.app_download_stop_content)
                    .setPositiveButton(R.string.app_download_stop_ok, new StopDownloadListener(this))
                    .setNegativeButton(R.string.app_download_stop_cancel, null).show();
        } else {
            owner.openDetail(item);
        }
    }

}
