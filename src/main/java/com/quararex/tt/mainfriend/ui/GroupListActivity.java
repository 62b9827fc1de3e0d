/*
 * Shows the user's groups in a swipeable list and keeps the list current. onCreate registers with
 * UIEventCenter and GroupUIObservable, builds the list from GroupDataProvider, and gives it to the
 * adapter together with GroupListHandler and GroupItemListener; onDestroy unregisters from both
 * sources. Events from either source are only turned into handler messages here, so the actual
 * refresh runs later in GroupListHandler. That handler reaches back into adapter, listView and
 * refreshGroups. A row's delete action goes through showLogoutDialog, and its OK button hands the
 * group id to LogoutConfirmListener.
 */
package com.quararex.tt.mainfriend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.tt.R;
import com.quararex.tt.baseui.SwipeListView;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.ui.SelectCreateActivity;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.mainfriend.adapter.GroupActionListener;
import com.quararex.tt.mainfriend.adapter.GroupListAdapter;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.ui.BaseTTActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupListActivity extends BaseTTActivity implements View.OnClickListener, GroupEventListener, EventObserver
{
  GroupListAdapter adapter;
  private FriendPicLoader contactIconLoader;
  /**
   * This is the one list object passed to the adapter in onCreate; refreshGroups refills it in
   * place rather than replacing it.
   */
  private List groups = new ArrayList();
  /**
   * Created along with the activity, so its messages are handled on the thread that constructed
   * the activity.
   */
  private Handler handler = new GroupListHandler(this);
  private GroupActionListener itemCallback = new GroupItemListener(this);
  SwipeListView listView;

  private void initViews()
  {
    findViewById(R.id.btn_title_back).setOnClickListener(this);
    findViewById(R.id.btn_new_msg).setOnClickListener(this);
    this.listView = ((SwipeListView)findViewById(R.id.listview));
  }

  void showLogoutDialog(long paramLong)
  {
    // Cancel has a null listener and only closes the dialog; OK gives paramLong to
    // LogoutConfirmListener.
    new TTAlertDialog.Builder(this).setMessage(R.string.group_logout).setNegativeButton(R.string.btn_cancel, null).setPositiveButton(R.string.btn_ok, new LogoutConfirmListener(this, paramLong)).create().show();
  }

  void refreshGroups(ArrayList paramArrayList)
  {
    // Rebuilds the list from scratch and keeps only entries whose id GroupDataProvider still
    // contains; an empty argument leaves the list empty.
    this.groups.clear();
    Iterator localIterator = paramArrayList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      GroupData localGroupData = (GroupData)localIterator.next();
      if (GroupDataProvider.containsGroupId(localGroupData.getGroupId()))
        this.groups.add(localGroupData);
    }
  }

  private void loadGroups()
  {
    refreshGroups(GroupDataProvider.getAllGroups());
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

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.layout_group_list);
    UIEventCenter.registerObserver(this);
    GroupUIObservable.registerObserver(this);
    initViews();
    loadGroups();
    this.contactIconLoader = new FriendPicLoader(this, R.drawable.default_contact_icon_multi);
    // The adapter receives the handler and itemCallback; GroupListHandler's message 100 expects
    // obj to hold a Long group id.
    this.adapter = new GroupListAdapter(this, this.handler, this.itemCallback);
    this.adapter.setGroups(this.groups);
    this.adapter.setUiCallback(this.contactIconLoader);
    this.listView.setAdapter(this.adapter);
  }

  public void onDestroy()
  {
    super.onDestroy();
    UIEventCenter.unregisterObserver(this);
    // Both registrations made in onCreate are undone, so neither source keeps calling a destroyed
    // activity.
    GroupUIObservable.unRegisterObserver(this);
  }

  public void onEvent(int paramInt1, int paramInt2, Object paramObject)
  {
    // Only code 12296 falls out of the switch and is posted to the handler; every other code
    // returns, and paramInt2 and paramObject are ignored.
    switch (paramInt1)
    {
    default:
      return;
    case 12296:
    }
    Message localMessage = this.handler.obtainMessage(paramInt1);
    this.handler.sendMessage(localMessage);
  }

  public void onGroupEvent(int paramInt1, int paramInt2, Object paramObject)
  {
    switch (paramInt1)
    {
    case 20528:
      // Only code 20528 with paramInt2 equal to 1 posts a message; the handler then reads all
      // groups from GroupDataProvider again.
      if (paramInt2 == 1)
        this.handler.sendEmptyMessage(paramInt1);
      break;
    default:
      break;
    }
  }

  protected void onPause()
  {
    super.onPause();
    // The call is skipped if the loader was never created.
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
