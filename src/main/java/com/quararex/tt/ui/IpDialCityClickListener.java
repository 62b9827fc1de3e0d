/*
 * Applies a city picked from a list to the settings row at position. It stores prefix plus city in
 * mSettingValue and delSpaceString's result in the list row. When switchOn is set, it first sets
 * USABLE, stores dialswitch 0 and refreshes row 0. Row 2 is saved to "dialownarea" and row 3 to
 * "dialnoarea"; other rows are only displayed.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.quararex.tt.dataprovider.StringPair;

class IpDialCityClickListener implements DialogInterface.OnClickListener {
    final IpDialSettingActivity activity;
    final boolean switchOn;
    final int position;
    final String prefix;
    final String[] items;

    IpDialCityClickListener(IpDialSettingActivity activity, boolean switchOn, int position, String prefix, String[] items) {
        this.activity = activity;
        this.switchOn = switchOn;
        this.position = position;
        this.prefix = prefix;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences settings = activity.getSharedPreferences(
                "ip_dial_database", 0);
        SharedPreferences.Editor PE = settings.edit();

        if(switchOn) {
            IpDialSettingActivity.USABLE = true;
            PE.putInt("dialswitch", 0);
            PE.commit();

            activity.setIpDialSwitchSet(0);
            ((StringPair)activity.mList.get(0)).second = activity.mSettingValue[0];
        }

        // For example, prefix "A" and city "B" give "A B". The saved preference keeps that text,
        // while the list row shows delSpaceString's result.
        activity.mSettingValue[position] = prefix + " " + items[which];
        String str = IpDialSettingActivity.delSpaceString(activity.mSettingValue[position]);
        ((StringPair)activity.mList.get(position)).second = str;

        activity.mListAdapter.setItems(activity.mList);
        activity.mListAdapter.notifyDataSetChanged();

        if(position == 2)
            PE.putString("dialownarea", activity.mSettingValue[position]);
        else if(position == 3)
            PE.putString("dialnoarea", activity.mSettingValue[position]);
        PE.commit();

        dialog.dismiss();
    }
}
