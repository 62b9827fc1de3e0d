package com.quararex.tt.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** VoIP settings fetched over HTTP from a server on 127.0.0.1 (the setting tt.http.host), kept in ttvoipconfig. */
@RunWith(RobolectricTestRunner.class)
public class VoipApiTest {

    HttpServer server;
    volatile int status = 200;
    volatile String reply;
    final List<String> requests = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body.toString("UTF-8"));
                byte[] out = reply.getBytes("UTF-8");
                ex.sendResponseHeaders(status, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getAddress().getPort());
        VoipConfig.getInstance().setUpdateTime(0);
        VoipConfig.getInstance().setCacheEnabled(false);
    }

    @After
    public void tearDown() {
        VoipConfig.getInstance().setCacheEnabled(true);
        VoipConfig.getInstance().setUpdateTime(DataUtil.currentTimeSeconds());
        System.clearProperty("tt.http.host");
        server.stop(0);
    }

    /** Job: the stale settings are fetched from the server, and a fresh load reads them back from the store. */
    @Test
    public void staleSettingsAreFetchedAndKept() throws Exception {
        reply = "{\"sta\":1,\"translink\":1,\"callback_phone\":[\"02150001\",\"02150002\"]}";

        assertTrue(VoipApi.refreshIfStale());
        ShadowLooper.idleMainLooper();

        // the app's periodic sync tick may fetch the stale settings too
        assertFalse(requestsTo("/vosapi").isEmpty());
        for (String request : requestsTo("/vosapi")) {
            assertTrue(request, request.startsWith("POST /vosapi?cid="));
        }
        for (int i = 0; i < 1200 && !storedVoipOpen(); i++) {
            Thread.sleep(50);
        }
        assertTrue(requests.toString(), VoipApi.isVoipOpen());
        assertTrue(VoipApi.isTranslinkOpen());
        assertEquals("02150002", VoipConfig.getInstance().callbackNumber2);
        assertFalse("fresh settings are not fetched again", VoipApi.refreshIfStale());
    }

    /** The requests for this path (the app's start fetches other things from the same host too). */
    List<String> requestsTo(String path) {
        List<String> to = new ArrayList<String>();
        for (String request : requests) {
            if (request.substring(request.indexOf(' ') + 1).startsWith(path)) {
                to.add(request);
            }
        }
        return to;
    }

    /** A fresh load from the store; the settings are written there through the database thread. */
    static boolean storedVoipOpen() {
        VoipConfig.instance = null;
        VoipApi.loadConfig();
        return VoipApi.isVoipOpen();
    }

    /** A failed fetch keeps the old settings, turns the cache off and waits its 60 s window. */
    @Test
    public void failedFetchKeepsSettingsAndWaits() {
        VoipConfig.getInstance().setVoipFlags(true, false);
        status = 500;
        reply = "down";

        assertFalse(VoipApi.refreshIfStale());
        assertTrue(VoipApi.isVoipOpen());
        assertFalse(VoipConfig.getInstance().cacheEnabled);
        assertFalse(VoipApi.refreshIfStale());
        assertEquals(1, requestsTo("/vosapi").size());
    }

    /** A reply with one callback number is incomplete: nothing of it is taken. */
    @Test
    public void incompleteReplyIsRejected() {
        VoipConfig.getInstance().setVoipFlags(false, false);
        reply = "{\"sta\":1,\"translink\":0,\"callback_phone\":[\"02150001\"]}";

        assertFalse(VoipApi.refreshIfStale());
        assertFalse(VoipApi.isVoipOpen());
    }

    /** A callback call posts caller and callee (with the show-number digit) and reports the server's result. */
    @Test
    public void callbackRequestReportsServerResult() throws Exception {
        reply = "{\"tid\":1,\"result\":3}";
        final int[] got = { -1 };
        DataChangeListener l = new DataChangeListener() {
            public void OnDataChange(int type, int flags, Object obj) {
                if (type == 67) {
                    got[0] = flags;
                }
            }
        };
        DataCenter.registerObserver(l);
        try {
            // What VoipApi.startCallbackTask runs, on the pool: AsyncTask's serial executor is
            // shared with the tasks that earlier tests of this JVM left running.
            new VoipHttpTask("13800000001", PhoneNumberUtil.prefixNumber("13900000002"))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { Integer.valueOf(2) });
            for (int i = 0; i < 1200 && got[0] < 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            DataCenter.unregisterObserver(l);
        }
        assertEquals(requests.toString(), 3, got[0]);
        String req = requestsTo("/user/callback").get(0);
        assertTrue(req, req.startsWith("POST /user/callback?cid="));
        JSONObject body = new JSONObject(req.substring(req.indexOf('{')));
        assertEquals("13800000001", body.getString("caller"));
        assertTrue(body.getString("callee").endsWith("13900000002"));
    }
}
