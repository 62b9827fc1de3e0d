package com.quararex.tt.LBSUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.wifi.WifiManager;

import com.quararex.tt.friendmsg.handler.NearbyLocationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The wifi scan results that the nearby search's location collection waits for. */
@RunWith(RobolectricTestRunner.class)
public class WifiScanReceiverTest {
    /** The location look-ups handed to the background; kept, not run, so no request leaves the machine. */
    private final List<Runnable> lookups = new ArrayList<Runnable>();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        LBSLocationManager.collectTask = null;
        // as NearbyLocationListener.startLocating sets up a nearby search's location collection
        LBSLocationManager.init(7L, new NearbyLocationListener(), RuntimeEnvironment.getApplication());
        LBSLocationManager.start();
    }

    @After
    public void tearDown() {
        if (LBSLocationManager.getCollectState() != 0) {
            LBSLocationManager.stop();
        }
        LBSLocationManager.release();
    }

    private static boolean lookupStarted() throws InterruptedException {
        for (int i = 0; i < 600 && LBSLocationManager.collectTask == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return LBSLocationManager.collectTask != null;
    }

    @Test
    public void scanResultsStartTheLocationLookup() throws Exception {
        assertEquals(2, LBSLocationManager.getCollectState());
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        assertNull(LBSLocationManager.collectTask);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        lookupStarted();
        assertNotNull(LBSLocationManager.collectTask);
        assertEquals(7L, LBSLocationManager.collectTask.requestTime);
        assertEquals(1, lookups.size());
    }

    @Test
    public void scanResultsAfterAFailedLookupAreIgnored() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        lookupStarted();
        // the look-up's background query found nothing: the collection moves on to its finish check
        LBSLocationManager.collectTask.onPostExecute(null);
        assertEquals(3, LBSLocationManager.getCollectState());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        assertEquals(1, lookups.size());
    }

    @Test
    public void wifiTurningOnWithoutAScanRunningIsIgnored() throws Exception {
        Intent enabling = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING);
        RuntimeEnvironment.getApplication().sendBroadcast(enabling);
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        assertFalse(LocationHandler.locationThread.handler.hasMessages(2));
        assertNull(LBSLocationManager.collectTask);
    }
}
