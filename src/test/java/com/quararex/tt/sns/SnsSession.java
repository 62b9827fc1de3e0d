package com.quararex.tt.sns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A signed-in user for the feed's tests: the replacement server on 127.0.0.1 (IM and HTTP), an
 * account in the app's account store, the app's service logged in to the IM side, which hands
 * the feed token that the feed API takes.
 */
public class SnsSession {

	public static final long ME = SignedIn.SELF;
	public final StubServer server;
	public final Application app;
	private final ServiceController<SndaTTService> service;

	public SnsSession() throws Exception {
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		app = RuntimeEnvironment.getApplication();
		SignedIn.as(ME, "me");
		// the account module outlives a test within its class: a token of an earlier server is dropped
		AccountModule.getInstance().clearTokenCaches();
		service = Robolectric.buildService(SndaTTService.class, shadowOf(app).getNextStartedService()).create();
		try {
			assertTrue("connected", waitFor(() -> SndaTTService.msgCenter.isNetWorkConnected()));
			AccountModule.getInstance().loginFriSvr();
			assertTrue("signed in with a feed token", waitFor(() -> MessageInterface.getSelfImid() == ME
					&& MessageInterface.getThirdToken(1) != 0));
		} catch (Throwable t) {
			close();
			throw t;
		}
	}

	public void close() {
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
		System.clearProperty("tt.http.host");
		SignedIn.out();
	}

	/** Runs the main looper until done holds, at most about 90 s. */
	public static boolean waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 90000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (done.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
