package com.quararex.tt.packet;

import com.quararex.tt.util.AppLogger;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Utility class for working with the string encoding used in the protocol.
 * Strings are encoded with a 1-byte or 2-byte length prefix (including the
 * null terminator byte) followed by the string bytes and a null terminator.
 */
public class PacketStrings {
	
	/**
	 * Returns the total number of bytes needed to encode the given string
	 * as a short string (1-byte length prefix + bytes + null terminator).
	 *
	 * @param s the string to measure
	 * @return the number of bytes required for encoding
	 */
	public static int byteLengthOfShortString(String s) {
		int len = 1;  // only the length byte if s is null
		// Uses the default charset, as writeShortString does, so the sizes agree. For example,
		// "ab" needs 4 bytes and null needs 1.
		if (s != null) {
			// length byte + string bytes + null terminator
			len = 1 + s.getBytes().length + 1;
		} else {
			AppLogger.error("PROTOCOL", " getShortStringLen ");
		}
		return len;
	}
	
	/**
	 * Returns the encoded size of a short string whose bytes are capped to
	 * a given maximum. The string itself may be longer than maxLen, in which
	 * case only maxLen bytes are counted.
	 *
	 * @param s      the string to measure
	 * @param maxLen the maximum number of bytes to allocate for the string
	 * @return the number of bytes required for the capped encoding
	 */
	public static int byteLengthOfCappedShortString(String s, int maxLen) {
		int len = 1;  // only the length byte if null
		if (s != null) {
			len = s.getBytes().length;
			// The cap counts bytes, not characters: a 5-byte string with maxLen 3 measures 1 + 3 +
			// 1 = 5.
			if (len > maxLen) len = maxLen;
			return 1 + len + 1;
		}
		AppLogger.error("PROTOCOL", " getShortStringLen ");
		return len;
	}
	
	/**
	 * Reads a short string from the buffer. The string is expected to be
	 * prefixed by a 1-byte length (including the null terminator byte).
	 *
	 * @param buffer the buffer to read from
	 * @return the decoded string, or an empty string on error
	 */
	public static String readShortString(ByteBuffer buffer) {
		AppLogger.debug("PROTOCOL", "Length " + buffer.position());
		String str;
		try {
			// The length byte is unsigned, 0 to 255. A zero length returns an empty string after
			// consuming only the length byte.
			int len = buffer.get() & 0xFF;
			if (len <= 0) {
				AppLogger.error("PROTOCOL", "Length " + len);
				str = new String("");
			} else {
				byte[] bytes = new byte[len];
				// If fewer than len bytes remain, the bulk get throws without moving, so only the
				// length byte is consumed.
				buffer.get(bytes, 0, len);
				// Subtract 1 to exclude the null terminator byte
				str = new String(bytes, 0, len - 1);
			}
		} catch (BufferUnderflowException ex) {
			str = new String("");
		}
		return str;
	}
	
	/**
	 * Reads a UTF-8 string prefixed by a 2-byte length (including the null
	 * terminator byte). If the length exceeds maxLen, only the first maxLen
	 * bytes are decoded.
	 *
	 * @param buffer the buffer to read from
	 * @param maxLen the maximum number of bytes to decode
	 * @return the decoded string, or an empty string on error
	 */
	public static String readCappedShortString(ByteBuffer buffer, int maxLen) {
		AppLogger.debug("PROTOL", "Length " + buffer.position());
		String str;
		try {
			int len = buffer.getShort();
			if (len <= 0) {
				AppLogger.error("PROTOCOL", "length below 0");
				str = new String("");
			} else {
				byte[] bytes = new byte[len];
				// All len bytes are consumed even when capped, so the next field starts at the
				// right place.
				buffer.get(bytes, 0, len);

				// For example, len 10 with maxLen 4 decodes 4 bytes, while len 4 with maxLen 4
				// decodes 3, dropping the terminator. A cut inside a multi-byte character decodes
				// to a replacement character.
				if (len > maxLen) {
					str = new String(bytes, 0, maxLen, "utf-8");
				} else {
					str = new String(bytes, 0, len - 1, "utf-8");
				}
			}
		} catch (Exception ex) {
			// Catching Exception also covers an unsupported charset name, not only underflow.
			str = new String("");
		}
		return str;
	}
	
	/**
	 * Writes a string as a short string with a 1-byte length prefix.
	 * If the string is null, writes a zero length byte.
	 *
	 * @param buffer the buffer to write to
	 * @param s      the string to write
	 */
	public static void writeShortString(ByteBuffer buffer, String s) {
		if (s != null) {
			// The prefix byte holds the text bytes plus one, so the text fits only up to 254
			// bytes.
			buffer.put((byte) (s.getBytes().length + 1));  // + 1 for the null terminator
			buffer.put(s.getBytes());
			buffer.put((byte) 0);  // null terminator
		} else {
			// A lone zero byte, which readShortString returns as an empty string and
			// byteLengthOfShortString counts as 1.
			buffer.put((byte) 0);
		}
	}
	
