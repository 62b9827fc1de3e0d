package com.quararex.tt.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.util.AppPreferences;
import com.renvanex.tt.account.RegisterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Signing in on the login screen, against the account SDK stand-in and the replacement server
 * (its session check over HTTP and the IM registration), for an account opened through the app's
 * registration flow.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	static final String NUMBER = "13912345678";
	static final String PASSWORD = "secret123";
	StubServer server;
	Application app;
	ServiceController<SndaTTService> service;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(SndaTTService.class, shadowOf(app).getNextStartedService()).create();
		assertTrue(waitFor(() -> SndaTTService.msgCenter.isNetWorkConnected()));
		register();
	}

	@After
	public void tearDown() {
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
		System.clearProperty("tt.http.host");
	}

	/** The registration flow: an SMS code for the number, then the code read from the SMS. */
	private void register() {
		RegisterManager.getInstance().requestSmsCode(app, NUMBER, PASSWORD);
		ShadowLooper.idleMainLooper();
		List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("WoaPlugin");
		String text = sms.get(sms.size() - 1).msg;
		RegisterManager.getInstance().verifySmsCode(app, text.substring(text.lastIndexOf(' ') + 1));
		ShadowLooper.idleMainLooper();
		RegisterManager.getInstance().release();
	}

	private LoginActivity login(String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edit_phone_number)).setText(NUMBER);
		((EditText) activity.findViewById(R.id.edit_password)).setText(password);
		activity.findViewById(R.id.btn_next).performClick();
		return activity;
	}

	private static boolean waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (done.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	@Test
	public void registeredAccountSignsIn() throws Exception {
		assertFalse(AppPreferences.getInstance().getRegisterStatus());
		login(PASSWORD);

		assertTrue(waitFor(() -> AccountModule.getInstance().isRegistered()));
		assertTrue(AppPreferences.getInstance().getRegisterStatus());
		// kept, so that a later registration with another number is told apart
		assertEquals(Long.parseLong(NUMBER), ConfigStore.getLastRegTelnum());
	}

	@Test
	public void wrongPasswordFails() throws Exception {
		LoginActivity activity = login("wrong-password");

		assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
		assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
		assertFalse(AppPreferences.getInstance().getRegisterStatus());
		assertFalse(activity.isFinishing());
	}
}
