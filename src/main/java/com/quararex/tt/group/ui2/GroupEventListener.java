/*
 * Callback that GroupUIObservable calls with an event code, a sub-code and an optional payload.
 */
package com.quararex.tt.group.ui2;

public interface GroupEventListener {

	void onGroupEvent(int eventType, int eventSubType, Object data);

}