	/**
	 * Writes a string as a short string with a 1-byte length prefix,
	 * keeping only as many whole characters as fit into maxLen bytes.
	 *
	 * @param buffer the buffer to write to
	 * @param s      the string to write
	 * @param maxLen the maximum number of bytes to write for the string
	 */
	public static void writeCappedShortString(ByteBuffer buffer, String s, int maxLen) {
		if (s != null) {
			String trimmed = "";
			int totalBytes = 0;
			for (int i = 0; i < s.length(); i++) {
				// Measures one char at a time so no character is split. With a UTF-8 default
				// charset, "aéé" and maxLen 4 keep "aé" (3 bytes).
				String ch = s.substring(i, s.offsetByCodePoints(i, 1));
				i += ch.length() - 1;
				totalBytes += ch.getBytes().length;
				if (totalBytes > maxLen) {
					// Stops at the first char that overflows; later, shorter chars are not tried.
					break;
				}
				trimmed += ch;
			}
			buffer.put((byte) (trimmed.getBytes().length + 1));  // + 1 for the null terminator
			buffer.put(trimmed.getBytes());
			buffer.put((byte) 0);  // null terminator
		} else {
			buffer.put((byte) 0);
		}
	}
	
	/**
	 * Returns the total number of bytes needed to encode the given string
	 * (2-byte length prefix + bytes + null terminator).
	 *
	 * @param s the string to measure
	 * @return the number of bytes required for encoding
	 */
	public static int byteLengthOfString(String s) {
		int len = 2;  // only the length prefix if s is null
		// For example, "ab" needs 2 + 2 + 1 = 5 bytes. Null needs 2, matching the zero short
		// written by writeString.
		if (s != null) {
			// 2-byte length + string bytes + null terminator
			len = 2 + s.getBytes().length + 1;
		} else {
			AppLogger.error("PROTOCOL", " getStringLen ");
		}
		return len;
	}
	
	/**
	 * Returns the encoded size of a string whose bytes are capped to a given
	 * maximum. The string itself may be longer than maxLen, in which case
	 * only maxLen bytes are counted.
	 *
	 * @param s      the string to measure
	 * @param maxLen the maximum number of bytes to allocate for the string
	 * @return the number of bytes required for the capped encoding
	 */
	public static int byteLengthOfCappedString(String s, int maxLen) {
		int len = 2;  // only the length prefix if null
		if (s != null) {
			len = s.getBytes().length;
			// Same byte cap as the short variant, but with a two-byte prefix.
			if (len > maxLen) len = maxLen;
			return 2 + len + 1;
		}
		AppLogger.error("PROTOCOL", " getStringLen ");
		return len;
	}
	
	/**
	 * Reads a string from the buffer. The string is expected to be prefixed
	 * by a 2-byte length (including the null terminator byte).
	 *
	 * @param buffer the buffer to read from
	 * @return the decoded string, or an empty string on error
	 */
	public static String readString(ByteBuffer buffer) {
		AppLogger.debug("PROTOCOL", "Length " + buffer.position());
		String str;
		try {
			// The prefix is a signed short. Zero or negative lengths give an empty string.
			int len = buffer.getShort();
			if (len <= 0) {
				AppLogger.error("PROTOCOL", "Length " + len);
				str = new String("");
			} else {
				byte[] bytes = new byte[len];
				buffer.get(bytes, 0, len);
				// Subtract 1 to exclude the null terminator byte
				str = new String(bytes, 0, len - 1);
			}
		} catch (BufferUnderflowException ex) {
			str = new String("");
		}
		return str;
	}
	
	/**
	 * Writes a string with a 2-byte length prefix. If the string is null,
	 * writes a zero length (2 bytes of zeros).
	 *
	 * @param buffer the buffer to write to
	 * @param s      the string to write
	 */
	public static void writeString(ByteBuffer buffer, String s) {
		if (s != null) {
			// The text fits the signed prefix only up to 32766 bytes.
			buffer.putShort((short) (s.getBytes().length + 1));  // + 1 for the null terminator
			buffer.put(s.getBytes());
			buffer.put((byte) 0);  // null terminator
		} else {
			buffer.putShort((short) 0);
		}
	}
	
	/**
	 * Writes a string with a 2-byte length prefix, keeping only as many
	 * whole characters as fit into maxLen bytes.
	 *
	 * @param buffer the buffer to write to
	 * @param s      the string to write
	 * @param maxLen the maximum number of bytes to write for the string
	 */
	public static void writeCappedString(ByteBuffer buffer, String s, int maxLen) {
		if (s != null) {
			String trimmed = "";
			int totalBytes = 0;
			// Same whole-character trimming as writeCappedShortString.
			for (int i = 0; i < s.length(); i++) {
				String ch = s.substring(i, s.offsetByCodePoints(i, 1));
				i += ch.length() - 1;
				totalBytes += ch.getBytes().length;
				if (totalBytes > maxLen) {
					break;
				}
				trimmed += ch;
			}
			buffer.putShort((short) (trimmed.getBytes().length + 1));  // + 1 for the null terminator
			buffer.put(trimmed.getBytes());
			buffer.put((byte) 0);  // null terminator
		} else {
			buffer.putShort((short) 0);
		}
	}
	
}
