package com.quararex.tt.friendmsg.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A process-wide counter; each call returns the next value.
 */
public class IdGenerator {

	private static final AtomicInteger counter = new AtomicInteger();

	public static int next() {
		return counter.incrementAndGet();
	}
}
