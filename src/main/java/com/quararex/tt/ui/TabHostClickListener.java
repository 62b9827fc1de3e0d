/*
 * Click handler for the main tab bar: away from tab 0 it switches to tab 0; on tab 0 it sets the
 * tab icon from gIsKeyShow, calls changeKeyboard on the call log screen and closeBG on its group.
 */
package com.quararex.tt.ui;

import android.app.ActivityGroup;
import android.view.View;

import com.quararex.tt.R;

class TabHostClickListener implements View.OnClickListener {
    final MainActivity activity;
 
    TabHostClickListener(MainActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void onClick(View view) {
        // The icon uses gIsKeyShow as read before changeKeyboard runs. The casts below need tab 0
        // to host a MainCallGroupActivity whose current child is a MainCalllogActivity.
        if(this.activity.mTabHost.getCurrentTab() == 0) {
            if(MainCalllogActivity.gIsKeyShow) {
                this.activity.mTabHost.getCurrentTabView().findViewById(R.id.imageview_main_activity_tab).setBackgroundResource(R.drawable.tab_dial_show);
            } else {
                this.activity.mTabHost.getCurrentTabView().findViewById(R.id.imageview_main_activity_tab).setBackgroundResource(R.drawable.tab_dial_pressed);
            }
 
            ((MainCalllogActivity)((ActivityGroup)this.activity.getCurrentActivity())
                    .getCurrentActivity()).changeKeyboard();
            ((MainCallGroupActivity)this.activity.getCurrentActivity()).closeBG();
        } else {
            this.activity.mTabHost.setCurrentTab(0);
        }
    }
}
