/*
 * SnsTimelineAdapter calls this each time it binds the last feed item.
 */
package com.quararex.tt.sns.adapter;

public interface OnLastItemShownListener2 {

	public void onLastItemShown();

}
