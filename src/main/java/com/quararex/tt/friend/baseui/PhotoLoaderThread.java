/*
 * Background HandlerThread that works out picture paths for user ids taken from its PhotoLoader.
 * requestLoading posts message 0 to a handler on this thread's looper. handleMessage then gathers
 * the ids and sets a local large or middle picture path where one exists. It gives the remaining
 * ids a null path, asks UserInfoInterface for the ones not yet requested, and finally sends
 * message 2 to the loader's mainHandler. The thread must be started before requestLoading, because
 * getLooper returns null for a thread that is not alive.
 */
package com.quararex.tt.friend.baseui;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quararex.tt.baseui.Lists;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;

class PhotoLoaderThread extends HandlerThread implements android.os.Handler.Callback
{

    public PhotoLoaderThread(PhotoLoader photoloader, ContentResolver contentresolver)
    {
        super(PhotoLoaderThread.class.getCanonicalName());
        loadedIds = Lists.newArrayList();
        dbIds = Lists.newArrayList();
        newIds = Lists.newArrayList();
        manager = photoloader;
    }

    private void loadPhotosFromDatabase()
    {
        AppLogger.debug(manager.logTag, "loadPhotosFromDatabase");
        // The ids for this pass are read from loadedIds after this call.
        PhotoLoader.obtainPhotoIdsToLoad(manager, loadedIds, dbIds);
        newIds.clear();
        // With no ids, the pass sets no paths and sends no request, though handleMessage still
        // sends message 2.
        if(loadedIds.size() != 0)
        {
            for(Iterator iterator = loadedIds.iterator(); iterator.hasNext();)
            {
                Long id = (Long)iterator.next();
                // A large picture is tried only when useLargePhoto is set, and a middle picture is
                // tried after that. An id resolved either way is removed from loadedIds. An
                // unresolved id joins newIds only once, because requestedIds keeps it across
                // passes.
                if(manager.useLargePhoto && PicPathUtil.hasLargerPic(id))
                {
                    PhotoLoader.setPhotoPath(manager, id, PicPathUtil.getLargerPicPath(id.longValue()));
                    iterator.remove();
                } else
                if(PicPathUtil.hasMiddlePic(id))
                {
                    PhotoLoader.setPhotoPath(manager, id, PicPathUtil.getMiddlePicPath(id.longValue()));
                    iterator.remove();
                } else
                if(!manager.requestedIds.contains(id))
                {
                    manager.requestedIds.add(id);
                    newIds.add(id);
                }
            }

            // ids left here have no local picture yet
            int count = loadedIds.size();
            // For example, three ids where one has a middle picture leaves two ids that get a null
            // path here.
            for(int j = 0; j < count; j++)
                PhotoLoader.setPhotoPath(manager, (Long)loadedIds.get(j), null);

            // Only newIds are requested, so an id already in requestedIds gets a null path but no
            // second request. An empty array is still sent when every id was requested before.
            long ids[] = new long[newIds.size()];
            for(int k = 0; k < ids.length; k++)
                ids[k] = ((Long)newIds.get(k)).longValue();

            // useLargePhoto is passed straight through as the boolean argument.
            if(manager.useLargePhoto)
                UserInfoInterface.requestUserListHD(ids, true);
            else
                UserInfoInterface.requestUserListHD(ids, false);
        }
    }

    public void requestLoading()
    {
        AppLogger.debug(manager.logTag, "requestLoading");
        // The handler is created on the first call and reused afterwards. It is bound to this
        // thread's looper, so handleMessage runs on this thread, not the caller's.
        if(handler == null)
            handler = new Handler(getLooper(), this);
        handler.sendEmptyMessage(0);
    }

    public boolean handleMessage(Message message)
    {
        AppLogger.debug(manager.logTag, "mLoaderThreadHandler handleMessage");
        loadPhotosFromDatabase();
        // Message 2 is sent only after every path of this pass has been set.
        manager.mainHandler.sendEmptyMessage(2);
        return true;
    }

    /**
     * These lists are reused across passes instead of being reallocated. newIds is cleared at the
     * start of each pass.
     */
    private final ArrayList loadedIds;
    private final ArrayList dbIds;
    private final ArrayList newIds;
    final PhotoLoader manager;
    private Handler handler;
}
