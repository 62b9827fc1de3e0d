/*
 * Shows a list of call-log style records (CallLogEntity items) and offers per-row actions through
 * a long-press context menu. The friends list instance is handed to FriendFindListAdapter, so the
 * adapter shows whatever that list holds once it is notified. Long-press first runs
 * buildContextMenu, which stores the row in selectedPosition, and onContextItemSelected then acts
 * on that same row by menu item id. Observers are registered with UIEventCenter and
 * FriendDataNotifier in onResume and removed in onPause. Incoming results and events are forwarded
 * to the handler as messages or posted runnables instead of being handled inline. The clear button
 * is visible only while the list is non-empty.
 */
package com.quararex.tt.friend;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.list.FriendFindListAdapter;
import com.quararex.tt.friend.cache.CallLogEntity;
import com.quararex.tt.makefriend.MakeFriendYinyuanRequests;
import com.quararex.tt.makefriend.ResultCallback;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.MessageInfo;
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

public class FriendFindActivity extends BaseTTActivity implements View.OnClickListener, ResultCallback, EventObserver
{
    private String logTag = "FriendFindActivity";

    private ListView listView;

    FriendFindListAdapter adapter;

    private FriendPicLoader avatarLoader; // 头像加载器

    /**
     * Same list object that initList passes to the adapter, so changes to it appear after
     * notifyDataChanged; its entries are cast to CallLogEntity in buildContextMenu.
     */
    List friends = new ArrayList();

    /**
     * Written by buildContextMenu and read by onContextItemSelected, so the menu action targets
     * the row that was long-pressed; stays 0 until the first long-press.
     */
    private int selectedPosition = 0;

    /**
     * Created during field initialisation, so it is bound to the thread that builds the activity;
     * onResult and onEvent send work through it rather than touching views directly.
     */
    private Handler handler = new FindResultHandler(this);

    Runnable refreshRunnable = new FindRefreshRunnable(this);
    ContactInfo3 dataListener = null;

    public final View.OnCreateContextMenuListener contextMenuListener = new FindContextMenuListener(this);
    public Runnable updateRunnable = new FindNotifyRunnable(this);

    /**
     * The first flag is true only when NetWorkUtil reports alive type 3; the nickname is looked up
     * by the same id passed as the card target.
     */
    final void openFriendCard(long id)
    {
        FriendCardDialogActivity.start(this, NetWorkUtil.getNetWorkAliveType() == 3, id,
                UserInfoInterface.getUserNickname(id), false, 3);
    }

    /**
     * Expects position to be a valid index into friends. The menu ids 5, 3, 25 and 19 must stay in
     * step with the cases in onContextItemSelected. The fourth argument of each add (0 to 3) fixes
     * the display order. The user's current state comes from UserInfoInterface, not from the list
     * entry.
     */
    final void buildContextMenu(ContextMenu menu, int position)
    {
        selectedPosition = position;
        ChatMessage message = UserInfoInterface.getUserInfo(((CallLogEntity) friends
                .get(selectedPosition)).userId);
        int state = message.state;
        menu.setHeaderTitle(R.string.dialog_longclick_title);
        menu.add(0, 5, 0, R.string.friend_menu_userinfo);
        menu.add(0, 3, 1, R.string.friend_menu_sendmsg);

        switch (state)
        {
            // Only users in state 0 or 2 get the add-friend item (id 25); every other state goes
            // to default and sees just the three fixed entries.
            case 0:
            case 2:
                menu.add(0, 25, 2, R.string.friend_menu_addfriend);
                break;

            default:
                break;
        }

        menu.add(0, 19, 3, R.string.friend_menu_dellog);
    }

    /**
     * Needs setContentView to have run, because findViewById would return null otherwise. It ends
     * with updateClearButton so the clear button starts hidden when the list is empty.
     */
    private void initList()
    {
        avatarLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);
        listView = (ListView) findViewById(R.id.list_friend_find_list);
        adapter = new FriendFindListAdapter(this, friends);
        adapter.setCallback(avatarLoader);
        listView.setAdapter(adapter);

