package com.quararex.tt.uninstall;

class UninstallCallback implements ForegroundCallback {
    final UninstallService service;

    UninstallCallback(UninstallService uninstallservice) {
        service = uninstallservice;
    }

    /**
     * Starts the logcat watch on foreground and drops it on background.
     */
    public void onForeground(String s) {
        service.startLogcatWatch();
    }

    public void onBackground(String s) {
        service.stopLogcatWatch();
    }
}
