package com.quararex.tt.dataprovider;

/**
 * Payload of event 12289: the IM user whose details changed.
 */
public class ImUserEvent {
	public long imId;

	public ImUserEvent(long imId) {
		this.imId = imId;
	}
}
