/*
 * Routes messages sent to the profile screen into MyProfileActivity calls. Codes 100 to 102 report
 * the result of a profile or photo save. Code 200 unbinds a third-party account, and code 201
 * starts binding a different one. Both take the ThirdAuthType from message.obj.
 * AuthConfirmListener is one sender of code 200.
 */
package com.quararex.tt.newmessage.uifriend;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.thirdauth.api.ThirdAuthHttpModule;
import com.quararex.tt.thirdauth.api.ThirdAuthType;

class MyProfileHandler extends Handler {

    private final MyProfileActivity activity;
    
    MyProfileHandler(MyProfileActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message message) {
        
        switch (message.what) {
            
            // Code 100 refreshes with result 0 and shows no toast. Code 101 does the same and adds
            // a success toast.
            case 100:
                activity.showPhotoResultToast(0);
                break;
                
            case 101:
                activity.showPhotoResultToast(0);
                Toast.makeText(activity, R.string.friend_setting_success, Toast.LENGTH_SHORT).show();
                break;
                
            case 102:
                Toast.makeText(activity, R.string.friend_setting_fail, Toast.LENGTH_SHORT).show();
                break;

            // 解除第三方账号绑定
            case 200: {
                // Without a network the unbind is not attempted, the busy state is left unchanged,
                // and the user sees a no-network toast.
                if (!NetWorkUtil.isNetWorkAvailable()) {
                    Toast.makeText(activity,
                            R.string.refreshing_makefriend_nonet, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                ThirdAuthType type = (ThirdAuthType) message.obj;
                // A null type is ignored. The busy flag is raised before thirdUnbind is called.
                if (type != null) {
                    activity.setBusy(true);
                    ThirdAuthHttpModule.thirdUnbind(type);
                }
                break;
            }

            // 更换第三方账号绑定
            case 201: {
                if (!NetWorkUtil.isNetWorkAvailable()) {
                    Toast.makeText(activity,
                            R.string.refreshing_makefriend_nonet, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                ThirdAuthType type = (ThirdAuthType) message.obj;
                if (type != null) {
                    // The 2 is the same bindAction value that MyThirdAuthListener checks before
                    // showing its change-bind toasts.
                    activity.startThirdAuthBind(type, 2);
                }
                break;
            }

            default:
                break;
        }
    }
    
}
