package com.quararex.tt.newmessage.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quararex.tt.newmessage.SignedIn;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.packet2.ItemPage;
import com.quararex.tt.newmessage.packet2.MsgBody;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.newmessage.packet2.SessionSetReq;
import com.quararex.tt.newmessage.packet2.TypedValue2;
import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.service.DecodePacket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class PacketsTest {

	@After
	public void signOut() {
		SignedIn.out();
	}

	private static TypedValue2 value(int type, String s, int b) {
		TypedValue2 v = new TypedValue2();
		v.type = (byte) type;
		v.stringValue = s;
		v.byteValue = (byte) b;
		return v;
	}

	/** A friend-service packet as the network client hands it to NetWorkCallBack.OnRecv: the header little-endian. */
	private static byte[] packet(int command, byte[] body) {
		PacketHeader h = new PacketHeader();
		h.command = command;
		h.size = 40 + body.length;
		h.userId = SignedIn.SELF;
		h.subCommand = 48;
		ByteBuffer b = ByteBuffer.allocate(h.size).order(ByteOrder.LITTLE_ENDIAN);
		h.encode(b);
		b.order(ByteOrder.BIG_ENDIAN).put(body);
		return b.array();
	}

	@Test
	public void remarkAndFavouriteFromTheServerReachTheUserStore() throws Exception {
		SignedIn.as(SignedIn.SELF, "me");
		ChatMessage friend = new ChatMessage();
		friend.localId = 7101L;
		friend.displayName = "Carol";
		MessageDataStore.updateUserInfo(new ChatMessage[] { friend }, 0);

		TypedValue2 remark = value(1, "Caz", 0);
		TypedValue2 fav = value(2, null, 1);
		ByteBuffer body = ByteBuffer.allocate(8 + 4 + 8 + 4 + 4 + 4 + 8 + 4 + remark.getSize() + fav.getSize());
		body.putLong(0L).putInt(1).putLong(0L).putInt(1).putInt(0).putInt(1);
		body.putLong(7101L).putInt(2);
		remark.writeTo(body);
		fav.writeTo(body);
		assertEquals(0, body.remaining());

		new DecodePacket().DecodePacket(packet(8221, body.array()));
		for (int i = 0; i < 100 && !"Caz".equals(UserInfoInterface.getUserRemark(7101L)); i++) {
			Thread.sleep(50);
		}
		assertEquals("Caz", UserInfoInterface.getUserRemark(7101L));
		assertTrue(MessageDataStore.getUserInfo(7101L).encrypted);
	}

	@Test
	public void remarkItemRoundTrip() {
		TypedValue2 out = value(1, "\u5907\u6ce8 remark", 0);
		ByteBuffer b = ByteBuffer.allocate(out.getSize());
		out.writeTo(b);
		assertEquals(0, b.remaining());
		b.flip();
		TypedValue2 in = new TypedValue2();
		in.readFrom(b);
		assertEquals(1, in.type);
		assertEquals("\u5907\u6ce8 remark", in.stringValue);

		TypedValue2 favOut = value(2, null, 1);
		ByteBuffer fb = ByteBuffer.allocate(favOut.getSize());
		favOut.writeTo(fb);
		fb.flip();
		TypedValue2 favIn = new TypedValue2();
		favIn.readFrom(fb);
		assertEquals(1, favIn.byteValue);
		assertEquals(0, fb.remaining());
	}

	@Test
	public void messageBodyRoundTripThroughTheSendRequest() {
		SessionSetReq req = new SessionSetReq();
		req.sessionId = 11L;
		req.userId = 7201L;
		req.groupId = 0L;
		byte[] text = "hello".getBytes();
		req.body.msgId = 99L;
		req.body.type = 1;
		req.body.length = text.length;
		System.arraycopy(text, 0, req.body.data, 0, text.length);
		ByteBuffer b = ByteBuffer.allocate(req.size());
		req.write(SignedIn.SELF, b);
		assertEquals(0, b.remaining());

		b.position(40 + 24);
		MsgBody in = new MsgBody();
		in.read(b);
		assertEquals(99L, in.msgId);
		assertArrayEquals(text, in.data);
	}

	@Test
	public void messageDetailRoundTrip() {
		MsgDetail out = new MsgDetail();
		out.msgId = 5L;
		out.userId = 6L;
		out.time = 7L;
		out.num2 = 8;
		out.text = "body";
		ByteBuffer b = ByteBuffer.allocate(out.size());
		out.write(b);
		assertEquals(0, b.remaining());
		b.flip();
		MsgDetail in = new MsgDetail();
		in.read(b);
		assertEquals(5L, in.msgId);
		assertEquals(8, in.num2);
		assertEquals("body", in.text);
	}

	@Test(expected = BufferUnderflowException.class)
	public void messageBodyRejectsALengthBeyondThePacket() {
		ByteBuffer b = ByteBuffer.allocate(21 + 3);
		b.putLong(1L).putInt(1).put((byte) 0).putInt(0).putInt(1000).put(new byte[3]);
		b.flip();
		new MsgBody().read(b);
	}

	@Test
	public void remarkPageCountIsCappedAt40() {
		ByteBuffer b = ByteBuffer.allocate(32 + 41 * 12);
		b.putLong(0L).putInt(1).putLong(0L).putInt(41).putInt(0).putInt(41);
		for (int i = 0; i < 41; i++) {
			b.putLong(i).putInt(0);
		}
		b.flip();
		ItemPage page = new ItemPage();
		page.readFrom(b);
		assertEquals(40, page.itemCount);
		assertEquals(12, b.remaining());
	}
}
