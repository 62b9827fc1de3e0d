/*
 * Redials the record behind a call-detail row when it is tapped, choosing the route from the
 * record's syncStatus. The record is fetched through the adapter at click time, using the position
 * captured when the row was bound.
 */
package com.quararex.tt.adapter;

import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.dataprovider.ContactDetail;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.CallDialogs;

class CallDetailClickListener implements
        View.OnClickListener {
    final int position;
    final CallDetailAdapter adapter;
    final CallDetailItemHolder holder;

    CallDetailClickListener(CallDetailAdapter adapter, int position,
            CallDetailItemHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    /**
     * 点击后即拨出
     */
    @Override
    public void onClick(View v) {
        // A null item, as after clearItems, makes the tap do nothing.
        ContactDetail item = (ContactDetail) adapter.getItem(position);
        if (item != null) {
            // 1 places a system call; 2 and 3 need the number to convert to a non-zero long,
            // otherwise a short invalid-number toast is shown; any other value does nothing.
            switch (item.getSyncStatus()) {
            case 1:
                // Uses the row view's own context rather than adapter.context.
                CallUtil.makeSysCall(holder.wholeView.getContext(),
                        item.getNumber());
                break;
            case 2:
                if (DataUtil.phoneNumberToLong(item.getNumber()) != 0) {
                    CallCenter.sendCallByNumber(adapter.context, item.getNumber());
                }else{
                    Toast.makeText(adapter.context,
                            adapter.context.getString(R.string.call_invalid_phonenumber),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // A voip call goes out only while group sync is active; otherwise the user is
                // asked to bind a phone.
                if (MessageInterface.isGroupSyncActive()) {

                    if (DataUtil.phoneNumberToLong(item.getNumber()) != 0) {
                        CallCenter.sendVoipCall(adapter.context,
                                item.getNumber());
                    } else {
                        Toast.makeText(adapter.context,
                                adapter.context.getString(R.string.call_invalid_phonenumber),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CallDialogs.showBindPhoneDialog(adapter.context);
                }
                break;
            }
        }
    }

}
