/*
 * Main-thread message router for the main screen: each what code becomes a toast, a VoIP progress
 * change, an error dialog, a friend badge update or a screen launch. Toast text comes from
 * activity, while views, dialogs and launches go through target, which is held weakly. Once target
 * is collected, every message is dropped, toast-only ones included. Codes 14 and 16 to 19 carry an
 * Integer result code in obj, code 15 carries its code in arg1 and a Long user id in obj, and the
 * rest use no payload.
 */
package com.quararex.tt.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.FriendCompleteActivity;
import com.quararex.tt.util.CallDialogs;

import java.lang.ref.WeakReference;

class MainActivityHandler extends Handler {
    /**
     * Held strongly and used only for toasts, string lookups and chkToStartSdkIntent.
     */
    final MainActivity activity;
    /**
     * Weak reference read at the start of each message; UI work on views, dialogs and launches
     * uses its referent.
     */
    private final WeakReference<MainActivity> mActivity;
 
    /**
     * activity is stored directly, while target is wrapped in a WeakReference.
     */
    public MainActivityHandler(MainActivity activity, MainActivity target) {
        super();
        this.activity = activity;
        this.mActivity = new WeakReference<>(target);
    }
 
    @Override
    public void handleMessage(Message msg) {
        // The referent is fetched once per message, so all steps of one message use the same
        // target.
        MainActivity target = this.mActivity.get();
        if(target != null) {
            // Codes 1 to 3 each show a group-quit toast. Codes 4 and 5 show and hide the VoIP
            // progress. Codes 6 to 10 and 21 hide the progress and then open an error dialog.
            switch (msg.what) {
                case 1:
                    Toast.makeText(this.activity, R.string.group_quit_success, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(this.activity, R.string.group_quit_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(this.activity, R.string.group_quit_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    target.showVoipProgress();
                    break;
                case 5:
                    target.hideVoipProgress();
                    break;
                case 6:
                    target.hideVoipProgress();
                    CallDialogs.showCallErrorDialog(target, 101);
                    break;
                case 7:
                    target.hideVoipProgress();
                    CallDialogs.showCallErrorDialog(target, 102);
                    break;
                case 8:
                    target.hideVoipProgress();
                    // Before error dialog 105, code 8 also calls AccountModule.sendGetThirdToken
                    // with argument 1.
                    AccountModule.getInstance().sendGetThirdToken(1);
                    CallDialogs.showCallErrorDialog(target, 105);
                    break;
                case 9:
                    target.hideVoipProgress();
                    // Codes 9 and 10 use showRequestError rather than showCallErrorDialog.
                    CallDialogs.showRequestError(target, 106);
                    break;
                case 10:
                    target.hideVoipProgress();
                    CallDialogs.showRequestError(target, 107);
                    break;
                case 11:
                    // A count above 99 shows "99+", 1 to 99 shows the exact number, and 0 or less
                    // hides the badge. For example, 150 gives "99+" and 7 gives "7".
                    int count = FriendListLoader.getFriendCount();
                    if(count > 99) {
                        target.mTextNewFriend.setText("99+");
                        target.mTextNewFriend.setVisibility(View.VISIBLE);
                    } else if (count > 0) {
                        target.mTextNewFriend.setText("" + count);
                        target.mTextNewFriend.setVisibility(View.VISIBLE);
                    } else {
                        target.mTextNewFriend.setVisibility(View.GONE);
                    }
                    break;
                case 12:
                    target.updateMoreNew();
                    break;
                case 13:
                    // Code 13 launches FriendCompleteActivity with target as context.
                    target.startActivity(new Intent(target, FriendCompleteActivity.class));
                    break;
                case 14:
                    // obj must be an Integer here; a null or other type throws while casting. The
                    // formatted failure text is the default, so code 7 yields
                    // friend_addfocus_fail_toast filled with 7.
                    int code = ((Integer)msg.obj).intValue();
                    String addFocusText = this.activity.getString(R.string.friend_addfocus_fail_toast, new Object[]{Integer.valueOf(code)});
                    // Codes 5, 160, 12, 161, 162 and 9 each replace the default with a fixed
                    // message that leaves the code out.
                    if(code == 5) {
                        addFocusText = this.activity.getString(R.string.contact_addfriend_extend_max);
                    } else if (code == 160) {
                        addFocusText = this.activity.getString(R.string.search_friend_timeout_prompt);
                    } else if (code == 12) {
                        addFocusText = this.activity.getString(R.string.contact_addfriend_chksend);
                    } else if (code == 161) {
                        addFocusText = this.activity.getString(R.string.contact_addfriend_getimid_timeout);
                    } else if (code == 162) {
                        addFocusText = this.activity.getString(R.string.contact_addfriend_getimid_fail);
                    } else if (code == 9) {
                        addFocusText = this.activity.getString(R.string.contact_addfriend_blacklist);
                    }
 
                    Toast.makeText(this.activity, addFocusText, Toast.LENGTH_SHORT).show();
                    break;
                case 15:
                    // Here the code comes from arg1, and obj must be a Long user id.
                    code = msg.arg1;
                    long userId = ((Long)msg.obj).longValue();
                    // User id 0 produces no toast; otherwise code 160 selects the timeout text
                    // with the nickname, and any other code, such as 3, fills the failure text
                    // with both nickname and code.
                    if(userId != 0L) {
                        String nickname = UserInfoInterface.getUserNickname(userId);
                        String removeFocusText;
                        if(code == 160) {
                            removeFocusText = this.activity.getString(R.string.friend_removefocus_timeout_toast, new Object[]{nickname});
                        } else {
                            removeFocusText = this.activity.getString(R.string.friend_removefocus_fail_toast, new Object[]{nickname, Integer.valueOf(code)});
                        }
 
                        Toast.makeText(this.activity, removeFocusText, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 16:
                    // Codes 16 to 19 share one pattern: obj is an Integer code, 160 picks a fixed
                    // timeout text, and any other value is formatted into the failure text, so 42
                    // on message 17 shows friend_removeblack_fail_toast with 42.
                    code = ((Integer)msg.obj).intValue();
                    String addBlackFailText = this.activity.getString(R.string.friend_addblack_fail_toast, new Object[]{Integer.valueOf(code)});
                    String addBlackText = addBlackFailText;
                    if(code == 160) {
                        addBlackText = this.activity.getString(R.string.friend_addblack_timeout_toast);
                    }
 
                    Toast.makeText(this.activity, addBlackText, Toast.LENGTH_SHORT).show();
                    break;
                case 17:
                    code = ((Integer)msg.obj).intValue();
                    String removeBlackFailText = this.activity.getString(R.string.friend_removeblack_fail_toast, new Object[]{Integer.valueOf(code)});
                    String removeBlackText = removeBlackFailText;
                    if(code == 160) {
                        removeBlackText = this.activity.getString(R.string.friend_removeblack_timeout_toast);
                    }
 
                    Toast.makeText(this.activity, removeBlackText, Toast.LENGTH_SHORT).show();
                    break;
                case 18:
                    code = ((Integer)msg.obj).intValue();
                    String addPublicFailText = this.activity.getString(R.string.contact_addpublic_fail, new Object[]{Integer.valueOf(code)});
                    String addPublicText = addPublicFailText;
                    if(code == 160) {
                        addPublicText = this.activity.getString(R.string.contact_addpublic_timeout);
                    }
 
                    Toast.makeText(this.activity, addPublicText, Toast.LENGTH_SHORT).show();
                    break;
                case 19:
                    code = ((Integer)msg.obj).intValue();
                    String removePublicFailText = this.activity.getString(R.string.contact_removepublic_fail, new Object[]{Integer.valueOf(code)});
                    String removePublicText = removePublicFailText;
                    if(code == 160) {
                        removePublicText = this.activity.getString(R.string.contact_removepublic_timeout);
                    }
 
                    Toast.makeText(this.activity, removePublicText, Toast.LENGTH_SHORT).show();
                    break;
                case 20:
                    // This case calls through activity rather than target.
                    this.activity.chkToStartSdkIntent();
                    break;
                case 21:
                    target.hideVoipProgress();
                    // As the last case it needs no break; codes outside 1 to 21 match nothing and
                    // are ignored.
                    CallDialogs.showCallErrorDialog(target, 110);
            }
 
        }
    }
}
