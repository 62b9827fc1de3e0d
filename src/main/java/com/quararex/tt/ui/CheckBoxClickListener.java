/*
 * Makes a tap anywhere on a list row act like a tap on that row's selection check box.
 */
package com.quararex.tt.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.quararex.tt.R;

class CheckBoxClickListener implements AdapterView.OnItemClickListener{
    
    private final MultiCalllog activity;
    
    CheckBoxClickListener(MultiCalllog multiCalllog){
        activity = multiCalllog;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Each row layout must contain a checkbox_select view, or cb is null here.
        CheckBox cb = (CheckBox)view.findViewById(R.id.checkbox_select);
        // Disabled boxes are skipped, so their rows ignore the tap.
        if(cb.isEnabled()){
            cb.performClick();
        }
    }

}
