/*
 * Decodes a message body: a 4-byte show type, then three strings with 2-byte length prefixes, each
 * capped at a BufferSizes limit. It returns false without reading the strings when CallStateUtil
 * rejects the show type.
 */
package com.quararex.tt.packet;

import android.util.Log;

import com.quararex.tt.dataprovider.BufferSizes;
import com.quararex.tt.dataprovider.CallStateUtil;

import java.nio.ByteBuffer;

public class MessageBody {
	
	public int showType;
	public String title;
	public String summary;
	public String link;
	
	public boolean decode(ByteBuffer buffer) {
		showType = buffer.getInt();
		
		// On rejection the buffer is left just after the show-type int.
		if (!CallStateUtil.isActiveStatus(showType)) {
			Log.e(PacketTags.messageTag, "MsgShowType " + showType + " error");
			return false;
		}
		
		// The fields must be read in this order; each string shorter than its cap loses its final
		// terminator byte.
		title = PacketStrings.readCappedShortString(buffer, BufferSizes.MEDIUM_BUFFER_SIZE);
		summary = PacketStrings.readCappedShortString(buffer, BufferSizes.LARGE_BUFFER_SIZE);
		link = PacketStrings.readCappedShortString(buffer, BufferSizes.SMALL_BUFFER_SIZE);
		return true;
	}
	
}
