/*
 * A handler for the simple contacts activity that adds no message handling, passing each message
 * to Handler's default.
 */
package com.quararex.tt.ui;

import android.os.Handler;
import android.os.Message;

class SimpleContactsHandler extends Handler{
    
    private final MainSimpleContactsActivity activity;
    
    SimpleContactsHandler(MainSimpleContactsActivity mainSimpleContactsActivity){
        activity = mainSimpleContactsActivity;
    }
  
  @Override
  public void handleMessage(Message msg) {
      super.handleMessage(msg);
  }

}
