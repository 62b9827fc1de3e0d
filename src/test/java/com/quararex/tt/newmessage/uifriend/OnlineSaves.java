package com.quararex.tt.newmessage.uifriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.RemarkDao;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The app signed in against the replacement server, with one friend in its user store. */
public abstract class OnlineSaves {

	static final long FRIEND = 7701L;
	StubServer server;
	ServiceController<SndaTTService> service;

	@Before
	public void signIn() throws Exception {
		server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		SignedIn.as(SignedIn.SELF, "me");
		service = Robolectric.buildService(SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		assertTrue(waitFor(() -> SndaTTService.msgCenter.isNetWorkConnected()));
		com.quararex.tt.newmessage.account.AccountModule.getInstance().loginFriSvr();
		assertTrue(waitFor(() -> MessageInterface.isConnReadyLoose()));
		// the login's last steps reload the user store and then ask for the message server token
		assertTrue(waitFor(() -> server.lastReceived(0x201A) != null));
		ChatMessage friend = new ChatMessage();
		friend.localId = FRIEND;
		friend.displayName = "Hana";
		MessageDataStore.updateUserInfo(new ChatMessage[] { friend }, 0);
	}

	@After
	public void signOut() {
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
		SignedIn.out();
	}

	static boolean waitFor(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (done.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	static void confirm(long userId, int operation) {
		android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper.showFollowDialog(activity, userId, operation, 0);
		((com.quararex.tt.baseui.TTAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
