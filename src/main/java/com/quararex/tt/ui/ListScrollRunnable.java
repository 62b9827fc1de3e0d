/*
 * Sets the list selection from a stored position and the rows currently visible; any error is only
 * logged.
 */
package com.quararex.tt.ui;

class ListScrollRunnable implements Runnable {

    private final MainSimpleContactsActivity activity;
    private final int position;

    ListScrollRunnable(MainSimpleContactsActivity mainSimpleContactsActivity, int pos) {
        activity = mainSimpleContactsActivity;
        position = pos;
    }

    @Override
    public void run() {
        try {
            int ls = activity.mListView.getLastVisiblePosition();
            // Example: position 10 with rows 4 to 8 visible gives 10 + (2 - 8) + 4 = 8.
            int pos = position + (2 - ls)
                    + activity.mListView.getFirstVisiblePosition();

            activity.mListView.setSelection(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
