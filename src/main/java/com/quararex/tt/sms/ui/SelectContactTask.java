package com.quararex.tt.sms.ui;

import android.os.AsyncTask;

import com.quararex.tt.dataprovider.ContactInfo2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Shows the picked contacts as the recipients of the message. Contacts without a number are left
 * out. Type REPLACE puts them in place of the recipients shown; any other type adds them.
 */
class SelectContactTask extends AsyncTask<Object, Void, Set> {
    static final int REPLACE = 0;
    static final int APPEND = 1;

    private final SelectContactPick pick;
    private final int type;
    private final Set selectedSet;

    SelectContactTask(SelectContactPick pick, int type, Set selectedSet) {
        this.pick = pick;
        this.type = type;
        this.selectedSet = selectedSet;
    }

    @Override
    protected Set doInBackground(Object... params) {
        Set result = new LinkedHashSet();
        if (selectedSet == null) {
            return result;
        }
        ArrayList copy;
        synchronized (selectedSet) {
            copy = new ArrayList(selectedSet);
        }
        for (Iterator it = copy.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ContactInfo2 && ((ContactInfo2) o).numbers != null
                    && ((ContactInfo2) o).numbers.size() > 0) {
                result.add(o);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Set contacts) {
        RecipientsViewGroup group = pick.mViewGroup;
        if (group == null) {
            return;
        }
        if (type == REPLACE) {
            group.removeAllTextView();
        }
        for (Iterator it = contacts.iterator(); it.hasNext();) {
            ContactInfo2 info = (ContactInfo2) it.next();
            if (!group.getRecipientsContactInfo().contains(info)) {
                group.addTextView(info);
            }
        }
        pick.mParentActivity.setRecipientsView(true);
    }
}
