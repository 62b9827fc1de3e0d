/*
 * Forwards a props notification to FriendDataNotifier observers as event 28725, passing the
 * message type as the argument.
 */
package com.quararex.tt.friend.actions;

import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.protocol.PropsNotifyMsg;

public class PropsEventHelper
{

	public static void sendPropsNotify(PropsNotifyMsg propsNotifyMsg)
	{
		FriendDataNotifier.notifyObservers(28725, propsNotifyMsg.type, null);
	}

}
