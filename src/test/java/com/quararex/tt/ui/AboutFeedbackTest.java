package com.quararex.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.SystemMessageDb;
import com.quararex.tt.settings.AppSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** About, feedback, update and the system messages. */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {

    HttpServer server;
    final List<String> posts = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                posts.add(ex.getRequestURI().getPath() + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                ex.sendResponseHeaders(200, 0);
                ex.getResponseBody().close();
            }
        });
        server.start();
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("tt.http.host");
        server.stop(0);
    }

    /** The feedback posts among the requests (the app's start may send others to the same host). */
    List<String> suggestions() {
        List<String> found = new java.util.ArrayList<String>();
        for (String p : posts) if (p.startsWith("/ttmobile/api/addUserSuggest ")) found.add(p);
        return found;
    }

    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c, new Intent()).setup().get();
    }

    @Test
    public void feedbackIsPostedToTheServer() throws Exception {
        FeedbackActivity feedback = start(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.EditText_Contact_Info)).setText("me@mail.example");
        ((EditText) feedback.findViewById(R.id.EditText_Context_Info)).setText("calls drop on wifi");
        feedback.findViewById(R.id.Button_Feedback_OK).performClick();
        for (int i = 0; i < 1200 && (suggestions().isEmpty() || feedback.mEditTextContext.length() != 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        List<String> posts = suggestions();
        assertEquals(1, posts.size());
        assertTrue(posts.get(0), posts.get(0).startsWith("/ttmobile/api/addUserSuggest "));
        assertTrue(posts.get(0), posts.get(0).contains("content=calls drop on wifi"));
        assertTrue(posts.get(0), posts.get(0).contains("mail=me@mail.example"));
        assertEquals(feedback.getString(R.string.setting_send_feedback_successed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, feedback.mEditTextContext.length());
    }

    @Test
    public void systemMessagesAreCountedAndCleared() {
        ContactInfo2 msg = new ContactInfo2();
        msg.msgId = 7;
        msg.title = "maintenance";
        msg.content = "tonight";
        SystemMessageDb.addMessage(RuntimeEnvironment.getApplication(), msg);

        ViewTTSystemMessage view = start(ViewTTSystemMessage.class);
        TextView count = (TextView) view.findViewById(R.id.msg_count);
        assertEquals(view.getString(R.string.system_msg_count, 1), count.getText().toString());
        view.findViewById(R.id.buton_system_message_clear).performClick();
        ((TTAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, SystemMessageDb.getAllMessages(view).size());
        assertEquals(view.getString(R.string.system_msg_count, 0), count.getText().toString());
    }

    @Test
    public void updateIntervalChoiceIsKeptAndAboutNamesTheVersion() {
        UpdateActivity update = start(UpdateActivity.class);
        update.findViewById(R.id.radiobutton_everyweek).performClick();
        assertEquals(2, AppSettings.getInstance().getUpdateInterval());

        AboutActivity about = start(AboutActivity.class);
        String shown = ((TextView) about.findViewById(R.id.TextView_Ver)).getText().toString();
        assertTrue(shown, shown.contains(DataUtil.getAppVersionName()));
    }
}
