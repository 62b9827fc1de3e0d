/*
 * Runnable that moves the contacts list's selection by an offset relative to the visible range,
 * and swallows any exception the list throws.
 */
package com.quararex.tt.ui;

class ContactsScrollRestoreTask implements Runnable {

    final MainContactsActivity activity;
    final int offset;

    ContactsScrollRestoreTask(MainContactsActivity activity, int offset) {
        this.activity = activity;
        this.offset = offset;
    }

    @Override
    public void run() {
        try {
            int last = 2;
            // Example: first visible 4, last visible 10 and offset 8 give i = 2 - 10 + 8 = 0, so
            // position 4 is selected.
            int i = last - activity.mListView.getLastVisiblePosition()
                    + offset;
            activity.mListView.setSelection(i
                    + activity.mListView.getFirstVisiblePosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
