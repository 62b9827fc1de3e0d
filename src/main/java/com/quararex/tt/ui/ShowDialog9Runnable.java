/*
 * Posted task that opens the main activity's managed dialog with id 9 through showDialog.
 */
package com.quararex.tt.ui;

class ShowDialog9Runnable implements Runnable {
    final MainActivity activity;
 
    ShowDialog9Runnable(MainActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void run() {
        this.activity.showDialog(9);
    }
}
