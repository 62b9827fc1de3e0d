package com.renvanex.sdk.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

/**
 * This class implements a stream filter for reading compressed data in the
 * GZIP file format. The gzip member could have several parts.
 */
public class MultiMemberGZIPInputStream extends GZIPInputStream {

	/**
	 * Once set, every later read returns -1 without touching the underlying stream.
	 */
	private boolean eos;
    private MultiMemberGZIPInputStream child, parent;
    private int size = -1; // default size
    
    private MultiMemberGZIPInputStream(MultiMemberGZIPInputStream parent)
        throws IOException {
    	
        super(parent.in);
        // Children always attach to the root, so root.child is the latest member's stream and the
        // root's reads go straight to it.
        this.parent = parent.parent != null ? parent.parent : parent;
        this.parent.child = this;
    }
    
    private MultiMemberGZIPInputStream(MultiMemberGZIPInputStream parent, int size)
    	throws IOException {
    	
        super(parent.in, size);
        this.size = size;
        this.parent = parent.parent != null ? parent.parent : parent;
        this.parent.child = this;
    }

	/**
	 * Creates a new input stream with a default buffer size.
	 *
	 * @param in the input stream
	 * @exception IOException if an I/O error occurs.
	 */
	public MultiMemberGZIPInputStream(InputStream in) throws IOException {
		// The pushback capacity must hold every byte unread after a member ends, so it is kept
		// larger than the inflater's input buffer.
		super(new PushbackInputStream(in, 65536));
	}
	
	/**
	 * Creates a new input stream with the specified buffer size.
	 *
	 * @param in the input stream
	 * @param size	 the input buffer size
	 *	   
	 * @exception IOException if an I/O error occurs.
	 * @exception IllegalArgumentException if size is <= 0
	 */
	public MultiMemberGZIPInputStream(InputStream in, int size) throws IOException {
		super(new PushbackInputStream(in, size), size);
		this.size = size;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.zip.GZIPInputStream#read(byte[], int, int)
	 */
	@Override
	public int read(byte[] buf, int off, int len) throws IOException {

		int ret;

		if (eos) {
			ret = -1;
		} else if (child != null) {
			ret = child.read(buf, off, len);
		} else {
			ret = super.read(buf, off, len);
			if (ret == -1) {
				// Each GZIP member ends with an 8-byte trailer (CRC32 and size). Bytes left past
				// it start the next member. For example, 20 remaining means 12 are pushed back.
				int remaining = inf.getRemaining() - 8;
				if (remaining > 0) {
					((PushbackInputStream) in).unread(this.buf, this.len
							- remaining, remaining);
				} else {
					// The buffer held only the trailer, so one byte is peeked to tell a true end
					// of input from a following member.
					byte[] b = new byte[1];
					if (in.read(b, 0, 1) == -1) {
						eos = true;
						return -1;
					}
					((PushbackInputStream) in).unread(b, 0, 1);
				}
				// The new member reads from the same pushback stream, so it sees the bytes just
				// pushed back.
				MultiMemberGZIPInputStream child = (size == -1) ? new MultiMemberGZIPInputStream(
						this) : new MultiMemberGZIPInputStream(this, size);

				ret = child.read(buf, off, len);
			}
		}

		return ret;
	}
}
