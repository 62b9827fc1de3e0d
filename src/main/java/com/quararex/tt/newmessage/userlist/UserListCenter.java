/*
 * Process-wide holder of the friend, black and public list managers. Each field is non-null while
 * that list's sync run is held. Each init method starts a run only when logged in and only if no
 * run is already held. The listeners null the field when the run ends, which lets the next init
 * start again. The friend listener starts the public list once the friend list is done or found
 * current.
 */
package com.quararex.tt.newmessage.userlist;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.util.AppLogger;

public class UserListCenter {

    public BaseUserListManager friendManager;
    
    public BaseUserListManager blackManager;

    public BaseUserListManager publicManager;

    /**
     * volatile lets the double-checked creation in getInstance hand a fully built instance to
     * other threads.
     */
    private volatile static UserListCenter instance;

    public static UserListCenter getInstance() {
        if (instance == null) {
            synchronized (UserListCenter.class) {
                if (instance == null) {
                    instance = new UserListCenter();
                }
            }
        }
        return instance;
    }


    /**
     * Only drops the references and does not call release on the managers.
     */
    public void reset() {
        AppLogger.debug(BaseUserListManager.LOG_TAG, "UserListCenter init");
        friendManager=null;
        publicManager=null;
        blackManager=null;
    }

    public void initFriendList() {

        if (MessageInterface.isFriLoggedIn() == false) {
            return;
        }

        if (friendManager==null) {
            friendManager = new FriendListManager(new FriendListListener());
            friendManager.refresh();
        }
    }
    
    public void initPublicList() {  	
        if (MessageInterface.isFriLoggedIn() == false) {
            return;
        }

        if (publicManager==null) {
            publicManager = new PublicListManager(new PublicListListener());
            publicManager.refresh();
        }
    }
    
    public void initBlackList() {
    	if (MessageInterface.isFriLoggedIn() == false) {
            return;
        }

        if (blackManager==null) {
            blackManager = new BlackListManager(new BlackListListener());
            blackManager.refresh();
        }
    }

    /**
     * Reads only the stored version: 0 gives false, and any other value, including -1, gives true.
     */
    public boolean hasFriendPending() {
        return FriendSettings.getInstance().getFriendVersion() != 0;
    }
    
    public boolean hasPublicPending() {
        return FriendSettings.getInstance().getPublicVersion() != 0;
    }

    /**
     * Returns 0 when no friend run is held, including after a finished run's listener has cleared
     * friendManager.
     */
    public int getFriendCount() {
        return friendManager!=null?friendManager.getCount():0;
    }
}
