/*
 * For any message, reloads the call-log detail dialog's list from DataCenter and pushes it into
 * the adapter, then triggers a redraw.
 */
package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;

import com.quararex.tt.dataprovider.DataCenter;

class CalllogDetailRefreshHandler extends Handler
{
    final CalllogDetailDialog owner;

    CalllogDetailRefreshHandler(CalllogDetailDialog dialog)
    {
        super();
        owner = dialog;
    }

    public void handleMessage(Message msg)
    {
        // Nothing happens until the adapter exists, because the reloaded list is only shown
        // through it.
        if (owner.mDetailSelectAdapter != null)
        {
            // A nonzero contactID loads logs by contact, otherwise by number; with neither, the
            // list and the adapter stay unchanged.
            if (ContactsDetailsBase.contactID != 0)
            {
                owner.mCallDetailItemList = DataCenter.getCallLogsByContactId(ContactsDetailsBase.contactID);
            }
            else if (CalllogDetailDialog.contactNumber == null)
            {
                return;
            }
            else
            {
                owner.mCallDetailItemList = DataCenter.getCallLogsByTelephone(CalllogDetailDialog.contactNumber);
            }
            owner.mDetailSelectAdapter.setItems(owner.mCallDetailItemList);
            owner.mDetailSelectAdapter.notifyDataSetChanged();
        }
    }
}
