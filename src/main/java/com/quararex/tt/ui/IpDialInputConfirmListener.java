/*
 * Saves a typed access number through the editor owned by IpDialChooseClickListener, hands the
 * number to the activity and refreshes row 1 of the list.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quararex.tt.dataprovider.StringPair;

// 保存手动输入的接入号

class IpDialInputConfirmListener implements DialogInterface.OnClickListener {
    final IpDialChooseClickListener outer;
    final EditText input;

    IpDialInputConfirmListener(IpDialChooseClickListener outer, EditText input) {
        this.outer = outer; this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String number =  input.getText().toString();
        // The text is stored as typed with no check, so an empty entry is saved as an empty
        // string.
        outer.PE.putString("dialchoose", number);
        outer.PE.commit();
        outer.activity.setIpDialChooseSet(number);
        ((StringPair) outer.activity.mList.get(1)).second = outer.activity.mSettingValue[1];
        outer.activity.mListAdapter.setItems(outer.activity.mList);
        outer.activity.mListAdapter.notifyDataSetChanged();
    }
}
