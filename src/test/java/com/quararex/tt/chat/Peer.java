package com.quararex.tt.chat;

import com.quararex.tt.group.protocol.GroupMembersPacket;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.newmessage.packet2.NestedBlock;
import com.quararex.tt.newmessage.packet2.ProfileUpdateRequest;
import com.quararex.tt.stubs.server.StubServer;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * Another account on its own plain socket to the replacement server, speaking the network client's
 * frames (a 4-byte length, then the packet) with packets written and read by the app's own
 * encoders and decoders.
 */
public class Peer implements Closeable {
	public long id;
	public final Socket socket;
	public final DataOutputStream out;
	public final DataInputStream in;

	/** Connected, not logged in yet. */
	public Peer(StubServer server) throws IOException {
		socket = new Socket("127.0.0.1", server.getPort());
		socket.setSoTimeout(60000);
		out = new DataOutputStream(socket.getOutputStream());
		in = new DataInputStream(socket.getInputStream());
	}

	/** Connected and logged in as this account. */
	public Peer(StubServer server, long id) throws Exception {
		this(server);
		login(id);
	}

	/** The login (8592), once the server has answered it (8593). */
	public void login(long id) throws Exception {
		this.id = id;
		ProfileUpdateRequest login = new ProfileUpdateRequest();
		ByteBuffer buf = ByteBuffer.allocate(login.getSize());
		login.writeTo(buf, id);
		send(buf);
		next(8593);
	}

	/** A text to that account (8243); returns the message id of the server's answer (8244). */
	public long sendText(long to, String text) throws Exception {
		MsgDetail msg = new MsgDetail();
		msg.msgId = 9;
		msg.time = id;
		msg.seq = to;
		msg.shortA = 1;
		msg.byteA = 1;
		msg.text = text;
		NestedBlock send = new NestedBlock();
		send.payload = msg;
		ByteBuffer buf = ByteBuffer.allocate(send.getSize());
		send.writeTo(id, buf);
		send(buf);
		return next(8244).getLong(40 + 12);
	}

	/** A group of this account and the members, by the create request; returns its id. */
	public long createGroup(String name, long... members) throws Exception {
		GroupMembersPacket create = new GroupMembersPacket();
		create.groupId = 1;
		create.operatorId = id;
		create.memberCount = members.length;
		create.memberIds = members;
		create.content = name;
		ByteBuffer buf = ByteBuffer.allocate(create.getSize());
		create.writeTo(id, buf);
		send(buf);
		ByteBuffer rsp = next(8321);
		rsp.position(rsp.position() + 20);
		return rsp.getLong();
	}

	public void send(ByteBuffer buf) throws IOException {
		out.writeInt(buf.capacity());
		out.write(buf.array());
		out.flush();
	}

	/** The next packet, whatever its command. */
	public byte[] read() throws IOException {
		byte[] p = new byte[in.readInt()];
		in.readFully(p);
		return p;
	}

	public static int command(byte[] p) {
		return ByteBuffer.wrap(p).getShort(4) & 0xFFFF;
	}

	/** The body of the next packet with this command (others are skipped). */
	public ByteBuffer next(int command) throws IOException {
		while (true) {
			byte[] p = read();
			if (p.length >= 40 && command(p) == command) {
				ByteBuffer b = ByteBuffer.wrap(p);
				b.position(40);
				return b;
			}
		}
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}

	/** A message of this type (MsgDetail.shortA) and text to that account (8243), once the server answered it (8244). */
	public void sendTyped(long to, int type, String text) throws Exception {
		MsgDetail msg = new MsgDetail();
		msg.msgId = 9;
		msg.time = id;
		msg.seq = to;
		msg.shortA = (short) type;
		msg.byteA = 1;
		msg.text = text;
		NestedBlock send = new NestedBlock();
		send.payload = msg;
		ByteBuffer buf = ByteBuffer.allocate(send.getSize());
		send.writeTo(id, buf);
		send(buf);
		next(8244);
	}
}
