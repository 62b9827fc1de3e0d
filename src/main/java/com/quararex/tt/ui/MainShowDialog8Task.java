/*
 * Runnable that shows MainActivity's managed dialog 8 when run.
 */
package com.quararex.tt.ui;

class MainShowDialog8Task implements Runnable {
	final MainActivity activity;
	
	MainShowDialog8Task(MainActivity activity) { this.activity = activity; }
	
	public void run() {
		activity.showDialog(8);
	}
}
