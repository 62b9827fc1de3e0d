/*
 * Callback interface receiving a type, a command code and an untyped payload.
 */
package com.quararex.tt.listener;

public interface NotifyListener
{
	public void notify(int type, int cmd, Object objData);
}
