package com.quararex.tt.uninstall;

class ScreenStateHandler implements ScreenStateCallback
{

    final UninstallService service;

    ScreenStateHandler(UninstallService uninstallservice)
    {
        service = uninstallservice;
    }

    /**
     * Foreground polling runs while the screen is off and stops when it turns on.
     */
    public void onScreenOff()
    {
        service.startForeground();
    }

    public void onScreenOn()
    {
        service.stopForeground();
    }
}
