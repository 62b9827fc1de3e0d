/*
 * Turns block, unblock, hide and show requests into HandlerMsgDispatcher messages 8256 to 8259,
 * each carrying the given ArrayList under the key "list". The single-id helpers wrap one id in a
 * fresh list and call the matching list sender. Reads and reloads go instead to the
 * SnsPermissionModule singleton, so isBlocked and isHidden read that module's lists rather than
 * anything these senders hold.
 */
package com.quararex.tt.sns.facade;

import android.os.Bundle;

import com.quararex.tt.newmessage.account.HandlerMsgDispatcher;
import com.quararex.tt.sns.module.SnsPermissionModule;

import java.util.ArrayList;

public class ShieldListFacade {
    /**
     * The raw ArrayList is stored as given, so its elements must be serializable; the single-id
     * helpers fill it with Long values.
     */
    public static void sendBlockList(ArrayList ids)
    {
        Bundle data = new Bundle();
        data.putSerializable("list", ids);
        HandlerMsgDispatcher.send(8256, data);
    }
    
    public static void sendUnblockList(ArrayList ids)
    {
        Bundle data = new Bundle();
        data.putSerializable("list", ids);
        HandlerMsgDispatcher.send(8257, data);
    }
    
    public static void sendHideList(ArrayList ids)
    {
        Bundle data = new Bundle();
        data.putSerializable("list", ids);
        HandlerMsgDispatcher.send(8258, data);
    }
    
    public static void sendShowList(ArrayList ids)
    {
        Bundle data = new Bundle();
        data.putSerializable("list", ids);
        HandlerMsgDispatcher.send(8259, data);
    }
    
    /**
     * For example blockUser(42) sends message 8256 with a one-element list holding Long 42.
     */
    public static void blockUser(long id)
    {
        ArrayList ids = new ArrayList();
        ids.add(Long.valueOf(id));
        sendBlockList(ids);
    }
    
    public static void unblockUser(long id)
    {
        ArrayList ids = new ArrayList();
        ids.add(Long.valueOf(id));
        sendUnblockList(ids);
    }
    
    public static void hideUser(long id)
    {
        ArrayList ids = new ArrayList();
        ids.add(Long.valueOf(id));
        sendHideList(ids);
    }
    
    public static void showUser(long id)
    {
        ArrayList ids = new ArrayList();
        ids.add(Long.valueOf(id));
        sendShowList(ids);
    }
    
    public static boolean isBlocked(long id) {
        return SnsPermissionModule.getInstance().isInBlackList(id);
    }
    
    public static boolean isHidden(long id) {
        return SnsPermissionModule.getInstance().isInNoSeeList(id);
    }
    
    /**
     * SnsFacade.syncAll calls this only after messaging is ready and getThirdToken(1) is nonzero.
     */
    public static void loadBlockList() {
        SnsPermissionModule.getInstance().refreshBlackList();
    }
    
    public static void reloadHideList() {
        SnsPermissionModule.getInstance().refreshNoSeeList();
    }
}
