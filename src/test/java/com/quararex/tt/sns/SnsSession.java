package com.quararex.tt.sns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.auth.ui.LoginActivity;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;
import com.renvanex.tt.account.RegisterManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A signed-in user for the part's tests: the replacement server on 127.0.0.1 (IM and HTTP), the
 * app's service, an account registered through the app's registration flow and signed in on the
 * login screen, as LoginTest does.
 */
public class SnsSession {

	public static final String NUMBER = "13912345678";
	static final String PASSWORD = "secret123";
	public final StubServer server;
	public final Application app;
	private final ServiceController<SndaTTService> service;

	public SnsSession() throws Exception {
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(SndaTTService.class, shadowOf(app).getNextStartedService()).create();
		assertTrue(waitFor(() -> SndaTTService.msgCenter.isNetWorkConnected()));
	}

	/** Registers NUMBER and signs in; returns the user's IM id. */
	public long signIn() throws Exception {
		RegisterManager.getInstance().requestSmsCode(app, NUMBER, PASSWORD);
		ShadowLooper.idleMainLooper();
		List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("WoaPlugin");
		String text = sms.get(sms.size() - 1).msg;
		RegisterManager.getInstance().verifySmsCode(app, text.substring(text.lastIndexOf(' ') + 1));
		ShadowLooper.idleMainLooper();
		RegisterManager.getInstance().release();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_phone_number)).setText(NUMBER);
		((EditText) login.findViewById(R.id.edit_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_next).performClick();
		assertTrue("signed in", waitFor(() -> MessageInterface.isMsgReady() && MessageInterface.getLastMsgTime() != 0
				&& MessageInterface.getLastTime(1) != 0));
		return MessageInterface.getLastMsgTime();
	}

	public void close() {
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
		System.clearProperty("tt.http.host");
	}

	/** Runs the main looper until done holds (at most about 20 s). */
	public static boolean waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (done.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
