package com.quararex.tt.uninstall;

class LogcatCallback implements MatchListener {
    final UninstallService service;

    LogcatCallback(UninstallService uninstallservice) {
        service = uninstallservice;
    }

    /**
     * Any match asks the service to run its uninstall handler.
     */
    public void onMatch(String s) {
        service.postUninstallCheck();
    }
}
