/*
 * Handles a click on a menu grid slot, dispatching on the owner's slotTypes entry for the captured
 * position. Slot 1 opens settings, clearing a "new" mark and its idView first. Slots 2 and 7 each
 * run their own readiness check and show a toast when it fails. Every other slot shows a
 * not-logged-in toast unless the user is logged in, then opens the screen for its type. The
 * position is fixed when the listener is created, so rebinding a view to another position needs a
 * new listener.
 */
package com.quararex.tt.friend.list;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.MarkPreferences;
import com.quararex.tt.friend.LocationBasedActivity;
import com.quararex.tt.friend.YinyuanActivity;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.uifriend.FriendAddActivity;
import com.quararex.tt.qrcode.ui.QrCodeScanActivity;
import com.quararex.tt.sns.ui.FeedActivity;
import com.quararex.tt.sdk.AppLauncher;
import com.quararex.tt.ui.SettingsNewActivity;
import com.quararex.tt.ui.ShareForTongbaoActivity;
import com.quararex.tt.ui.TongbaoActivity;
import com.quararex.tt.util.CallDialogs;

class MenuItemClickListener implements View.OnClickListener {

    final int position;
    final AppGridAdapter owner;
    final FriendItemHolder holder;

    MenuItemClickListener(AppGridAdapter owner, int position, FriendItemHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Built up front but used only by slots 1, 0 and 6; the other branches build their own
        // intents or call static starters.
        Intent intent = new Intent();
        // Slot 1 heads the else-if chain below, so settings opens without any readiness check.
        if (owner.slotTypes[position] == 1) {
            if (MarkPreferences.isMarked(owner.context, "setting_icon_new")) {//设置中显示“新”tip
                // The stored mark is cleared as well as the view hidden, so the flag and the view
                // agree afterwards.
                holder.idView.setVisibility(View.GONE);
                MarkPreferences.setMark(owner.context, "setting_icon_new", false);
            }

            intent.setClass(owner.context, SettingsNewActivity.class);
            owner.context.startActivity(intent);
        }

        // Slots 2 and 7 use their own readiness checks and toasts. Every other slot needs
        // isFriLoggedIn.
        else if (owner.slotTypes[position] == 2) {//同友圈
            // Slot 2 needs only registration, not login.
            if (!MessageInterface.isRegistered()) {
                Toast.makeText(owner.context, owner.context.getResources().getString(R.string.sns_fri_unreg),
                        Toast.LENGTH_SHORT).show();
            } else {
                FeedActivity.start(owner.context);
            }

        } else if (owner.slotTypes[position] == 7) {
            // Slot 7 uses its own toast text for the login check, then launches an external
            // package by name.
            if (!MessageInterface.isFriLoggedIn()) {
                Toast.makeText(owner.context, owner.context.getResources().getString(R.string.refreshing_makefriend_unlogin), Toast.LENGTH_SHORT).show();
            } else {

                AppLauncher.launchPackage(owner.context, "com.bf.win.tt");
            }

        } else if (!MessageInterface.isFriLoggedIn()) {

            Toast.makeText(owner.context, owner.context.getResources().getString(R.string.friend_tongtongnotlogin),
                    Toast.LENGTH_SHORT).show();

        } else {

            // Types 0, 3, 4, 5, 6 and 8 are handled; any other value reaching here does nothing.
            switch (owner.slotTypes[position]) {

                case 0:
                    intent.setClass(owner.context, FriendAddActivity.class);
                    owner.context.startActivity(intent);
                    break;

                case 6:
                    intent.setClass(owner.context, YinyuanActivity.class);
                    owner.context.startActivity(intent);
                    break;

                case 4:
                    LocationBasedActivity.start(owner.context);
                    break;

                case 8:
                    // Type 8 also needs group sync to be active; without it the bind-phone dialog
                    // opens instead.
                    if (MessageInterface.isGroupSyncActive()) {
                        Intent intentTongbao = new Intent(owner.context, TongbaoActivity.class);
                        owner.context.startActivity(intentTongbao);
                    } else {

                        CallDialogs.showBindPhoneDialog(owner.context);
                    }
                    break;

                case 3:
                    QrCodeScanActivity.start(owner.context, 8);
                    break;

                case 5:
                    Intent intentTbStore = new Intent();
                    intentTbStore.setClass(owner.context, ShareForTongbaoActivity.class);
                    owner.context.startActivity(intentTbStore);
                    break;
            }
        }
    }
}
