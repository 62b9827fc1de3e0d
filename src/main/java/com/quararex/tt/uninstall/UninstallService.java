package com.quararex.tt.uninstall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;

import com.quararex.tt.TTApp;

/**
 * Service that combines screen, foreground and logcat watchers to spot its own package being
 * deleted, then opens a web page.
 */
public class UninstallService extends Service {
    private static final String TAG = UninstallService.class.getSimpleName();
    private ForegroundWatcher foregroundWatcher;
    private ScreenStateWatcher screenStateWatcher;
    private LogcatWatcher logcatWatcher;
    private Handler handler;
    
    /**
     * False when there is no package manager or the name is not found.
     */
    public static boolean isPackageInstalled(Context context, final String packageName) {
        boolean installed = false;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                installed = pm.getPackageInfo(packageName, 0) != null;
            } catch (PackageManager.NameNotFoundException ignored) {

            }
        }
        return installed;
    }

    /**
     * The first call builds the watcher, and adding the package starts its thread; later calls
     * restart it.
     */
    final void startForeground() {
        if (foregroundWatcher == null) {
            foregroundWatcher = new ForegroundWatcher(getApplicationContext(), new UninstallCallback(this));
            foregroundWatcher.addPackage(getPackageName());
        } else {
            foregroundWatcher.start();
        }
    }

    /**
     * Stops polling but keeps the watcher for a later start.
     */
    final void stopForeground() {
        if (foregroundWatcher != null) {
            foregroundWatcher.stop();
        }
    }

    /**
     * Built at most once; adding the package starts its reader thread.
     */
    final void startLogcatWatch() {
        if (logcatWatcher == null) {
            logcatWatcher = new LogcatWatcher(new LogcatCallback(this));
            logcatWatcher.addPackage(TTApp.getAppContext().getPackageName());
        }
    }

    final void stopLogcatWatch() {
        if (logcatWatcher != null) {
            logcatWatcher.stop();
            logcatWatcher = null;
        }
    }

    /**
     * Does nothing until the screen watch has created the handler.
     */
    final void postUninstallCheck() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * The handler is created on the thread running onCreate, so the url callback runs on the main
     * thread.
     */
    private void startScreenStateWatch() {
        screenStateWatcher = new ScreenStateWatcher(getApplicationContext());
        screenStateWatcher.start(new ScreenStateHandler(this));

        if (handler == null) {
            UninstallUrlHandler callback = new UninstallUrlHandler(this);
            handler = new Handler(callback);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startScreenStateWatch();
    }

    /**
     * Each watcher is stopped and nulled so later calls find nothing to stop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (foregroundWatcher != null) {
            foregroundWatcher.release();
            foregroundWatcher = null;
        }

        if (screenStateWatcher != null) {
            screenStateWatcher.stop();
            screenStateWatcher = null;
        }

        if (logcatWatcher != null) {
            logcatWatcher.stop();
            logcatWatcher = null;
        }
    }
}
