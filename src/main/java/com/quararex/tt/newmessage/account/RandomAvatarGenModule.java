/*
 * Sets a default head picture for the user. The constructor registers with UIEventCenter, then
 * requestRandomAvatar builds a unique download URL and asks CommonPicModule to fetch it. When
 * event 4130 reports on that same URL, loadAvatar uploads the downloaded file; on failure it
 * copies a randomly chosen bundled asset to a picture path and uploads that. It then unregisters.
 * The order is constructor, requestRandomAvatar, then the event.
 */
package com.quararex.tt.newmessage.account;

import android.os.Bundle;
import android.text.TextUtils;

import com.quararex.tt.TTApp;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.Random;

public class RandomAvatarGenModule implements EventObserver {
    /**
     * Bundled avatar asset paths used when the download fails; all instances share them.
     */
    private static ArrayList AVATAR_PATHS = new ArrayList();

    static {
        AVATAR_PATHS.add("avatar/03.jpg");
        AVATAR_PATHS.add("avatar/04.jpg");
        AVATAR_PATHS.add("avatar/05.jpg");
        AVATAR_PATHS.add("avatar/36.jpg");
        AVATAR_PATHS.add("avatar/37.jpg");
    }

    private final String TAG = "RandomAvatarGenModule";
    private String avatarUrl;

    public RandomAvatarGenModule() {
        UIEventCenter.registerObserver(this);
    }

    private void loadAvatar(boolean success) {
        String localPath;

        if(success) {
            localPath = CommonPicModule.getInstance().getPicPath(avatarUrl);
        }
        else {
            String assetPath = pickRandomAvatar();
            localPath = CommonPicModule.getInstance().getPicPath(assetPath);
            if(assetPath != null) {
                SystemUtils.copyAssetToFile(TTApp.appContext, assetPath, localPath);
            }
        }

        if(!TextUtils.isEmpty(localPath)) {
            UserPicModule.getInstance().uploadDefaultHeadPic(localPath);
        }

        // Stops receiving events once one matching result has been handled.
        this.unregister();
    }

    private String pickRandomAvatar() {
        String avatar = null;
        int count = AVATAR_PATHS.size();

        if(count != 0) {
            int index = new Random().nextInt(count);
            avatar = (String)AVATAR_PATHS.get(index);
        }

        return avatar;
    }

    public void unregister() {
        UIEventCenter.unregisterObserver(this);
    }

    public void requestRandomAvatar() {
        StringBuilder sb = new StringBuilder();
        sb.append(ServerUrls.at("http://faceicon.example/cgi-bin/ranface?x="));
        // The current time in milliseconds makes each URL distinct, which lets onEvent tell this
        // request's result apart from other downloads.
        sb.append(System.currentTimeMillis());
        avatarUrl = sb.toString();
        CommonPicModule.getInstance().downloadPic(avatarUrl);
    }

    @Override
    public void onEvent(int nEventID, int wParam, Object lParam) {
        switch(nEventID) {
            case 4130:
                Bundle bundle = (Bundle)lParam;
                boolean bSuccess = bundle.getBoolean("bSuccess");
                String strUrl = bundle.getString("strUrl");
                // Events arriving before requestRandomAvatar has set avatarUrl are ignored.
                if(TextUtils.isEmpty(this.avatarUrl)) return;
                if(this.avatarUrl.equals(strUrl)) {
                    this.loadAvatar(bSuccess);
                }
                break;
            default:
                break;
        }
    }
}
