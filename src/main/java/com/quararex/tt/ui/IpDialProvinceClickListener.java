/*
 * Handles a province pick for the settings row at position; only rows 2 and 3 are also written to
 * preferences. The no-choose entry stores that text. An entry for which isUnderCountryCity is true
 * stores the name directly, after first setting the switch to 0 when switchOn is set. Any other
 * entry opens the city dialog. The dialog is dismissed in every case.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.StringPair;

class IpDialProvinceClickListener implements DialogInterface.OnClickListener {
    final IpDialSettingActivity activity;
    final int position;
    final String[] items;
    final boolean switchOn;

    IpDialProvinceClickListener(IpDialSettingActivity activity, int position, String[] items, boolean switchOn) {
        this.activity = activity;
        this.position = position;
        this.items = items;
        this.switchOn = switchOn;
    }

    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences settings = activity.getSharedPreferences(
                "ip_dial_database", 0);
        SharedPreferences.Editor PE = settings.edit();

        // The same index which is looked up in both mProvienceList and items, so the two lists
        // must line up entry for entry.
        if(activity.mProvienceList.get(which).equals(
                activity.getResources().getString(R.string.setting_ipdial_no_choose))) {
            activity.mSettingValue[position] = activity.getResources().getString(R.string.setting_ipdial_no_choose);
            ((StringPair)activity.mList.get(position)).second = activity.mSettingValue[position];

            activity.mListAdapter.setItems(activity.mList);
            activity.mListAdapter.notifyDataSetChanged();

            if(position == 2)
                PE.putString("dialownarea", activity.mSettingValue[position]);
            else if(position == 3)
                PE.putString("dialnoarea", activity.mSettingValue[position]);
            // commit() runs even for rows other than 2 and 3, when the editor holds nothing to
            // write.
            PE.commit();

        } else if(activity.isUnderCountryCity(items[which])) {
            if(switchOn) {
                IpDialSettingActivity.USABLE = true;
                PE.putInt("dialswitch", 0);
                PE.commit();

                activity.setIpDialSwitchSet(0);
                ((StringPair) activity.mList.get(0)).second = activity.mSettingValue[0];
            }
            // Unlike the city path, the name is stored here without a prefix.
            activity.mSettingValue[position] = items[which];
            ((StringPair)activity.mList.get(position)).second = activity.mSettingValue[position];

            activity.mListAdapter.setItems(activity.mList);
            activity.mListAdapter.notifyDataSetChanged();

            if(position == 2)
                PE.putString("dialownarea", activity.mSettingValue[position]);
            else if(position == 3)
                PE.putString("dialnoarea", activity.mSettingValue[position]);
            PE.commit();
        } else {
            // Nothing is stored in this branch.
            activity.showCityDialog(position, items[which], switchOn);
        }

        dialog.dismiss();
    }
}
