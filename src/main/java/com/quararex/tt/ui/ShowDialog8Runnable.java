/*
 * Posted task that opens the main activity's managed dialog with id 8 through showDialog.
 */
package com.quararex.tt.ui;

class ShowDialog8Runnable implements Runnable {
    final MainActivity activity;
 
    ShowDialog8Runnable(MainActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void run() {
        this.activity.showDialog(8);
    }
}
