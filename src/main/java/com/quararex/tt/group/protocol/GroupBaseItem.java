/*
 * Encodes and decodes one typed entry: a 4-byte type code followed by a payload whose width comes
 * from getValueType. writeTo, getSize and readFrom all branch on that same mapping, so the three
 * stay in step only while they share it. Only the value field that matches the mapped kind is
 * meaningful for an entry.
 */
package com.quararex.tt.group.protocol;

import com.quararex.tt.packet.PacketStrings;
import com.quararex.tt.util.AppLogger;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class GroupBaseItem implements Serializable {
	public int type;
	public byte byteValue;
	public int intValue;
	public short shortValue;
	public long longValue;
	public String stringValue;
	
	// value type: 1 byte, 2 short, 3 int, 4 long, 5 string, 0 unknown
	public long getValueType()
	{
		// Several codes share a kind, e.g. 4, 8 and 10 all map to 4 (long). Any code not listed
		// logs an error and yields 0 each time it is called.
		if (this.type == 1 || type == 5) return 5l;
		if (type == 4) return 4l;
		if (type == 7) return 1l;
		if (type == 8) return 4l;
		if (type == 9) return 3l;
		if (type == 10) return 4l;
		AppLogger.error("GroupBaseStruct", "unknow type in getValueType");
		return 0;
	}
	
	public void writeTo(ByteBuffer buffer) {
		buffer.putInt(type);
		if (getValueType() == 1l)
		{
			buffer.put(byteValue);
		}
		else if (getValueType() == 2l)
		{
			buffer.putShort(shortValue);
		}
		else if (getValueType() == 3l)
		{
			buffer.putInt(intValue);
		}
		else if (getValueType() == 4l)
		{
			buffer.putLong(longValue);
		}
		else if (getValueType() == 5l)
		{
			PacketStrings.writeShortString(buffer, stringValue);
		}
		else
		{
			AppLogger.error("GroupBaseStruct", "unknow muInfoType");
		}
	}

	/**
	 * Example: type 9 maps to int, giving 4 + 4 = 8. A string adds its encoded length to the
	 * 4-byte type. An unmapped type leaves the size at 4.
	 */
	public int getSize() {
		int size = 4;
		if (getValueType() == 5l)
		{
			size += PacketStrings.byteLengthOfShortString(stringValue);
		}
		else if (getValueType() == 1l)
		{
			size = 5;
		}
		else if (getValueType() == 2l)
		{
			size = 6;
		}
		else if (getValueType() == 3l)
		{
			size = 8;
		}
		else if (getValueType() == 4l)
		{
			size = 12;
		}
		else
		{
			AppLogger.error("GroupBaseStruct", "error valueType in return size");
		}
		return size;
	}

	public void readFrom(ByteBuffer buffer) {
		type = buffer.getInt();
		// For an unmapped type only the 4-byte type is consumed, and no value field changes.
		if (getValueType() == 0l)
		{
			
		}
		else if (getValueType() == 1l)
		{
			byteValue = buffer.get();
		}
		else if (getValueType() == 2l)
		{
			shortValue = buffer.getShort();
		}
		else if (getValueType() == 3l)
		{
			intValue = buffer.getInt();
		}
		else if (getValueType() == 4l)
		{
			longValue = buffer.getLong();
		}
		else if (getValueType() == 5l)
		{
			stringValue = PacketStrings.readShortString(buffer);
		}
		else
		{
			AppLogger.error("GroupBaseStruct", "unknow muInfoType");
		}
		
	}

}
