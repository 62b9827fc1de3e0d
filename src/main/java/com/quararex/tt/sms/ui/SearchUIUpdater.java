package com.quararex.tt.sms.ui;

import com.quararex.tt.adapter.FilterResult;

/**
 * Hands the newest search result to the result list.
 */
class SearchUIUpdater implements Runnable {
    final SelectContactT9 selectContact;

    SearchUIUpdater(SelectContactT9 selectContact) {
        this.selectContact = selectContact;
    }

    @Override
    public void run() {
        FilterResult result;
        synchronized (selectContact) {
            result = selectContact.mTempFilterCalllogObject;
            selectContact.mTempFilterCalllogObject = null;
        }
        if (result != null) {
            selectContact.mfilterAdapter.setResults(result);
            selectContact.updateDimen();
        }
    }
}
