/*
 * Applies the updates that PublicListActivity posts from onEvent, on the handler's thread, reading
 * and refreshing the activity's friends and adapter directly. 8225 and 8226 also show a short
 * toast after the reload.
 */
package com.quararex.tt.mainfriend.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.tt.R;

class PublicListHandler extends Handler
{
  final PublicListActivity activity;

  PublicListHandler(PublicListActivity paramPublicListActivity)
  {
    this.activity = paramPublicListActivity;
  }

  /**
   * 100, 8225 and 8226 reload the friends before redrawing, and 101 only redraws.
   */
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 100:
      // loadFriends must run before notifyDataSetChanged so that the redraw shows the refilled
      // list.
      this.activity.loadFriends();
      this.activity.adapter.notifyDataSetChanged();
      break;
    case 101:
      this.activity.adapter.notifyDataSetChanged();
      break;
    case 8225:
      this.activity.loadFriends();
      this.activity.adapter.notifyDataSetChanged();
      Toast.makeText(this.activity, R.string.public_toast_subscribe, Toast.LENGTH_SHORT).show();
      break;
    case 8226:
      this.activity.loadFriends();
      this.activity.adapter.notifyDataSetChanged();
      Toast.makeText(this.activity, R.string.public_toast_unsubscribe, Toast.LENGTH_SHORT).show();
      break;
    default:
      break;
    }
  }
}
