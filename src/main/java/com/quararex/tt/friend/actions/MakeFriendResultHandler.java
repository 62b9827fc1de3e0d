/*
 * Routes the result of a make-friend operation by errorCode. Codes 2 and 6 collect every result's
 * sndaId and load those users' info with a FriendStatusBatchHandler or a FriendListSyncHandler
 * callback. Code 5 does the same for exactly one result with a FriendRemarkHandler. Codes 3, 4 and
 * any other value post event 28695 to FriendDataNotifier, with arg 3 and the extra, arg 4 and the
 * boxed request code, or arg 1 and null. The method is static synchronized, so concurrent calls
 * run one at a time.
 */
package com.quararex.tt.friend.actions;

import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.protocol.FriendOperationExtra;
import com.quararex.tt.friend.protocol.FriendOperationItem;
import com.quararex.tt.makefriend.task.FriendListSyncHandler;
import com.quararex.tt.makefriend.task.FriendRemarkHandler;
import com.quararex.tt.makefriend.task.FriendStatusBatchHandler;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.util.AppLogger;

public class MakeFriendResultHandler
{

    public MakeFriendResultHandler()
    {
    }

    public static synchronized void handleResult(int errorCode, FriendOperationItem result[], FriendOperationExtra opExtra, int requestCode)
    {
        // In the 2, 5, 3 and 6 branches, a null or ill-sized payload is only logged and no
        // notification is posted, so observers hear nothing in those cases.
        if(errorCode == 2)
        {
            AppLogger.debug("FriendMakeFriendUtil", "success");
            if(result != null)
            {
                AppLogger.debug("FriendMakeFriendUtil", (new StringBuilder("success and friendinfo size = ")).append(result.length).toString());
                // Ids are copied in result order. For example, results with sndaIds 11 and 42 give
                // {11, 42}. An empty result array still triggers a load with zero ids.
                long sndaIds[] = new long[result.length];
                for(int i = 0; i < result.length; i++)
                {
                    sndaIds[i] = result[i].sndaId;
                    AppLogger.debug("FriendMakeFriendUtil", (new StringBuilder(" friend sndaId ")).append(sndaIds[i]).toString());
                }

                UserInfoInterface.loadUserInfosWithCallback(sndaIds, new FriendStatusBatchHandler());
            } else
            {
                AppLogger.debug("FriendMakeFriendUtil", "success but friendinfo is null");
            }
        } else
        if(errorCode == 5)
        {
            AppLogger.debug("FriendMakeFriendUtil", "past");
            // Any count other than exactly one, zero or two for example, falls to the log-only
            // branch.
            if(result != null && result.length == 1)
            {
                AppLogger.debug("FriendMakeFriendUtil", (new StringBuilder(" pass friend sndaId ")).append(result[0].sndaId).toString());
                UserInfoInterface.loadUserInfosWithCallback(new long[] {
                    result[0].sndaId
                }, new FriendRemarkHandler());
            } else
            {
                AppLogger.debug("FriendMakeFriendUtil", "success but friendinfo is null");
            }
        } else
        if(errorCode == 3)
        {
            AppLogger.debug("FriendMakeFriendUtil", "bianqian");
            // A null extra means nothing is posted for this code.
            if(opExtra != null)
            {
                AppLogger.debug("FriendMakeFriendUtil", "bianqian and bianqian not null");
                FriendDataNotifier.notifyObservers(28695, 3, opExtra);
            } else
            {
                AppLogger.debug("FriendMakeFriendUtil", "bianqian and bianqian is null");
            }
        } else
        if(errorCode == 4)
        {
            AppLogger.debug("FriendMakeFriendUtil", "get props");
            // The request code is boxed so it can travel as the notification's object argument.
            FriendDataNotifier.notifyObservers(28695, 4, Integer.valueOf(requestCode));
        } else
        if(errorCode == 6)
        {
            AppLogger.debug("FriendMakeFriendUtil", "send msg");
            if(result != null)
            {
                AppLogger.debug("FriendMakeFriendUtil", (new StringBuilder("success and friendinfo size = ")).append(result.length).toString());
                // Collects ids the same way as code 2, but uses a different callback, and a null
                // result is logged at error level instead of debug.
                long sndaIds[] = new long[result.length];
                for(int i = 0; i < result.length; i++)
                {
                    sndaIds[i] = result[i].sndaId;
                    AppLogger.debug("FriendMakeFriendUtil", (new StringBuilder(" friend sndaId ")).append(sndaIds[i]).toString());
                }

                UserInfoInterface.loadUserInfosWithCallback(sndaIds, new FriendListSyncHandler());
            } else
            {
                AppLogger.error("FriendMakeFriendUtil", "success but friendinfo is null");
            }
        } else
        {
            // Every other code, including 0, 1 and negative values, is treated as failure.
            AppLogger.debug("FriendMakeFriendUtil", "fail");
            FriendDataNotifier.notifyObservers(28695, 1, null);
        }
    }
}