        updateClearButton();
    }

    /**
     * 弹出聊天对话框
     * 
     */
    private void openChat(long friendId)
    {
        ChatListActivity.startChattingWithSource(this, 0,
                friendId, 3);
    }

    /**
     * Toggles between GONE and VISIBLE on each call; for example, with 0 records the button is
     * removed from the layout, and with 1 or more it is shown.
     */
    private void updateClearButton()
    {
        ImageButton btnClear = (ImageButton) findViewById(R.id.btn_clear);
        if (friends.size() == 0)
        {
            btnClear.setVisibility(View.GONE);
        }
        else
        {
            btnClear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached only through showDialog(1) and onCreateDialog; the OK button is wired to
     * FindRetryListener and Cancel to FindEmptyDialogListener.
     */
    private TTAlertDialog createClearDialog()
    {
        TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
        TTAlertDialog dialog =
                builder.setTitle(R.string.delete_confirm_title).setMessage(R.string.friend_find_clear_prompt)
                        .setPositiveButton(R.string.alert_dialog_ok, new FindRetryListener(this))
                        .setNegativeButton(R.string.alert_dialog_cancel, new FindEmptyDialogListener(this)).create();
        return dialog;
    }

    final void refreshFriendData()
    {
        MakeFriendYinyuanRequests.syncRecords();
    }

    /**
     * Refreshes the adapter and the clear button together, so the button's visibility keeps
     * tracking the list size after a data change.
     */
    final void notifyDataChanged()
    {
        adapter.notifyDataSetChanged();
        updateClearButton();
    }

    /**
     * 初始化事件监听器
     * 
     */
    protected void bindListeners()
    {
        listView.setOnItemClickListener(new FindItemClickListener(this));
        listView.setOnCreateContextMenuListener(contextMenuListener);
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    @Override
    public void onResult(int operation, int code, Object extra)
    {
        switch (operation)
        {
            // Passes the result on to the handler under the same code; extra must be a Bundle or
            // the cast throws before anything is sent.
            case 28735:
            {
                Message msg = handler.obtainMessage(28735);
                msg.setData((Bundle) extra);
                handler.sendMessage(msg);
            }

                break;

            // Any of these three operations triggers MakeFriendYinyuanRequests.clearRecords.
            case 32771:
            case 32816:
            case 32817:
                MakeFriendYinyuanRequests.clearRecords();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_return:
                finish();
                break;

            case R.id.btn_clear:
                // The activity keeps the dialog made by onCreateDialog for id 1 and shows it again
                // on later calls.
                showDialog(1);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Looks up the row saved by buildContextMenu; when the adapter has no record there, no
        // action runs and the call goes straight to the superclass.
        CallLogEntity record = adapter.getFriend(selectedPosition);
        if (record == null)
        {
            return super.onContextItemSelected(item);
        }
        else
        {
            switch (item.getItemId())
            {
                case 5:
                    openFriendCard(record.userId);
                    break;

                case 3:
                    openChat(record.userId);
                    break;

                case 19:
                    MakeFriendYinyuanRequests.deleteRecord(record.userId);
                    break;

                case 25:
                    FriendActionHelper.showFollowDialog(this, record.userId, 1, 3);
                    break;

                default:
                    break;
            }
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Order matters: the layout must exist before initList looks up views, and initList must
     * assign listView before bindListeners attaches listeners to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_friend_find);
        initList();
        bindListeners();
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 1:
                return createClearDialog();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onDestroy()
    {
        if (avatarLoader != null)
        {
            avatarLoader.release();
        }
        super.onDestroy();
    }

    @Override
    public void onEvent(int paramInt1, int paramInt2, Object paramObject)
    {
        AppLogger.debug(logTag, "onEvent paramInt1:" + paramInt1 + " paramInt2:" + paramInt2);

        // List-change events (8202 to 8205, 8225, 8226) refresh only when paramInt2 is 1. Event
        // 12291 with paramInt2 0 evicts that user's cached avatar when the payload is a
        // MessageInfo, so the next draw reloads it. Both cases post a runnable, so the UI work
        // runs later on the handler's thread.
        switch (paramInt1)
        {

            case 8202:
            case 8203:
            case 8204:
            case 8205:
            case 8225:
            case 8226:

                if (paramInt2 == 1)
                {

                    handler.post(refreshRunnable);
                }
                break;

            case 12291:
                {
                    if (paramInt2 == 0 && paramObject != null)
                    {
                        if (avatarLoader != null && paramObject != null && paramObject instanceof MessageInfo)
                        {
                            MessageInfo info = (MessageInfo) paramObject;
                            avatarLoader.removeCached(info.userId);
                        }
                        handler.post(updateRunnable);
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * Unregisters the same two sources that onResume registers, so no events arrive while the
     * screen is paused; the two methods must stay paired.
     */
    @Override
    protected void onPause()
    {
        if (avatarLoader != null)
        {
            avatarLoader.pause();
        }
        FriendDataNotifier.unRegisterObserver(this);
        UIEventCenter.unregisterObserver(this);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (avatarLoader != null)
        {
            avatarLoader.resume();
        }

        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }

        UIEventCenter.registerObserver(this);
        FriendDataNotifier.registerObserver(this);
        // Issues a clearRecords request on every resume, not only the first.
        MakeFriendYinyuanRequests.clearRecords();
    }
}
