package com.quararex.tt.auth.ui;

import static com.quararex.tt.ui.UiTestSupport.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.quararex.tt.R;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.FirstLoginActivity;
import com.quararex.tt.ui.WelcomeActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The help site's pages that a new user opens from the first screens: the FAQ ("Problems?") and the
 * user agreement, served by the replacement server, and the bundled pages that show when it is away.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

    StubServer server;
    ServiceController<SndaTTService> service;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, 0);
        System.setProperty("tt.server.port", String.valueOf(server.getPort()));
        System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
        service = Robolectric.buildService(SndaTTService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        server.close();
        System.clearProperty("tt.server.port");
        System.clearProperty("tt.http.host");
    }

    /** The first login screen that the start shows a new user. */
    static FirstLoginActivity firstScreen() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return opened(FirstLoginActivity.class);
    }

    /**
     * The page that the WebView loads is the server's (its answer is a page with this title); when
     * the load fails (the server closed), the bundled page that the app holds shows instead.
     */
    void servedThenBundled(Activity screen, WebView web, String path, String title, String bundled) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + server.getHttpPort() + path, url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h1>" + title + "</h1>"));
        }

        server.close();
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", url);
        assertEquals("file:///android_asset/html/" + bundled, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = screen.getAssets().open("html/" + bundled)) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<html>"));
        }
    }

    /** Job: the login screen's "Problems?" link shows the FAQ page of the help site. */
    @Test
    public void theLoginScreensProblemsLinkShowsTheFaq() throws Exception {
        firstScreen().findViewById(R.id.btn_login_phone).performClick();
        opened(LoginActivity.class).findViewById(R.id.textview_problem).performClick();
        FaqActivity faq = opened(FaqActivity.class);
        servedThenBundled(faq, (WebView) faq.findViewById(R.id.webview_faq), "/userhelp/a/34", "Help", "faq_register.html");
    }

    /** Job: the register screen's agreement link shows the user agreement of the help site. */
    @Test
    public void theRegisterScreensAgreementLinkShowsTheAgreement() throws Exception {
        firstScreen().findViewById(R.id.btn_register).performClick();
        opened(RegisterActivity.class).findViewById(R.id.textview_agree).performClick();
        AgreementActivity terms = opened(AgreementActivity.class);
        servedThenBundled(terms, (WebView) terms.findViewById(R.id.webview_agreement), "/lic/simple", "User agreement",
                "tip_404.html");
    }
}
