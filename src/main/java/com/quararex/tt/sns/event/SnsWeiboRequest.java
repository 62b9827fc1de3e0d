/*
 * Static builders for requests on post lists, post details, post operations and deletion. Each
 * packs its arguments into a Bundle under fixed keys and dispatches it through UIEventCenter with
 * event argument 0. Receivers therefore tell the requests apart only by event id.
 */
package com.quararex.tt.sns.event;

import android.os.Bundle;

import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.sns.module.SnsListPage;

import java.util.ArrayList;

public class SnsWeiboRequest {
    /**
     * Asks for nCount entries starting at nIndex, to be placed in the given list. The start id is
     * stored as an int.
     */
    public static void requestPagedList(ArrayList list, int nStartWeiboId, int nListCount) {
        Bundle params = new Bundle();
        params.putSerializable("list", list);
        params.putInt("nIndex", nStartWeiboId);
        params.putInt("nCount", nListCount);
        UIEventCenter.dispatchEvent(16641, 0, params);
    }
    
    /**
     * Uses the same "list" key as the paged request but sends a "type" instead of an index and
     * count.
     */
    public static void requestTypedList(ArrayList list, int type) {
        Bundle params = new Bundle();
        params.putSerializable("list", list);
        params.putInt("type", type);
        UIEventCenter.dispatchEvent(16643, 0, params);
    }
    /**
     * Like requestPagedList, but it sends an SnsListPage instead of a plain list and adds the user
     * id as a long under "uId".
     */
    public static void requestWeiboListPage(SnsListPage listPage, long userId, int nStartWeiboId, int nListCount) {
        Bundle params = new Bundle();
        params.putSerializable("list", listPage);
        params.putLong("uId", userId);
        params.putInt("nIndex", nStartWeiboId);
        params.putInt("nCount", nListCount);
        UIEventCenter.dispatchEvent(16642, 0, params);
    }
    public static void requestWeiboDetail(long userId, String strWeiboId) {
        Bundle params = new Bundle();
        params.putLong("uId", userId);
        params.putString("strWeiboId", strWeiboId);
        UIEventCenter.dispatchEvent(16646, 0, params);
    }
    
    /**
     * Uses the same user and post keys as requestWeiboDetail and adds a list under "list".
     */
    public static void requestWeiboDetailList(long userId, String strWeiboId, ArrayList list) {
        Bundle params = new Bundle();
        params.putLong("uId", userId);
        params.putString("strWeiboId", strWeiboId);
        params.putSerializable("list", list);
        UIEventCenter.dispatchEvent(16647, 0, params);
    }
    
    /**
     * The keys here are "stContent" and "stWeiboId", not the "strWeiboId" used by the other
     * methods, so a receiver must read these exact names.
     */
    public static void sendWeiboOperation(String strContent, String strWeiboId, int nOptType) {
        Bundle params = new Bundle();
        params.putString("stContent", strContent);
        params.putString("stWeiboId", strWeiboId);
        params.putInt("nOptType", nOptType);
        UIEventCenter.dispatchEvent(16644, 0, params);
    }
    
    /**
     * Uses the same keys as requestWeiboDetail; only the event id, 16648, differs.
     */
    public static void requestWeiboDelete(long userId, String strWeiboId) {
        Bundle params = new Bundle();
        params.putLong("uId", userId);
        params.putString("strWeiboId", strWeiboId);
        UIEventCenter.dispatchEvent(16648, 0, params);
    }
}
