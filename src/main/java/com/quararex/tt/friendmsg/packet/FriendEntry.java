/*
 * Encodes and decodes one friend record in a ByteBuffer. encode writes a PacketHeader with command
 * 4176 and then the fields, while decode reads the same fields in the same order from a buffer
 * already past the header. Both orders must stay in step with each other and with getSize.
 */
package com.quararex.tt.friendmsg.packet;

import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.packet.PacketStrings;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class FriendEntry implements Serializable {
	public long userId;
	public long imId;
	public short sex;
	public short age;
	public long createTime;
	public long updateTime;
	public short relation;
	public int flag1;
	public int flag2;
	public int flag3;
	public int flag4;
	public String name;

	public static int getBaseSize() {
		// Measures a null name, so this is the smallest size an entry can have; FriendListResponse
		// divides by it to cap its array.
		return PacketStrings.byteLengthOfString((String) null) + 94;
	}

	public int getSize() {
		// The fixed fields written after the header add up to 54 of the 94 bytes, and the name
		// adds its encoded length.
		return PacketStrings.byteLengthOfString(name) + 94;
	}

	public void encode(long userId, ByteBuffer buf) {
		// encode packet header
		PacketHeader hdr = new PacketHeader();
		hdr.userId = userId;
		hdr.size = getSize();
		hdr.command = 4176;
		hdr.subCommand = 32;
		hdr.encode(buf);

		buf.putLong(this.userId);
		buf.putLong(this.imId);
		buf.putShort(sex);
		buf.putShort(age);
		buf.putLong(createTime);
		buf.putLong(updateTime);
		buf.putShort(relation);
		buf.putInt(flag1);
		buf.putInt(flag2);
		buf.putInt(flag3);
		buf.putInt(flag4);
		PacketStrings.writeString(buf, name);
	}

	public void decode(ByteBuffer buf) {
		userId = buf.getLong();
		imId = buf.getLong();
		sex = buf.getShort();
		age = buf.getShort();
		createTime = buf.getLong();
		updateTime = buf.getLong();
		relation = buf.getShort();
		flag1 = buf.getInt();
		flag2 = buf.getInt();
		flag3 = buf.getInt();
		flag4 = buf.getInt();
		name = PacketStrings.readString(buf);
	}
}
