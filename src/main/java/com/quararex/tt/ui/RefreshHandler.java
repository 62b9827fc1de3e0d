package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler
{

    final BaseContactActivity activity;

    RefreshHandler(BaseContactActivity basecontactactivity)
    {
        super();
        activity = basecontactactivity;
    }

    public void handleMessage(Message message)
    {
        // Code 0 updates the sign; every other code updates the image.
        if (message.what == 0)
        {
            activity.updateSign();
        } else
        {
            activity.updateImage();
        }
    }
}
