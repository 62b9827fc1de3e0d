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

/** The friend saves that go to the server, with the app signed in against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineSavesTest {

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
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (done.call()) {
				return true;
			}
			Thread.sleep(25);
		}
		return false;
	}

	@Test
	public void remarkIsSavedOnTheServer() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FriendRemarkActivity.class)
				.putExtra("imid", FRIEND).putExtra("def_name", "Hana");
		FriendRemarkActivity activity = Robolectric.buildActivity(FriendRemarkActivity.class, it).setup().get();
		((EditText) activity.findViewById(R.id.edittext_remark)).setText("Hanako");
		activity.findViewById(R.id.btn_remark).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(waitFor(() -> server.lastReceived(8222) != null));
		ByteBuffer req = ByteBuffer.wrap(server.lastReceived(8222));
		assertEquals(FRIEND, req.getLong(40 + 16));
		assertTrue(new String(req.array(), "UTF-8").contains("Hanako"));
		// the server's answer clears the remark kept for the next sync
		assertTrue(waitFor(() -> !RemarkDao.hasRemark(FRIEND)));
		assertEquals("Hanako", MessageDataStore.getUserInfo(FRIEND).summary);
	}

	private static void confirm(long userId, int operation) {
		android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper.showFollowDialog(activity, userId, operation, 0);
		((com.quararex.tt.baseui.TTAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void blockConfirmedInTheDialogPutsTheUserOnTheBlacklist() throws Exception {
		confirm(7702L, 3);
		assertTrue(waitFor(() -> server.lastReceived(8208) != null));
		ByteBuffer req = ByteBuffer.wrap(server.lastReceived(8208));
		assertEquals(7702L, req.getLong(40 + 16));
		assertEquals(0x104, req.getInt(40 + 24));
		assertTrue(waitFor(() -> com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider
				.getBlackList().contains(Long.valueOf(7702L))));
	}

	@Test
	public void followConfirmedInTheDialogMakesAFriend() throws Exception {
		confirm(7703L, 1);
		assertTrue(waitFor(() -> server.lastReceived(8208) != null));
		assertEquals(0x101, ByteBuffer.wrap(server.lastReceived(8208)).getInt(40 + 24));
		assertTrue(waitFor(() -> com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider
				.getFriendList().contains(Long.valueOf(7703L))));
	}
}
