package com.quararex.tt.chat.groupnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.module.GroupChatMessage;
import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.group.member.GroupHandleInterface;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.service.SndaTTService;
import com.quararex.tt.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * The keyword list that the server hands out is loaded by the app (GroupHandleInterface's mask
 * word check) and masks the words of the text messages that GroupChatSender sends to a group.
 */
@RunWith(RobolectricTestRunner.class)
public class KeywordFilterTest {

	static final long GROUP = 3003;
	StubServer server;
	ServiceController<SndaTTService> service;

	@Before
	public void setUp() throws Exception {
		File words = File.createTempFile("maskwords", ".txt");
		words.deleteOnExit();
		FileOutputStream out = new FileOutputStream(words);
		out.write("badword\nspam\n".getBytes("UTF-8"));
		out.close();
		System.setProperty("tt.maskwords", words.getPath());
		server = new StubServer(0, 0);
		System.setProperty("tt.server.port", String.valueOf(server.getPort()));
		System.setProperty("tt.http.host", "127.0.0.1:" + server.getHttpPort());
		service = ChatTestSupport.online();
		GroupHandleInterface.getInstance().checkMaskWords();
		for (int i = 0; i < 1200 && ConfigStore.getMaskWordUpdateTime() == 0; i++) {
			Thread.sleep(50);
		}
	}

	@After
	public void tearDown() {
		service.destroy();
		server.close();
		System.clearProperty("tt.server.port");
		System.clearProperty("tt.http.host");
		System.clearProperty("tt.maskwords");
	}

	private MsgDetail sendToGroup(int type, String text, long trans) throws Exception {
		MsgDetail d = new MsgDetail();
		d.shortA = (short) type;
		d.text = text;
		GroupChatSender.sendGroupMsg(trans, new GroupChatMessage(GROUP, d));
		for (int i = 0; i < 100; i++) {
			byte[] p = server.lastReceived(8465);
			if (p != null) {
				ByteBuffer b = ByteBuffer.wrap(p);
				b.position(40 + 8 + 8 + 8 + 4);
				MsgDetail sent = new MsgDetail();
				sent.read(b);
				if (sent.msgId == trans) {
					return sent;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void textMessagesToAGroupHaveTheServersKeywordsMasked() throws Exception {
		assertTrue(ConfigStore.getMaskWordUpdateTime() != 0);

		MsgDetail text = sendToGroup(1, "no Spam, no badword here", 11);
		assertNotNull(text);
		assertEquals("no ****, no ******* here", text.text);

		MsgDetail other = sendToGroup(2, "spam link", 12);
		assertEquals("spam link", other.text);
	}
}
