/*
 * Two-method callback interface that provides an int count query and a no-argument refresh
 * notification.
 */
package com.quararex.tt.friend.baseui;

public interface PhotoLoadListener
{

    public abstract int getCount();

    public abstract void refresh();
}
