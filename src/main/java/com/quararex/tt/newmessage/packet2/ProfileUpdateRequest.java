/*
 * Encodes command 8592 carrying uin, type, capped title and description, timestamp, two flag ints,
 * capped url and code, and an ItemArray detail. The caps are per-instance constants set in the
 * constructor. getSize and writeTo pass the same caps, so the size placed in the header matches
 * the bytes written.
 */
package com.quararex.tt.newmessage.packet2;

import com.quararex.tt.packet.PacketHeader;
import com.quararex.tt.packet.PacketStrings;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class ProfileUpdateRequest
    implements Serializable
{

    public ProfileUpdateRequest()
    {
        // The caps are title 127, description 253, code 8 and url 1024. detail is created here, so
        // it is never null on first use.
        MAX_TITLE_LENGTH = 127;
        MAX_DESC_LENGTH = 253;
        MAX_CODE_LENGTH = 8;
        MAX_URL_LENGTH = 1024;
        detail = new ItemArray();
    }

    public int getSize()
    {
        // 13 * 4 plus 4 * 2 + 4 + 4 totals 68, which is 40 plus the 28 fixed body bytes (uin 8,
        // type 4, timestamp 8, flagA 4, flagB 4). The rest is the capped string lengths plus
        // detail.size().
        return PacketStrings.byteLengthOfCappedShortString(title, MAX_TITLE_LENGTH) + 13 * 4 + PacketStrings.byteLengthOfCappedShortString(description, MAX_DESC_LENGTH) + 4 * 2 + 4 + 4 + PacketStrings.byteLengthOfCappedString(url, MAX_URL_LENGTH) + PacketStrings.byteLengthOfCappedString(code, MAX_CODE_LENGTH) + detail.size();
    }

    /**
     * The header user id comes from the userId argument, while the body starts with the uin field.
     */
    public void writeTo(ByteBuffer buffer, long userId)
    {
        PacketHeader packetheader = new PacketHeader();
        packetheader.command = 8592;
        packetheader.userId = userId;
        packetheader.size = getSize();
        packetheader.subCommand = 48;
        packetheader.encode(buffer);
        buffer.putLong(uin);
        buffer.putInt(type);
        PacketStrings.writeCappedShortString(buffer, title, MAX_TITLE_LENGTH);
        PacketStrings.writeCappedShortString(buffer, description, MAX_DESC_LENGTH);
        buffer.putLong(timestamp);
        buffer.putInt(flagA);
        buffer.putInt(flagB);
        PacketStrings.writeCappedString(buffer, url, MAX_URL_LENGTH);
        PacketStrings.writeCappedString(buffer, code, MAX_CODE_LENGTH);
        detail.write(buffer);
    }

    public long uin;
    public int type;
    public String title;
    public String description;
    public long timestamp;
    public int flagA;
    public int flagB;
    public String url;
    public String code;
    private final int MAX_TITLE_LENGTH;
    private final int MAX_DESC_LENGTH;
    private final int MAX_CODE_LENGTH;
    private final int MAX_URL_LENGTH;
    public ItemArray detail;
}
