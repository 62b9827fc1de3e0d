/*
 * Lists the public accounts from MakeFriendUserListProvider as ChatMessage entries in a swipeable
 * list. onCreate registers for UIEventCenter events, fills friends, and wires up the adapter, icon
 * loader, row callback and long-press menu; onDestroy unregisters. onEvent maps incoming events to
 * handler messages, and PublicListHandler then reloads or redraws on the handler's thread. A long
 * press stores the chosen entry in selectedFriend through PublicContextMenuListener, and
 * onContextItemSelected acts on it.
 */
package com.quararex.tt.mainfriend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.baseui.SwipeListView;
import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.chat.ui.SelectCreateActivity;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.mainfriend.adapter.FriendItemActionListener;
import com.quararex.tt.mainfriend.adapter.FriendListAdapter;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class PublicListActivity extends BaseTTActivity
  implements View.OnClickListener, EventObserver
{
  FriendListAdapter adapter;
  private FriendPicLoader contactIconLoader;
  /**
   * This list is passed to the adapter in onCreate; loadFriends refills this same object rather
   * than replacing it.
   */
  private List friends = new ArrayList();
  private Handler handler = new PublicListHandler(this);
  private FriendItemActionListener itemCallback = new PublicItemListener(this);
  private final View.OnCreateContextMenuListener contextMenuListener = new PublicContextMenuListener(this);
  /**
   * Set by PublicContextMenuListener on each long press, and null when the pressed row was not a
   * ChatMessage.
   */
  ChatMessage selectedFriend;
  SwipeListView listView;

  private void initViews()
  {
    findViewById(R.id.btn_title_back).setOnClickListener(this);
    findViewById(R.id.btn_new_msg).setOnClickListener(this);
    this.listView = ((SwipeListView)findViewById(R.id.listview));
    this.listView.setOnCreateContextMenuListener(this.contextMenuListener);
  }

  private void loadData()
  {
    loadFriends();
  }

  final void loadFriends()
  {
    // Replaces the whole contents: after clearing, it appends what UserInfoInterface.getUserInfos
    // returns for the provider's public list. The method is package-private so that
    // PublicListHandler can call it.
    this.friends.clear();
    List localList = MakeFriendUserListProvider.getPublicList();
    this.friends.addAll(UserInfoInterface.getUserInfos(localList));
  }

  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.btn_title_back:
      finish();
      break;
    case R.id.btn_new_msg:
      Intent localIntent = new Intent(this, SelectCreateActivity.class);
      localIntent.putExtra("model", 1);
      startActivity(localIntent);
      break;
    default:
      break;
    }
  }

  public boolean onContextItemSelected(MenuItem paramMenuItem)
  {
    boolean bool;
    // This branch runs when the menu was opened on a row that gave no ChatMessage; the click is
    // only logged and passed to the superclass.
    if (this.selectedFriend == null)
    {
      AppLogger.error("PublicListActivity", "onContextItemSelected: recentFriendInfo == null");
      bool = super.onContextItemSelected(paramMenuItem);
    }
    else
    {
      switch (paramMenuItem.getItemId())
      {
      case 1:
        ChatListActivity.startChatting(this, 0, this.selectedFriend.localId);
        break;
      case 2:
        // The second argument is true only when getNetWorkAliveType returns 3.
        FriendCardDialogActivity.start(this, NetWorkUtil.getNetWorkAliveType() == 3, this.selectedFriend.localId, UserInfoInterface.getUserNickname(this.selectedFriend.localId), 6);
        break;
      case 3:
        FriendActionHelper.showFollowDialog(this, this.selectedFriend.localId, 6, 0);
        break;
      default:
        break;
      }
      // Every handled case still returns whatever the superclass returns.
      bool = super.onContextItemSelected(paramMenuItem);
    }
    return bool;
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.layout_public_list);
    UIEventCenter.registerObserver(this);
    initViews();
    loadData();
    this.contactIconLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);
    this.adapter = new FriendListAdapter(this, this.itemCallback);
    this.adapter.setItems(this.friends);
    this.adapter.setSelectListener(this.contactIconLoader);
    this.listView.setAdapter(this.adapter);
  }

  public void onDestroy()
  {
    super.onDestroy();
    UIEventCenter.unregisterObserver(this);
  }

  public void onEvent(int paramInt1, int paramInt2, Object paramObject)
  {
    AppLogger.debug("PublicListActivity", "onEvent paramInt1:" + paramInt1 + " paramInt2:" + paramInt2);
    // Four list-change codes post 100 so the handler reloads, and two codes post 101 for a redraw
    // only. 8225 and 8226 are forwarded under their own code, but only when paramInt2 is 1; any
    // other code is ignored.
    switch (paramInt1)
    {
    default:
      return;
    case 8194:
    case 8195:
    case 8197:
    case 8199:
      this.handler.sendEmptyMessage(100);
      return;
    case 12294:
    case 12291:
      this.handler.sendEmptyMessage(101);
      return;
    case 8226:
    // Both cases fall out of the switch to the paramInt2 check below.
    case 8225:
    }
    if (paramInt2 != 1)
      return;
    this.handler.sendEmptyMessage(paramInt1);
  }

  protected void onPause()
  {
    super.onPause();
    // The loader is null only if onCreate did not reach the line that creates it.
    if (this.contactIconLoader == null)
      return;
    this.contactIconLoader.pause();
  }

  protected void onResume()
  {
    super.onResume();
    if (this.contactIconLoader == null)
      return;
    this.contactIconLoader.resume();
  }
}
