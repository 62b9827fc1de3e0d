/*
 * Keeps pending favorite additions and removals as two sets of FavorItem, persists each set to
 * ConfigStore as text after every change, and sends them to the server through SnsApi when
 * flushFavorAdds or flushFavorDels runs. addFavor and delFavor move an item into one set and out
 * of the other, so a later call cancels the opposite pending action, and isAddFavor and isDelFavor
 * answer from those sets. reloadFavors rebuilds both sets from the stored text. Each set is locked
 * on itself whenever it is read or changed.
 */
package com.quararex.tt.sns.module;

import android.os.Bundle;

import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.util.AppLogger;

import java.util.HashSet;
import java.util.Iterator;

public class SnsFavorModule
    implements EventObserver
{

    /**
     * Registered so onEvent receives event type 6 results.
     */
    private SnsFavorModule()
    {
        favorAddSet = new HashSet();
        favorDelSet = new HashSet();
        UIEventCenter.registerObserver(this);
    }

    /**
     * Double-checked lazy creation; because instance is volatile, a thread that sees it non-null
     * also sees a fully constructed object.
     */
    public static SnsFavorModule getInstance()
    {
        if(instance == null)
            synchronized(com.quararex.tt.sns.module.SnsFavorModule.class)
            {
                if(instance == null)
                    instance = new SnsFavorModule();
            }
        return instance;
    }

    /**
     * Joins items with '|', each in FavorItem.toString form 'uId,weiboId'; null items are skipped
     * and an empty set gives an empty string. Example: items (12,a) and (34,b) give '12,a|34,b',
     * in the set's iteration order.
     */
    private String serializeSet(HashSet set)
    {
        Iterator iterator;
        String strList;
        boolean isFirst;
        strList = "";
        isFirst = true;
        iterator = set.iterator();

        while(iterator.hasNext())
        {
            FavorItem item = (FavorItem)iterator.next();
            if(item != null)
            {
                if(isFirst)
                    isFirst = false;
                else
                    strList = (new StringBuilder(String.valueOf(strList))).append("|").toString();
                strList = (new StringBuilder(String.valueOf(strList))).append(item.toString()).toString();
            }
        }

        return strList;
    }

    private HashSet deserializeSet(String strList)
    {
        HashSet set = new HashSet();
        if(strList != null && strList.length() != 0)
        {
            // split takes a regular expression, so the bar must be escaped; an unescaped '|' would
            // split between every character.
            String strArray[] = strList.split("\\|");
            if(strArray != null && strArray.length != 0)
            {
                String parts[];
                int count = (parts = strArray).length;
                for(int i = 0; i < count; i++)
                {
                    String strItem = parts[i];
                    if(strItem != null && strItem.length() != 0)
                    {
                        FavorItem item = parseItem(strItem);
                        if(item != null)
                            set.add(item);
                    }
                }

            }
        }
        return set;
    }

    /**
     * Returns null unless the text has exactly two comma-separated fields, a parsable non-zero uId
     * and a non-empty weiboId. Examples: '12,abc' gives an item; '0,abc', 'x,abc', '12,a,b' and
     * '12,' (split drops the trailing empty field) give null. A number format error is swallowed
     * and yields null.
     */
    public FavorItem parseItem(String strItem)
    {
        FavorItem item = null;
        try
        {
            String strArray[] = strItem.split(",");
            if(strArray != null && strArray.length == 2)
            {
                long uId = Long.valueOf(strArray[0]);
                String strWeiboId = strArray[1];
                if(uId != 0L && strWeiboId != null && strWeiboId.length() != 0)
                {
                    item = new FavorItem(this);
                    item.uId = uId;
                    item.weiboId = strWeiboId;
                }
            }
        }
        catch(Exception e) { }
        return item;
    }

    /**
     * A pending add cancels any pending delete of the same item, and both sets are written to
     * ConfigStore before SnsFacade.sendLoadMore(0L) is called.
     */
    public synchronized void addFavor(long uId, String strWeiboId)
    {
        AppLogger.debug("SnsFavorModule", (new StringBuilder("favorAdd uId = ")).append(uId).append(" strWeiboId = ").append(strWeiboId).toString());
        FavorItem favorItem = new FavorItem(this);
        favorItem.uId = uId;
        favorItem.weiboId = strWeiboId;
        synchronized(favorAddSet)
        {
            favorAddSet.add(favorItem);
            ConfigStore.setFavorAddList(serializeSet(favorAddSet));
        }
        synchronized(favorDelSet)
        {
            favorDelSet.remove(favorItem);
            ConfigStore.setFavorDelList(serializeSet(favorDelSet));
        }
        SnsFacade.sendLoadMore(0L);
    }

    /**
     * Refills both sets in place from the stored strings.
     */
    public void reloadFavors()
    {
        String strList;
        synchronized(favorAddSet)
        {
            strList = ConfigStore.getFavorAddList();
            // Clearing and refilling keeps the same set objects, so the locks taken on them
            // elsewhere still guard the current contents.
            favorAddSet.clear();
            favorAddSet.addAll(deserializeSet(strList));
        }
        synchronized(favorDelSet)
        {
            strList = ConfigStore.getFavorDelList();
            favorDelSet.clear();
            favorDelSet.addAll(deserializeSet(strList));
        }
    }

    /**
     * Mirror of addFavor: a pending delete cancels any pending add of the same item, both sets are
     * persisted, and SnsFacade.sendLoadMore(0L) is called.
     */
    public synchronized void delFavor(long uId, String strWeiboId)
    {
        AppLogger.debug("SnsFavorModule", (new StringBuilder("favorDel uId = ")).append(uId).append(" strWeiboId = ").append(strWeiboId).toString());
        FavorItem favorItem = new FavorItem(this);
        favorItem.uId = uId;
        favorItem.weiboId = strWeiboId;
        synchronized(favorAddSet)
        {
            favorAddSet.remove(favorItem);
            ConfigStore.setFavorAddList(serializeSet(favorAddSet));
        }
        synchronized(favorDelSet)
        {
            favorDelSet.add(favorItem);
            ConfigStore.setFavorDelList(serializeSet(favorDelSet));
        }
        SnsFacade.sendLoadMore(0L);
    }

    /**
     * Runs only when logged in and getThirdToken(1) is non-zero. It works on a copy, so the network
     * calls run outside the lock and concurrent addFavor or delFavor calls do not disturb the
     * iteration. A parsed result removes and persists the item. A failure keeps the item and
     * requests another pass, once per failed item.
     */
    public void flushFavorAdds()
    {
        if(MessageInterface.isFriLoggedIn())
            if(MessageInterface.getThirdToken(1) == 0L)
            {
                return;
            } else
            {
                HashSet activeAddSet = new HashSet();
                synchronized(favorAddSet)
                {
                    activeAddSet.addAll(favorAddSet);
                }
                Iterator iterator = activeAddSet.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    FavorItem item = (FavorItem)iterator.next();
                    AppLogger.debug("SnsFavorModule", (new StringBuilder("doFavorAdd uId = ")).append(item.uId).append(" strWeiboId = ").append(item.weiboId).toString());
                    if(SnsJsonParser.parseResult(SnsApi.getInstance().addFavor(item.uId, item.weiboId)) != null)
                    {
                        synchronized(favorAddSet)
                        {
                            favorAddSet.remove(item);
                            ConfigStore.setFavorAddList(serializeSet(favorAddSet));
                        }
                    } else
                    {
                        AppLogger.error("SnsFavorModule", "doFavorAdd error");
                        SnsFacade.sendLoadMore(10000L);
                    }
                } while(true);
            }
    }

    /**
     * Checks the add set by value, so a fresh FavorItem with the same owner, uId and weiboId
     * matches a stored one.
     */
    public boolean isAddFavor(long uId, String strWeiboId)
    {
        AppLogger.debug("SnsFavorModule", (new StringBuilder("isAddFavor uId = ")).append(uId).append(" strWeiboId = ").append(strWeiboId).toString());
        FavorItem favorItem = new FavorItem(this);
        favorItem.uId = uId;
        favorItem.weiboId = strWeiboId;
        synchronized(favorAddSet)
        {
            AppLogger.debug("SnsFavorModule", (new StringBuilder("m_addFavorList size = ")).append(favorAddSet.size()).toString());
            return favorAddSet.contains(favorItem);
        }
    }

    /**
     * Same flow as flushFavorAdds for the delete set, using SnsApi.deleteFavor; a failed item
     * stays queued and calls SnsFacade.sendLoadMore(10000L), once per failed item.
     */
    public void flushFavorDels()
    {
        if(MessageInterface.isFriLoggedIn())
            if(MessageInterface.getThirdToken(1) == 0L)
            {
                return;
            } else
            {
                HashSet activeDelSet = new HashSet();
                synchronized(favorDelSet)
                {
                    activeDelSet.addAll(favorDelSet);
                }
                Iterator iterator = activeDelSet.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    FavorItem item = (FavorItem)iterator.next();
                    AppLogger.debug("SnsFavorModule", (new StringBuilder("doFavorDel uId = ")).append(item.uId).append(" strWeiboId = ").append(item.weiboId).toString());
                    if(SnsJsonParser.parseResult(SnsApi.getInstance().deleteFavor(item.uId, item.weiboId)) != null)
                    {
                        synchronized(favorDelSet)
                        {
                            favorDelSet.remove(item);
                            ConfigStore.setFavorDelList(serializeSet(favorDelSet));
                        }
                    } else
                    {
                        AppLogger.error("SnsFavorModule", "doFavorDel error");
                        SnsFacade.sendLoadMore(10000L);
                    }
                } while(true);
            }
    }

    /**
     * Same value check as isAddFavor, against the delete set.
     */
    public boolean isDelFavor(long uId, String strWeiboId)
    {
        FavorItem favorItem = new FavorItem(this);
        favorItem.uId = uId;
        favorItem.weiboId = strWeiboId;
        synchronized(favorDelSet)
        {
            return favorDelSet.contains(favorItem);
        }
    }

    /**
     * Acts only on notify type 6 with event 1 and an nResult of 1 in the Bundle, by calling
     * SnsFacade.sendLoadMore(10000L).
     */
    @Override
    public void onEvent(int nNotifyType, int nEvent, Object obj)
    {
        switch(nNotifyType)
        {
        default:
            break;

        case 6:
            if(nEvent == 1)
            {
                Bundle bundle = (Bundle)obj;
                int result = bundle.getInt("nResult", 0);
                if(result == 1)
                    SnsFacade.sendLoadMore(10000L);
            }
            break;
        }
    }

    /**
     * Pending additions not yet confirmed by SnsApi.addFavor; it also serves as the lock for its
     * own reads and writes.
     */
    HashSet favorAddSet;
    /**
     * Pending removals not yet confirmed by SnsApi.deleteFavor, locked on itself in the same way.
     */
    HashSet favorDelSet;
    private static volatile SnsFavorModule instance = null;
}
