/*
 * Runnable that shows a short friend-registration failure toast; like any Toast it must run on a
 * thread with a Looper, such as the UI thread.
 */
package com.quararex.tt.ui;

import android.widget.Toast;

import com.quararex.tt.R;

class FriendRegisterFailToast implements Runnable {
    final MainActivity activity;
 
    FriendRegisterFailToast(MainActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void run() {
        Toast.makeText(this.activity, R.string.friend_register_fail, Toast.LENGTH_SHORT).show();
    }
}
