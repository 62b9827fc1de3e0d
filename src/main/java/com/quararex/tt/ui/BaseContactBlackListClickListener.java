/*
 * Dialog button handler that, whichever button is pressed, writes the owning contact activity's
 * pending BlackListItemTemp through BlackListProvider.updateBlackList; the which argument is
 * ignored.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;

import com.quararex.tt.dataprovider.BlackListProvider;

class BaseContactBlackListClickListener implements DialogInterface.OnClickListener
{
    final BaseContactActivity owner;

    BaseContactBlackListClickListener(BaseContactActivity activity)
    {
        super();
        owner = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        BlackListProvider.updateBlackList(owner, owner.BlackListItemTemp);
    }
}
