/*
 * Runnable that dismisses MainActivity's managed dialog 8, printing any exception, such as when
 * that dialog was never shown.
 */
package com.quararex.tt.ui;

class MainDismissDialog8Task implements Runnable {
	final MainActivity activity;
	
	MainDismissDialog8Task(MainActivity activity) { this.activity = activity; }
	
	public void run() {
		try {
			activity.dismissDialog(8);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
