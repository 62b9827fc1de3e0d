package com.quararex.tt.chat.module.send;

import static org.junit.Assert.assertEquals;

import com.quararex.tt.chat.ChatTestSupport;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatViewCallback;
import com.quararex.tt.chat.module.factory.SenderFactory;
import com.quararex.tt.chat.module.factory.SingleChatItemFactory;
import com.quararex.tt.service.NetWorkCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The server's answer (8244) to a sent single-chat message, as the network client hands it to the app. */
@RunWith(RobolectricTestRunner.class)
public class SenderAnswerTest {

	/** The answer's layout: result, the request's transaction id, the message id, the sender, the time. */
	static void answer(long self, int result, long transId, long msgId) {
		ByteBuffer b = ByteBuffer.allocate(40 + 36).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(b.capacity()).putShort((short) 8244).putShort((short) 1).putLong(self).putLong(0)
				.putInt(0).putShort((short) 0).putShort((short) 48).putInt(0).putInt(0);
		b.order(ByteOrder.BIG_ENDIAN);
		b.putInt(result).putLong(transId).putLong(msgId).putLong(self).putLong(System.currentTimeMillis() / 1000);
		new NetWorkCallBack().OnRecv(b.array(), b.capacity());
	}

	@Test
	public void aRefusingAnswerMarksTheMessageFailed() throws Exception {
		long self = ChatTestSupport.signIn();
		ChatMessage m = new SingleChatItemFactory().createTextMsg(2002L, "are you there?");
		final int[] counted = { -1, -1 };
		BaseSender sender = SenderFactory.createSender(m, new ChatViewCallback() {
			public void onBegin() {
			}

			public void onFinish() {
			}

			public void onStateChanged(boolean show) {
			}

			public void onCountChanged(int left, int total) {
				counted[0] = left;
				counted[1] = total;
			}
		});
		sender.send();
		answer(self, 2, sender.taskId, 801L);
		for (int i = 0; i < 1200 && counted[0] == -1; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// 2: the server's answer (a timeout counts 1), with its result
		assertEquals(2, counted[0]);
		assertEquals(2, counted[1]);
		assertEquals(3, m.getState());
		sender.release();
	}
}
