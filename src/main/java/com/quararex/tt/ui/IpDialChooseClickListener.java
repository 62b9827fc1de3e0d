/*
 * Handles the choice of IP dial access number in IpDialSettingActivity. Items 0 and 1 each store a
 * fixed number under "dialchoose" in "ip_dial_database", pass it to the activity and refresh row 1
 * of the list. Item 2 opens a second dialog for a typed number. That dialog's confirm listener
 * reuses this object's activity and editor.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.StringPair;

// 设置ip拨号接入号
class IpDialChooseClickListener implements DialogInterface.OnClickListener {
    final IpDialSettingActivity activity;
    /**
     * The preferences and editor are made once in the constructor and shared with
     * IpDialInputConfirmListener through PE.
     */
    SharedPreferences settings;
    SharedPreferences.Editor PE;

    IpDialChooseClickListener(IpDialSettingActivity activity) {
        this.activity = activity;
        settings = activity.getSharedPreferences(
                "ip_dial_database", 0);
        PE = settings.edit();
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                PE.putString("dialchoose", "12593");
                PE.commit();
                activity.setIpDialChooseSet("12593");    // set
                ((StringPair) activity.mList.get(1)).second = activity.mSettingValue[1];
                // setItems followed by notifyDataSetChanged makes the list redraw with the edited
                // pair.
                activity.mListAdapter.setItems(activity.mList);    // change list
                activity.mListAdapter.notifyDataSetChanged();
                dialog.dismiss();
                break;
            case 1:
                PE.putString("dialchoose", "17951");
                PE.commit();
                activity.setIpDialChooseSet("17951");    // set
                ((StringPair) activity.mList.get(1)).second = activity.mSettingValue[1];
                activity.mListAdapter.setItems(activity.mList);    // change list
                activity.mListAdapter.notifyDataSetChanged();
                dialog.dismiss();
                break;
            case 2:
                // The choice dialog is dismissed before the input dialog is built and shown, so
                // the two never appear together.
                dialog.dismiss();
                TTAlertDialog.Builder inputAlert = new TTAlertDialog.Builder(activity);
                inputAlert.setTitle(activity.getResources().getString(R.string.setting_ipdial_title));
// input
                EditText et = new EditText(activity);
                et.setInputType(InputType.TYPE_CLASS_PHONE);
                // Input is limited to 20 characters of phone-type text.
                InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(20)};
                et.setFilters(filters);
                inputAlert.setView(et);
// input ok
                inputAlert.setPositiveButton(activity.getResources().getString(R.string.setting_ipdial_sure), new IpDialInputConfirmListener(this, et));
// input cancel
                inputAlert.setNegativeButton(activity.getResources().getString(R.string.setting_ipdial_cancel), new IpDialInputCancelListener(this));
// show
                inputAlert.create();
                inputAlert.show();
                break;
        }
    }
}
