package com.quararex.tt.dataprovider;

/**
 * Payload of event 12293: the contact, by IM id, whose details changed.
 */
public class ContactEvent {
	private long imId;

	public ContactEvent(long imId) {
		this.imId = imId;
	}

	public long getImId() {
		return imId;
	}
}
