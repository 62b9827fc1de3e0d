/*
 * Applies the master IP-dial switch chosen in a three-item dialog. Items 1 and 2 save dialswitch 1
 * or 2 and set USABLE to true or false. Item 0 saves 0 and sets USABLE only if an own area is
 * already stored. Otherwise it opens the province picker for row 2 with switchOn true; the
 * province and city listeners then set the switch once an area is picked.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.quararex.tt.dataprovider.StringPair;
import com.quararex.tt.util.CityMsgLoader;

// 设置总开关
class IpDialSettingSwitchClickListener implements DialogInterface.OnClickListener{
    final IpDialSettingActivity activity;

    IpDialSettingSwitchClickListener(IpDialSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences settings = activity.getSharedPreferences(
                "ip_dial_database", 0);
        SharedPreferences.Editor PE = settings.edit();

        switch (which) {
            case 0: {
                String str = settings.getString("dialownarea", "");
                if (str.equals("")) {
                    // City data is loaded only on first need and kept in mCityMsgMap for later
                    // openings.
                    if (activity.mCityMsgMap == null) {
                        activity.mCityMsgMap = CityMsgLoader.load(activity, activity.mProvienceList);
                    }
                    activity.showProvienceDialog(2, true);
                } else {
                    IpDialSettingActivity.USABLE = true;
                    PE.putInt("dialswitch", 0);
                    PE.commit();
                    activity.setIpDialSwitchSet(0);
                    ((StringPair) activity.mList.get(0)).second = activity.mSettingValue[0];
                }
                break;
            }
            case 1:
                IpDialSettingActivity.USABLE = true;
                PE.putInt("dialswitch", 1);
                PE.commit();
                activity.setIpDialSwitchSet(1);
                ((StringPair) activity.mList.get(0)).second = activity.mSettingValue[0];
                break;
            case 2:
                IpDialSettingActivity.USABLE = false;
                PE.putInt("dialswitch", 2);
                PE.commit();
                activity.setIpDialSwitchSet(2);
                ((StringPair) activity.mList.get(0)).second = activity.mSettingValue[0];
                break;
        }

        // The list refresh and dismissal run for every item, including when the province dialog
        // has just been opened.
        activity.mListAdapter.setItems(activity.mList);
        activity.mListAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
