/*
 * Keeps the shared group-icon state and schedules regeneration of composed group icons on a
 * GroupIconThread. For each group it caches up to nine member ids chosen for the icon.
 * loadGroupAvatar shows an icon file from memory or disk, or shows a default image and queues
 * generation. Account, message and group events refresh the member cache and queue the affected
 * groups. init must run first: until it does, syncThread is null and every queue or update request
 * is silently dropped.
 */
package com.quararex.tt.group.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.ImageCache;
import com.quararex.tt.chat.database.GroupMessageProvider;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.newmessage.account.UserPicModule;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupAvatarManager implements GroupEventListener, EventObserver
{
    private GroupIconThread syncThread;
    private ImageCache imageCache = TTApp.getAvatarCache();

    /**
     * Group id -> members picked for the group icon, at most 9
     */
    public static final Map groupMemberCache = new HashMap();
    
    private static volatile GroupAvatarManager instance;
    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * threads that skip the synchronized block.
     */
    public static GroupAvatarManager getInstance()
    {
        if(instance == null)
        {
            synchronized (GroupAvatarManager.class)
            {
                if(instance == null)
                {
                    instance = new GroupAvatarManager();
                }
            }
        }
        return instance;
    }
    
    public static void refreshGroupCache(long groupId)
    {
        // Groups that GroupDataProvider no longer knows are ignored. An empty or null pick leaves
        // any existing cache entry in place.
        if (!GroupDataProvider.containsGroupId(groupId))
            return;
        ArrayList memberIds = pickAvatarMembers(groupId);
        if (memberIds != null && memberIds.size() > 0)
        {
            fetchUnknownUsers(memberIds);
            synchronized (groupMemberCache)
            {
                groupMemberCache.put(groupId, memberIds);
            }
        }
    }
    
    /**
     * Collects the ids that have no middle-size picture, unboxes them into a long[] and sends one
     * request for their default pictures. No request is sent when every id already has one.
     */
    public static void fetchUnknownUsers(ArrayList userIds)
    {
        List unknownUsers = new ArrayList();
        
        for (Long userId : (ArrayList<Long>) userIds)
        {
            if (!PicPathUtil.hasMiddlePic(userId.longValue()))
                unknownUsers.add(userId);
        }
        if (unknownUsers.size() > 0)
        {
            long[] uids = new long[unknownUsers.size()];
            for (int i = 0; i < uids.length; ++i)
                uids[i] = (Long)unknownUsers.get(i);
            UserPicModule.getInstance().requestUserDefPics(uids);
        }
    }
    
    /**
     * 挑选9个群成员
     * 
     * @param groupId
     * @return
     */
    public static ArrayList pickAvatarMembers(long groupId)
    {
        ArrayList members = GroupDbInterface.getDistinctMemberIds(groupId);
        // Only member lists longer than nine are trimmed. A list of nine or fewer is returned
        // unchanged, and so is null.
        if (members != null
            && (members.size() < 0
            || members.size() > 9))
        {
            ArrayList pickedMembers = new ArrayList();
            // The creator is tried first, then the current user, then recently active members,
            // then the rest in database order. Each of those passes accepts only members with a
            // middle picture. If fewer than nine are found, recent members and then all members
            // are added again without the picture check. For example, with 20 members of whom 3
            // have pictures, those 3 come first, followed by 6 more drawn from recent activity and
            // then member order.
            long gOwner = GroupDbInterface.getGroupInfo(groupId).getCreatorId();
            
            // The long id is autoboxed to Long, and contains compares with equals, so the lookup
            // matches stored Long ids by value.
            if (members.contains(gOwner) && PicPathUtil.hasMiddlePic(gOwner))
                pickedMembers.add(gOwner);
            
            long myId = MessageInterface.getSelfImid();
            if (members.contains(myId) && !pickedMembers.contains(myId) && PicPathUtil.hasMiddlePic(myId))
                pickedMembers.add(myId);
            
            ArrayList lastActiveUser = GroupMessageProvider.getLastActivityMemberIds(groupId, members);
            
            for (Long userId : (ArrayList<Long>) lastActiveUser)
            {
                if (!pickedMembers.contains(userId) && PicPathUtil.hasMiddlePic(userId))
                {
                    pickedMembers.add(userId);
                    if (pickedMembers.size() >= 9)
                        return pickedMembers;
                }
            }
            
            for (Long userId : (ArrayList<Long>) members)
            {
                if (!pickedMembers.contains(userId) && PicPathUtil.hasMiddlePic(userId))
                {
                    pickedMembers.add(userId);
                    if (pickedMembers.size() >= 9)
                        return pickedMembers;
                }
            }
            
            for (Long userId : (ArrayList<Long>) lastActiveUser)
            {
                if (!pickedMembers.contains(userId))
                {
                    pickedMembers.add(userId);
                    if (pickedMembers.size() >= 9)
                        return pickedMembers;
                }
            }
            
            for (Long userId : (ArrayList<Long>) members)
            {
                if (!pickedMembers.contains(userId))
                {
                    pickedMembers.add(userId);
                    if (pickedMembers.size() >= 9)
                        return pickedMembers;
                }
            }
            
            return pickedMembers;
        }
        
        return members;
    }

    /**
     * 加载群icon
     * 
     * @param groupId
     */
    public void loadGroupAvatar(ImageView view, final long groupId)
    {
        // The file path doubles as the memory-cache key. A decoded bitmap is cached under it, and
        // a decode failure leaves the view unchanged.
        String path = IconFileUtil.getGroupPicPath(groupId);
        if (IconFileUtil.isGroupPicExist(groupId))
        {
            Bitmap img = imageCache.getBitmapFromMemCache(path);
            if (img == null)
            {
                try
                {
                    img = BitmapFactory.decodeFile(path);
                    if (img != null)
                    {
                        imageCache.addBitmapToCache(path, img);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (img != null)
            {
                view.setImageBitmap(img);
            }
        }
        else
        {
            // When no icon file exists yet, the default image is shown right away and the icon is
            // queued for generation.
            view.setImageResource(R.drawable.default_contact_icon_multi);
            queueAvatar(groupId);
        }
    }

    /**
     * Scans every cached group while holding the cache lock and returns the ids whose picked
     * members include the user. Groups whose icon does not show this user are not returned.
     */
    public List getGroupsOfMember(long userId)
    {
        synchronized (groupMemberCache)
        {
            List groups = new ArrayList();
            for (Object _groupId : groupMemberCache.keySet())
            {
                long groupId = (Long)_groupId;
                ArrayList members = (ArrayList)groupMemberCache.get(groupId);
                if (members.contains(userId))
                    groups.add(groupId);
            }
            return groups;
        }
        
    }

    public void init()
    {
        // The order matters: icon records load from the database first, then the member cache is
        // built, then the worker thread starts. The observers are registered last, so events are
        // handled only once syncThread exists.
        GroupIconProvider.loadFromDb(TTApp.appContext);
        reloadAll();

        syncThread = new GroupIconThread();
        syncThread.start();
        // The handler is set up only after start() has been called on the thread.
        syncThread.initHandler();
        UIEventCenter.registerObserver(this);
        GroupUIObservable.registerObserver(this);
    }

    public void reloadAll()
    {
        // The lock is held across the whole rebuild, including database queries and picture
        // requests. Other cache readers wait until every group has been processed.
        synchronized (groupMemberCache)
        {
            // Clearing first means groups that no longer exist drop out of the cache.
            groupMemberCache.clear();
            ArrayList groups = GroupDataProvider.getAllGroups();
            for (GroupData group : (ArrayList<GroupData>) groups)
            {
                long groupId = group.getGroupId();
                if (!GroupDataProvider.containsGroupId(groupId))
                    continue;
                ArrayList memberIds = pickAvatarMembers(groupId);
                if (memberIds != null && memberIds.size() > 0)
                {
                    fetchUnknownUsers(memberIds);
                    groupMemberCache.put(groupId, memberIds);
                }
            }
        }    
    }

    public void queueAvatar(long groupId)
    {
        // Requests are dropped when the worker has not been started or external storage is not
        // mounted.
        if (syncThread != null && SystemUtils.isExternalStorageMounted())
            syncThread.requestRenew(groupId);
    }

    /**
     * Regenerates every known group whose picked members include the current user, using
     * cancelAndRenew.
     */
    public void updateOwnAvatars()
    {
        if (syncThread != null && SystemUtils.isExternalStorageMounted())
        {
            long myId = MessageInterface.getSelfImid();
            List groups = new ArrayList();
            List _groups = getGroupsOfMember(myId);
            for (long g : (List<Long>) _groups)
            {
                // Filter outdated groups
                boolean ok = GroupDataProvider.containsGroupId(g);
                if (ok)
                    groups.add(g);
            }

            // Every remaining group is handed over in one call, so groups dropped as outdated are
            // not regenerated.
            if (groups.size() > 0)
                syncThread.cancelAndRenew(groups);
        }
    }

    /**
     * Does the same for an arbitrary user's groups, but through requestRenewAll.
     */
    public void updateAvatarsForUser(long userId)
    {
        if (syncThread != null && SystemUtils.isExternalStorageMounted())
        {
            List groups = new ArrayList();
            List _groups = getGroupsOfMember(userId);
            for (long g : (List<Long>) _groups)
            {
                // Filter outdated groups
                boolean ok = GroupDataProvider.containsGroupId(g);
                if (ok)
                    groups.add(g);
            }
            
            if (groups.size() > 0) {
                syncThread.requestRenewAll(groups);
            }
        }
    }

    @Override
    public void onEvent(int Event, int result, Object data)
    {
        switch (Event)
        {
        case 12290:
        case 12293:
        {
            // Events 12290 and 12293 count only with result 0 and a MessageRecord whose timestamp
            // equals the current user's id.
            if (result == 0
                && data instanceof MessageRecord
                && data != null
                && ((MessageRecord)data).timestamp == MessageInterface.getSelfImid())
            {
                updateOwnAvatars();
            }
        }
            break;
        // Event 12291 with result 0 regenerates icons for every cached group that shows the user
        // named in the MessageInfo.
        case 12291:
        {
            if (result == 0
                && data instanceof MessageInfo
                && data != null)
            {
                MessageInfo msgInfo = (MessageInfo)data;
                updateAvatarsForUser(msgInfo.userId);
            }
        }
        break;
        }
    }

    @Override
    public void onGroupEvent(int eventType, int result, Object data)
    {
        switch(eventType)
        {
        // For all three group events, data must be a Bundle carrying groupId, and a missing id
        // reads as 0 and is ignored. Event 20501 acts only when result is 1.
        case 20501:
        {
            if (result == 1)
            {
                Bundle extra = (Bundle) data;
                long groupId = extra.getLong("groupId", 0);
                if (groupId > 0)
                {
                    refreshGroupCache(groupId);
                    queueAvatar(groupId);
                }
            }
        }
        break;

        // Event 20542 acts only when the bundle's status is 2.
        case 20542:
        {
            Bundle extra = (Bundle) data;
            long groupId = extra.getLong("groupId", 0);
            int status = extra.getInt("status");
            if (groupId > 0 && status == 2)
            {
                refreshGroupCache(groupId);
                queueAvatar(groupId);
            }
        }
        break;
        
        // Event 20543 acts on any result, provided the group id is positive.
        case 20543:
        {
            long groupId = ((Bundle) data).getLong("groupId", 0);
            if (groupId > 0)
            {
                refreshGroupCache(groupId);
                queueAvatar(groupId);
            }
        }
        break;
        }
    }

}
