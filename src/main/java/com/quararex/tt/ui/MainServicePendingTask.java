/*
 * Resumes a register-and-login run that was put on hold. Clearing mServicePending first means the
 * run starts at most once for each time the flag is set.
 */
package com.quararex.tt.ui;

class MainServicePendingTask implements Runnable {
    final MainActivity activity;

    MainServicePendingTask(MainActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        if(activity.mServicePending) {    //继续之前被挂起的注册登录流程
            activity.mServicePending = false;
            activity.StartProcessRegisterAndLogin();
        }
    }
}
