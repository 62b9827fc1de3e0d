package com.quararex.tt.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.Peer;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.start.RealTabHost;
import com.quararex.tt.stubs.server.StubServer;
import com.quararex.tt.ui.MainActivity;
import com.quararex.tt.ui.WelcomeActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

/**
 * The Messages tab of MainActivity, reached from the app's start: a chat that another account (a
 * plain client of the replacement server) sends is listed there, opens, and is answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class})
public class MessagesTabTest {

	static final long A = 3003L;

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1200 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	@Test
	public void aChatReceivedIsListedInTheMessagesTabAndOpened() throws Exception {
		final StubServer server = new StubServer(0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		long self = ChatTestSupport.signIn();
		SignedIn.as(self, "me");
		ServiceController<SndaTTService> service = Robolectric.buildService(SndaTTService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		Peer a = new Peer(server);
		try {
			a.login(A);
			waitFor(() -> SndaTTService.msgCenter.isNetWorkConnected());

			MainActivity main = WelcomeActivityTest.reachMain();
			// signed in, and the sign-in's list loads have ended: their end asks for the offline list
			waitFor(() -> MessageInterface.isMsgReady() && server.lastReceived(0x4082) != null);
			assertNotNull(server.lastReceived(0x4082));
			a.sendText(self, "hello");
			a.sendText(self, "are you there?");

			main.mTabHost.setCurrentTab(2);
			final ChatListActivity tab = (ChatListActivity) main.getLocalActivityManager().getActivity("tab_message");
			final ListView list = (ListView) tab.findViewById(R.id.listview);
			final View[] row = new View[1];
			waitFor(() -> {
				for (int i = 0; i < tab.threadAdapter.getCount(); i++) {
					if (((ChatMessageRecord) tab.threadAdapter.getItem(i)).getFromId() == A) {
						row[0] = tab.threadAdapter.getView(i, null, list);
						return "2".equals(((TextView) row[0].findViewById(R.id.textview_unread)).getText().toString());
					}
				}
				return false;
			});
			assertNotNull("the thread is listed", row[0]);
			assertEquals("are you there?", ((TextView) row[0].findViewById(R.id.textview_content)).getText().toString());
			assertEquals("2", ((TextView) row[0].findViewById(R.id.textview_unread)).getText().toString());

			row[0].findViewById(R.id.layout_main).performClick();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(ChattingActivity.class.getName(), next.getComponent().getClassName());
			ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, next).setup().get();
			final ListView messages = (ListView) chat.findViewById(R.id.chatting_list);
			waitFor(() -> messages.getAdapter().getCount() == 2);
			assertEquals(2, messages.getAdapter().getCount());

			((EditText) chat.findViewById(R.id.chatting_input)).setText("yes, here");
			chat.findViewById(R.id.chatting_send_btn).performClick();
			String reply = null;
			for (int i = 0; i < 1200 && reply == null; i++) {
				if (a.in.available() == 0) {
					ShadowLooper.idleMainLooper();
					Thread.sleep(50);
					continue;
				}
				byte[] p = a.read();
				if (Peer.command(p) == 8283) {
					ByteBuffer b = ByteBuffer.wrap(p);
					b.position(40);
					MsgDetail d = new MsgDetail();
					d.read(b);
					assertEquals(self, d.time);
					reply = d.text;
				}
			}
			assertEquals("yes, here", reply);
		} finally {
			a.close();
			service.destroy();
			server.close();
			System.clearProperty("tt.server.port");
		}
	}
}
