package com.quararex.tt.chat;

import com.quararex.tt.group.protocol.GroupMemberOperateRequest;
import com.quararex.tt.group.protocol.GroupMembersPacket;
import com.quararex.tt.group.protocol.GroupMessageSync;
import com.quararex.tt.newmessage.packet2.GroupNoticeReq;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.newmessage.packet2.NestedBlock;
import com.quararex.tt.newmessage.packet2.ProfileUpdateRequest;
import com.quararex.tt.stubs.server.StubServer;
import com.renvanex.woa.WoaPlugin;

import org.robolectric.RuntimeEnvironment;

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

	/** Adds the members to the group that this account made, by the add request; waits for its answer. */
	public void addMembers(long group, long... members) throws Exception {
		GroupMemberOperateRequest add = new GroupMemberOperateRequest();
		add.groupId = 2;
		add.targetUin = id;
		add.opType = 1;
		add.operatorUin = group;
		add.memberCount = members.length;
		add.members = members;
		add.reason = "";
		ByteBuffer buf = ByteBuffer.allocate(add.getSize());
		add.write(id, buf);
		send(buf);
		next(8323);
	}

	/** A text of this account in the group, as a member's group message. */
	public void sayInGroup(long group, String text) throws Exception {
		sayInGroup(group, 3, (short) 1, text);
	}

	/** A member's group message (8465) of this account: its transaction id, its type (1 a text) and its text. */
	public void sayInGroup(long group, long transId, short type, String text) throws Exception {
		MsgDetail body = new MsgDetail();
		body.msgId = transId;
		body.time = id;
		body.seq = group;
		body.shortA = type;
		body.text = text;
		GroupMessageSync say = new GroupMessageSync();
		say.timeA = id;
		say.timeB = group;
		say.body = body;
		ByteBuffer buf = ByteBuffer.allocate(say.getSize());
		say.write(group, buf);
		send(buf);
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

	/** An account opened at the account service under this number, registered (8198 -> 8199) and logged in. */
	public static Peer registered(StubServer server, String number) throws Exception {
		Peer p = new Peer(server);
		GroupNoticeReq reg = new GroupNoticeReq();
		reg.type = 1;
		reg.title = number;
		reg.content = WoaPlugin.signInBySms(RuntimeEnvironment.getApplication(), number, "other123");
		ByteBuffer buf = ByteBuffer.allocate(reg.size());
		reg.write(buf);
		p.send(buf);
		p.login(p.next(8199).getLong(52));
		return p;
	}

	/** A message of this type (17: the JSON of an article of a public account) to that account, as sendText sends; returns the message id. */
	public long sendTyped(long to, int type, String text) throws Exception {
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
		return next(8244).getLong(40 + 12);
	}

	/**
	 * The make-friends sign-up of this account as the app sends it: the registration (0x1001 ->
	 * 4098), then each photo at its index: its upload address (3074 -> 3075), its upload (POST, the
	 * ticket as set-cookie) and its setting (3096 -> 3097), the first as the default picture.
	 */
	public void signUpForMakeFriends(byte[]... photos) throws Exception {
		com.quararex.tt.friend.protocol.FriendRegisterRequest reg = new com.quararex.tt.friend.protocol.FriendRegisterRequest();
		reg.uin = id;
		ByteBuffer buf = ByteBuffer.allocate(reg.getSize());
		reg.encode(buf);
		send(buf);
		next(4098);
		putPictures(id, (short) 32, 2, 0, photos);
	}

	/**
	 * The own card of this account, whose number is given, as the app's card sets it with
	 * sub-command 0: the signature (3078 -> 3079), then the photos as the make-friends sign-up puts
	 * them, the one at defaultIndex as the default picture (flag 1).
	 */
	public void setCard(long number, String sign, int defaultIndex, byte[]... photos) throws Exception {
		com.quararex.tt.packet.TextPacketReq text = new com.quararex.tt.packet.TextPacketReq();
		text.userId = number;
		text.textType = 1;
		text.text = sign;
		ByteBuffer buf = ByteBuffer.allocate(text.getSize());
		text.encode(buf);
		send(buf);
		next(3079);
		putPictures(number, (short) 0, 1, defaultIndex, photos);
	}

	/** Each photo at its index for this user: its upload address (3074 -> 3075), its upload (POST, the ticket as set-cookie) and its setting (3096 -> 3097). */
	private void putPictures(long user, short sub, int defaultFlag, int defaultIndex, byte[]... photos) throws Exception {
		for (int i = 0; i < photos.length; i++) {
			com.quararex.tt.packet.DataPushPacket ask = new com.quararex.tt.packet.DataPushPacket();
			ask.pushTime = user;
			ask.pushType = 1;
			ask.pushFlags = sub;
			ByteBuffer buf = ByteBuffer.allocate(ask.getSize());
			ask.encode(buf);
			send(buf);
			com.quararex.tt.packet.UserRecord address = new com.quararex.tt.packet.UserRecord();
			address.readFrom(next(3075));
			java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(address.content).openConnection();
			post.setDoOutput(true);
			post.setRequestProperty("Cookie", "id=" + user + "&index=" + i + "&file=me.jpg&token=0&len=" + photos[i].length + "&type=jpg");
			post.getOutputStream().write(photos[i]);
			String ticket = post.getHeaderField("Set-Cookie");
			post.getInputStream().close();
			com.quararex.tt.packet.NicknameUpdateReq set = new com.quararex.tt.packet.NicknameUpdateReq();
			set.userId = user;
			set.userType = (byte) i;
			set.userLevel = 2;
			set.option = i == defaultIndex ? defaultFlag : 0;
			set.nickname = ticket;
			set.version = sub;
			buf = ByteBuffer.allocate(set.getSize());
			set.encode(buf);
			send(buf);
			next(3097);
		}
	}

	/** A make-friends message to that account as FriendMessageSender sends it (0x1050). */
	public void sendFriendMessage(long to, String text) throws Exception {
		com.quararex.tt.friendmsg.packet.FriendEntry msg = new com.quararex.tt.friendmsg.packet.FriendEntry();
		msg.userId = 1;
		msg.sex = 1;
		msg.createTime = to;
		msg.updateTime = System.currentTimeMillis();
		msg.flag2 = 1;
		msg.name = text;
		ByteBuffer buf = ByteBuffer.allocate(msg.getSize());
		msg.encode(id, buf);
		send(buf);
	}
}
