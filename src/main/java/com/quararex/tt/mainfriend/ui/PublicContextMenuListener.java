/*
 * Builds the long-press menu for PublicListActivity's list and records the entry it was opened on
 * in activity.selectedFriend, which onContextItemSelected reads later.
 */
package com.quararex.tt.mainfriend.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.ChatMessage;

class PublicContextMenuListener
  implements View.OnCreateContextMenuListener
{
  final PublicListActivity activity;

  PublicContextMenuListener(PublicListActivity paramPublicListActivity)
  {
    this.activity = paramPublicListActivity;
  }

  public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
  {
    // The selection is cleared first, so a long press on a row that is not a ChatMessage never
    // leaves the previous selection in place.
    this.activity.selectedFriend = null;
    // The cast assumes the menu was opened from an AdapterView, as listView is.
    AdapterView.AdapterContextMenuInfo localAdapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)paramContextMenuInfo;
    Object localObject = this.activity.adapter.getItem(localAdapterContextMenuInfo.position);
    if ((localObject != null) && ((localObject instanceof ChatMessage)))
      this.activity.selectedFriend = (ChatMessage)localObject;
    if (this.activity.selectedFriend != null)
    {
      paramContextMenu.setHeaderTitle(R.string.dialog_longclick_title);
      // Item ids 1, 2 and 3 are the ids that onContextItemSelected switches on; the third argument
      // only sets the display order.
      paramContextMenu.add(0, 1, 2, R.string.makefriend_menu_msg);
      paramContextMenu.add(0, 2, 3, R.string.makefriend_menu_card);
      paramContextMenu.add(0, 3, 4, R.string.makefriend_menu_delete_public);
    }
  }
}
