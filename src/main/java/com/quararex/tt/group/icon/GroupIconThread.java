/*
 * Rebuilds group avatar icons on a background looper thread. Callers queue group ids, and a
 * delayed message makes the thread turn each group's cached member uids into GroupMember records.
 * It then composes up to nine member thumbnails into one bitmap, saves it to disk and the avatar
 * cache, records the members through GroupIconProvider, and dispatches a UI event. Two static id
 * lists are shared by all instances, each guarded by its own lock. pendingIds feeds message 3001,
 * which skips groups whose icon is unchanged, and renewIds feeds message 3002, which rebuilds
 * regardless.
 */
package com.quararex.tt.group.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.ImageCache;
import com.quararex.tt.dataprovider.PhotoProvider;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.newmessage.event.UIEventCenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupIconThread extends HandlerThread implements Handler.Callback {
    private Handler handler;
    /**
     * Ids waiting for a checked renew. Entries are unique because both request methods test
     * contains before adding.
     */
    private static final List pendingIds = new ArrayList();
    /**
     * Ids for a forced renew. The list is replaced whole by each cancelAndRenew call.
     */
    private static final List renewIds = new ArrayList();

    private ImageCache imageCache = TTApp.getAvatarCache();

    public GroupIconThread() {
        super(GroupIconThread.class.getCanonicalName());
    }

    /**
     * The index is looked up with flag 2 and becomes -1 when the member has no middle picture on
     * disk. The token is then fetched for that index, so a change in either value makes needsRenew
     * see a different member.
     */
    private List buildMembers(ArrayList memberUids) {
        List members = new ArrayList();
        for (int i = 0; i < memberUids.size(); i++) {
            GroupMember member = new GroupMember();
            member.uid = (Long) memberUids.get(i);
            byte index = PhotoProvider.getIndexByFlag(member.uid, (byte) 2);
            if (!PicPathUtil.hasMiddlePic(member.uid)){
                index = -1;
            }
            member.index = index;
            member.token = PhotoProvider.getToken(member.uid, index, (byte) 2);
            members.add(member);
        }
        return members;
    }

    // The icon needs renewing unless its file exists and the stored members equal the given ones.
    private boolean needsRenew(long groupId, List members) {
        // A missing icon file forces a rebuild whatever the stored members are.
        if (!IconFileUtil.isGroupPicExist(groupId)) {
            return true;
        }
        List currentMembers = GroupIconProvider.getGroupMembers(groupId);
        if (currentMembers != null && currentMembers.size() != 0 && (members == null || currentMembers == null || currentMembers.size() == members.size())) {
            // containsAll with equal sizes ignores order: stored [A,B] against given [B,A] returns
            // false, but given [A,B,C] returns true.
            if (members != null && currentMembers != null && currentMembers.size() == members.size() && members.containsAll(currentMembers)) {
                return false;
            }
        }
        return true;
    }

    private void renewGroupIcon(long groupId, List members) {
        // Groups with no members or more than nine produce no icon and no event.
        if (members != null && members.size() != 0 && members.size() <= 9) {
            int count = members.size();
            // Every thumbnail uses the same square side, chosen by BitmapUtil from the member
            // count.
            int targetSize = BitmapUtil.getAvatarSize(count);
            Bitmap[] thumbnails = new Bitmap[count];
            for (int i = 0; i < count; i++) {
                GroupMember member = (GroupMember) members.get(i);
                try {
                    Bitmap avatar = null;
                    if (PicPathUtil.hasMiddlePic(member.uid)) {
                        String path = PicPathUtil.getMiddlePicPath(member.uid);
                        // Lookup order is memory cache, then decoding the file (which is cached on
                        // success), then the bundled default drawable.
                        avatar = imageCache.getBitmapFromMemCache(path);
                        if (avatar == null) {
                            avatar = BitmapFactory.decodeFile(path);
                            if (avatar != null) {
                                imageCache.addBitmapToCache(path, avatar);
                            }
                        }
                    }
                    if (avatar == null) {
                        avatar = BitmapFactory.decodeResource(TTApp.appContext.getResources(), R.drawable.ic_completefriend_normal);
                    }
                    thumbnails[i] = ThumbnailUtils.extractThumbnail(avatar, targetSize, targetSize);
                } catch (Exception e) {
                    Log.d("GroupIconThread", "Exception in renewGroupIcon(): " + e.getMessage());
                }
            }
            Bitmap groupAvatar = BitmapUtil.combineBitmaps(thumbnails);
            if (groupAvatar != null) {
                IconFileUtil.saveGroupBitmap(TTApp.appContext, groupAvatar, groupId);
                String groupPicPath = IconFileUtil.getGroupPicPath(groupId);
                // Removing before adding replaces any stale bitmap cached under the same path.
                TTApp.getAvatarCache().remove(groupPicPath);
                TTApp.getAvatarCache().addBitmapToCache(groupPicPath, groupAvatar);
                // Storing the members afterwards lets the next 3001 check find this group
                // unchanged.
                GroupIconProvider.saveGroup(TTApp.appContext, groupId, members);
                UIEventCenter.dispatchEvent(12296, 0, null);
            }
        }
    }

    /**
     * Must run after start(); until it does, handler is null and requests only queue ids without
     * scheduling anything.
     */
    public void initHandler() {
        if (handler == null) {
            handler = new Handler(getLooper(), this);
        }
    }

    public void requestRenew(long groupId) {
        synchronized (pendingIds) {
            if (!pendingIds.contains(groupId)) {
                pendingIds.add(groupId);
            }
        }
        // Debounces requests: while a 3001 message is already queued, new ids just join pendingIds
        // and are handled when that message fires about 500 ms after the first request.
        if (handler != null && !handler.hasMessages(3001)) {
            handler.sendEmptyMessageDelayed(3001, 500L);
        }
    }

    /**
     * Works like requestRenew but with a 2000 ms delay, so a batch of ids is gathered before any
     * work starts.
     */
    public void requestRenewAll(List groupIds) {
        synchronized (pendingIds) {
            Iterator iter = groupIds.iterator();
            while (iter.hasNext()) {
                long groupId = (Long) iter.next();
                if (!pendingIds.contains(groupId)) {
                    pendingIds.add(groupId);
                }
            }
        }
        if (handler != null && !handler.hasMessages(3001)) {
            handler.sendEmptyMessageDelayed(3001, 2000L);
        }
    }

    /**
     * Pulls these ids out of the checked queue so they are not handled twice, then hands them to
     * message 3002, which rebuilds without the needsRenew check.
     */
    public void cancelAndRenew(List groupIds) {
        synchronized (pendingIds) {
            Iterator iter = groupIds.iterator();
            while (iter.hasNext()) {
                long groupId = (Long) iter.next();
                if (pendingIds.contains(groupId)) {
                    pendingIds.remove(Long.valueOf(groupId));
                }
            }
        }
        synchronized (renewIds) {
            renewIds.clear();
            renewIds.addAll(groupIds);
        }
        if (handler != null) {
            // Unlike the other requests, this posts a message on every call, even when one is
            // already queued.
            handler.sendEmptyMessageDelayed(3002, 500L);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 3001:
                List groupIds = new ArrayList();
                // The ids are copied and the list cleared under the lock, so the slow bitmap work
                // below runs without blocking requesters. When the list is empty, this break
                // leaves the switch.
                synchronized (pendingIds) {
                    if (pendingIds == null || pendingIds.size() <= 0) {
                        break;
                    }
                    groupIds.addAll(pendingIds);
                    pendingIds.clear();
                }
                for (Iterator iter = groupIds.iterator(); iter.hasNext();) {
                    long groupId = (Long) iter.next();
                    try {
                        // The member cache is filled on demand before it is read.
                        if (!GroupAvatarManager.groupMemberCache.containsKey(groupId)) {
                            GroupAvatarManager.refreshGroupCache(groupId);
                        }
                        ArrayList memberUids = (ArrayList)GroupAvatarManager.groupMemberCache.get(groupId);
                        // Groups with no known members are skipped.
                        if (memberUids == null || memberUids.size() == 0) {
                            continue;
                        }
                        List members = buildMembers(memberUids);
                        if (members != null && members.size() != 0) {
                            if (needsRenew(groupId, members)) {
                                renewGroupIcon(groupId, members);
                            }
                            continue;
                        }
                    } catch (Exception e1) {
                        Log.d("GroupIconThread", "Exception in handleMessage(): " + e1.getMessage());
                        continue;
                    }
                    break;
                }
                break;
            case 3002:
                List forcedIds = new ArrayList();
                synchronized (renewIds) {
                    // renewIds is copied but not cleared, so each 3002 message processes whatever
                    // list the last cancelAndRenew call set.
                    forcedIds.addAll(renewIds);
                }
                for (Iterator iter = forcedIds.iterator(); iter.hasNext();) {
                    long groupId = (Long) iter.next();
                    try {
                        if (!GroupAvatarManager.groupMemberCache.containsKey(groupId)) {
                            GroupAvatarManager.refreshGroupCache(groupId);
                        }
                        ArrayList memberUids = (ArrayList)GroupAvatarManager.groupMemberCache.get(groupId);
                        if (memberUids == null || memberUids.size() == 0) {
                            continue;
                        }
                        List members = buildMembers(memberUids);
                        if (members != null && members.size() != 0) {
                            renewGroupIcon(groupId, members);
                            continue;
                        }
                    } catch (Exception e) {
                        Log.d("GroupIconThread", "Exception in handleMessage(): " + e.getMessage());
                        continue;
                    }
                    break;
                }
                break;
        }
        // Returning true marks every message as handled by this callback.
        return true;
    }
}
