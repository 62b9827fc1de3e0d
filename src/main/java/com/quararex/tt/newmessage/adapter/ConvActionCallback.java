package com.quararex.tt.newmessage.adapter;

/**
 * Actions inside a conversation row.
 */
public interface ConvActionCallback {
	/** The batch selection changed; selected tells the new state of convId. */
	void onSelectionChanged(long convId, boolean selected);
}
