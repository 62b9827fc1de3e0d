/*
 * Lists nearby users in a pull-to-refresh list, with a bottom popup for filtering and a long-press
 * menu for contact actions. onCreate binds views, attaches listeners, builds the adapter and
 * popup, registers with UIEventCenter and FriendEventDispatcher, and then checks the user's
 * gender. Both observer callbacks translate incoming codes into handler messages with their own
 * what values, so list and view updates happen through the handler. A long-press stores the row's
 * ChatMessage in selectedItem, and each context action reads the user id from that field.
 * FriendConfigPrefs is shared by the adapter and the list. It also decides whether leaving the
 * screen first shows the clear-tip dialog.
 */
package com.quararex.tt.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.baseui.FriendPicLoader;
import com.quararex.tt.sns.baseui.PullToRefreshListView;
import com.quararex.tt.friend.list.FriendLbsAdapter;
import com.quararex.tt.friendmsg.dataprovider.FriendConfigPrefs;
import com.quararex.tt.friendmsg.dataprovider.NearbyEventListener;
import com.quararex.tt.friendmsg.handler.FriendEventDispatcher;
import com.quararex.tt.friendmsg.handler.NearbyFacade;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.newmessage.uifriend.FriendCompleteActivity;
import com.quararex.tt.newmessage.uifriend.dialog.FriendActionHelper;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.LoginStateCleaner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationBasedActivity extends Activity implements View.OnClickListener, NearbyEventListener, EventObserver{

    
    LinearLayout errorLayout ;
    PullToRefreshListView listView;
    FriendLbsAdapter adapter ;
    /**
     * Shared with FriendLbsAdapter from initAdapter onward; holds ChatMessage entries. Menu
     * positions are turned into indexes into this list by subtracting the list's header count.
     */
    List items ;
    private FriendPicLoader avatarLoader ;
    private Button retryButton;
    private View rootView;
    private ImageButton filterButton ;
    
    /**
     * Set by buildContextMenu on each long-press; openFriendCard, callFriend, openChat,
     * deleteFriend, addFriend and the block action all take their user id from it.
     */
    private ChatMessage selectedItem;
    FriendConfigPrefs friendProvider ;
    int sortMode ;
    private View popupView ;
    PopupWindow popupWindow ;
    /**
     * Reset to false in initAdapter; while false, neither the filter button nor the options-menu
     * key opens the popup.
     */
    boolean filterEnabled ;
    /**
     * Set to true when the retry button starts a new refresh.
     */
    boolean isRetrying ;
    private Handler handler = new LocationHandler(this);
    
    /**
     * The popup gets a background drawable and is made focusable and outside-touchable so a touch
     * outside it can dismiss it. The content view is made focusable in touch mode so
     * LocationKeyListener can receive key presses while the popup has focus. The refresh button is
     * wired to LocationDismissListener.
     */
    private void initPopup()
    {
        popupView = View.inflate(this, R.layout.layout_yinyuan_lbs_menu, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        Button btnClose = (Button)popupView.findViewById(R.id.btn_menu_close);
        btnClose.setOnClickListener(new LocationDismissClickListener(this));
        popupView.findViewById(R.id.btn_see_female).setOnClickListener(new LocationSeeFemaleClickListener(this));
        
        popupView.findViewById(R.id.btn_see_male).setOnClickListener(new LocationSeeMaleClickListener(this));
        popupView.findViewById(R.id.btn_see_all).setOnClickListener(new LocationSeeAllClickListener(this));
        popupView.findViewById(R.id.btn_refresh).setOnClickListener(new LocationDismissListener(this));
        popupView.findViewById(R.id.btn_clear).setOnClickListener(new LocationClearListener(this));
        popupView.setFocusableInTouchMode(true); 
        popupView.setOnKeyListener(new LocationKeyListener(this));
    }
    
    /**
     * Built for dialog id 32, which the back key and the title back button request once while the
     * clear-tip preference is set.
     */
    private TTAlertDialog createClearTipDialog()
    {
        TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
        TTAlertDialog dialog = builder
        .setTitle(R.string.delete_confirm_title)
        .setMessage(R.string.yinyuan_location_clear_tip)
        .setPositiveButton( R.string.yinyuan_location_clear_tip_yes,
                new LocationClearDialogListener(this)).setNegativeButton(
                        R.string.yinyuan_location_clear_tip_no, new LocationFinishListener(this)).create();
        return dialog;
    }
    
    /**
     * Built for dialog id 22; the OK button goes to LocationSettingsListener and the cancel button
     * to LocationCancelDialogListener.
     */
    private Dialog createLocationWarnDialog()
    {
        Dialog dialog = new Dialog(this, R.style.YinyuanDialog);
        
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_common_dialog, null);
        dialog.setContentView(view);
        
        TextView textviewTitle = (TextView)view.findViewById(R.id.textview_top_title);
        TextView textvewContent = (TextView)view.findViewById(R.id.textview_content);
        Button btnOk = (Button)view.findViewById(R.id.btn_ok);
        Button btnCancel = (Button)view.findViewById(R.id.btn_cancel);
        
        textviewTitle.setText(R.string.friend_dilaog_title);
        textvewContent.setText(R.string.yinyuan_location_setting_content);
        btnOk.setText(R.string.yinyuan_location_setting_button);
        
        btnOk.setOnClickListener(new LocationSettingsListener(this));
        btnCancel.setOnClickListener(new LocationCancelDialogListener(this));
        return dialog; 
    }

    ContactInfo3 dataListener = null;

    /**
     * 初始化事件监听器
     * 
     */
    private void bindListeners()
    {
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        retryButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        listView.setonRefreshListener(new LocationRefreshCallback(this));
        listView.setFooterListener(new LocationRetryClickListener(this));
        listView.setOnItemClickListener(new LocationItemClickListener(this));
        listView.setOnCreateContextMenuListener(contextMenuListener);
    }

    /**
     * Starts with the list visible and the error layout hidden; the retry button later restores
     * this same state.
     */
    private void bindViews()
    {
        listView = (PullToRefreshListView) findViewById(R.id.listview_friend_nearby);
        rootView = findViewById(R.id.lbs_root);
        filterButton = (ImageButton) findViewById(R.id.btn_filter);
        errorLayout = (LinearLayout)findViewById(R.id.layout_error);
        retryButton = (Button) findViewById(R.id.btn_retry);
        listView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    private void openFriendCard()
    {
        FriendCardDialogActivity.start(this, NetWorkUtil.getNetWorkAliveType() == 3,
                selectedItem.localId, UserInfoInterface.getUserNickname(selectedItem.localId),
                false, 4);
        
    }
    /**
     * Returns without action when pos is at or past the end of items. For example, with 3 items,
     * pos 3 is ignored. The id and the nickname lookup both use the entry at pos.
     */
    void openFriendCardAt(int pos)
    {
        if (pos >= items.size())
        {
            return;
        }
        FriendCardDialogActivity.start(this, NetWorkUtil.getNetWorkAliveType() == 3,
                ((ChatMessage)items.get(pos)).localId, UserInfoInterface.getUserNickname(((ChatMessage)items.get(pos)).localId),
                false, 4);
        
    }
    /**
     * Reads fresh user info for the selected id and places a call only when its uin is nonzero,
     * dialling the uin as a decimal string.
     */
    private void callFriend()
    {
        ChatMessage contactInfo = UserInfoInterface.getUserInfo(selectedItem.localId);
        if (contactInfo.uin != 0L)
        {
            CallCenter.sendCallByNumber(this, String.valueOf(contactInfo.uin));
        }
    }

    private void openChat()
    {
        ChatListActivity.startChattingWithSource(this, 0,
                selectedItem.localId, 4);
    }

    /**
     * Same helper as addFriend; it differs only in the mode argument (2 here, 1 there), with
     * source 4 in both.
     */
    private void deleteFriend()
    {
        FriendActionHelper.showFollowDialog(this, selectedItem.localId, 2, 4);
    }

    private void addFriend()
    {
        FriendActionHelper.showFollowDialog(this, selectedItem.localId, 1, 4);
    }
    /**
     * Does nothing unless MessageInterface reports a login. When the account remark is null or
     * empty, FriendCompleteActivity is started instead of this screen.
     */
    public  static void start(Context context)
    {
        if (MessageInterface.isFriLoggedIn())
        {
            if (MessageInterface.getAccount().remark == null
                    || MessageInterface.getAccount().remark.length() <= 0)
            {
                FriendCompleteActivity.start(context);
            }
            else
            {
                Intent intent = new Intent(context, LocationBasedActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Prompts for gender only when it is neither 1 nor 2; for example, gender 0 shows the dialog,
     * and cancelling it reaches cancelListener.
     */
    protected void requestData()
    {
        ContactProfile me = MessageInterface.getAccount();
        if (me.gender != 1 && me.gender != 2)
        {
            FriendActionHelper.showGenderDialogWithCancel(this, me.gender, cancelListener);
        }
    }

    DialogInterface.OnCancelListener cancelListener = new LocationCancelListener(this);

    /**
     * rawPos counts header rows, so the header count is subtracted first; with one header, rawPos
     * 1 maps to items index 0. A position past the end or a null entry leaves the menu empty.
     * Users in state 1 or 3 get delete (37), and every other state gets add (25), both with order
     * 1. The resulting order is send message, add or delete, user info, then block.
     */
    final void buildContextMenu(ContextMenu menu, int rawPos)
    {
        int pos = rawPos - listView.getHeaderViewsCount();
        if(pos>= items.size())
        {
            return;
        }
        selectedItem = (ChatMessage) items.get(pos);
        if (selectedItem == null)
        {
            return;
        }
        ChatMessage message = UserInfoInterface.getUserInfo(selectedItem.localId);
        int state = message.state;
        
        menu.setHeaderTitle(R.string.dialog_longclick_title);
        menu.add(0, 3, 0, R.string.friend_menu_sendmsg);
        menu.add(0, 5, 3, R.string.friend_menu_userinfo);
        menu.add(0, 21, 4, R.string.makefriend_menu_black);
        if (state != 1 && state != 3)
        {
            menu.add(0, 25, 1, R.string.add_friend_title);
        }
        else
        {
            menu.add(0, 37, 1, R.string.makefriend_menu_delete);
        }

    }

    /**
     * Turns friend events into handler messages; each message carries its own Bundle built from
     * the incoming data, so the handler reads its own mapping rather than the caller's object.
     */
    @Override
    public void onFriendEvent(int what, int arg1, Object data)
    {
        switch (what)
        {
            case 65663:
            {
                AppLogger.debug("LocationBasedActivity", "onFriendEvent65663");
                Message msg = handler.obtainMessage(10);
                msg.setData(new Bundle((Bundle) data));
                handler.sendMessage(msg);
                break;
            }
            case 65664:
            {
                AppLogger.debug("LocationBasedActivity", "onFriendEvent65664");
                
                Message msg = handler.obtainMessage();
                // Maps arg1 to a handler code: 0 to 11 with the data, 1 to 14, 2 to 12, 3 to 13,
                // and 4 or 5 to 17. Any other arg1 keeps the what of 0 from obtainMessage(), and
                // the message is still sent.
                switch (arg1)
                {
                
                    case 0:
                        msg.what = 11;
                        msg.setData(new Bundle((Bundle) data));
                        break;
                    case 1:
                        msg.what = 14;
                        break;
                    case 2:
                        msg.what = 12;
                        break;
                    case 3:
                        msg.what = 13;
                        break;
                    case 4:
                    case 5:
                        msg.what = 17;
                        break;
                    default:break;
                            
                }
               
                handler.sendMessage(msg);
                break;
            }  
            // Only arg1 4 produces a message (code 16); other values of this event are dropped.
            case 65679:
                if (arg1 == 4)
                {
                    Message msg = handler.obtainMessage(16);
                    handler.sendMessage(msg);
                }
                break;

            default:
                break;
        }
        

    }

    /**
     * While the preference flag is set, the first back press clears the flag and shows the clear
     * tip instead of leaving. Every later press leaves normally. The title back button applies the
     * same rule.
     */
    @Override
    public void onBackPressed()
    {
        if (friendProvider.isShowClearTip())
        {
            friendProvider.setShowClearTip(false);
            showDialog(32);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_title_back:
                if (friendProvider.isShowClearTip())
                {
                    friendProvider.setShowClearTip(false);
                    showDialog(32);
                }
                else
                {
                    finish();
                }

                break;

            // Toggles the popup at the bottom centre of rootView, rebuilding the PopupWindow if it
            // is null; the press is ignored while filterEnabled is false.
            case R.id.btn_filter:
                if (filterEnabled)
                {
                    if (popupWindow == null)
                        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (popupWindow.isShowing())
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;

               
            // Swaps the error layout back for the list and starts a pull-to-refresh, marking the
            // refresh as a retry.
            case R.id.btn_retry:
                isRetrying = true;
                listView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                listView.setRefreshing();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Returns true without acting when no row was captured by buildContextMenu.
        if (selectedItem == null)
        {
            return true;
        }
        else
        {
            switch (item.getItemId())
            {
                case 5:
                    openFriendCard();
                    break;

                case 3:
                    openChat();
                    break;

                case 37:
                    deleteFriend();
                    break;

                case 2:
                    callFriend();
                    break;

                case 25:
                    addFriend();
                    break;

                // Block entry: the same helper as add and delete, with mode 3 and source 0.
                case 21:
                    FriendActionHelper.showFollowDialog(this, selectedItem.localId, 3, 0);
                    break;

                default:
                    break;
            }
            return super.onContextItemSelected(item);
        }
    }

    public final View.OnCreateContextMenuListener contextMenuListener = new LocationContextMenuListener(this);

    /**
     * bindViews must come before bindListeners, which attaches to the views it found. Observers
     * registered here are removed only in onDestroy, not on pause, so events keep arriving while
     * the screen is in the background. The gender check in requestData runs after the list has
     * begun refreshing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yinyuan_lbs);
        bindViews();
        bindListeners();
        initAdapter();
        initPopup();
        UIEventCenter.registerObserver(this);
        FriendEventDispatcher.registerObserver(this);
        requestData();
        LoginStateCleaner.clean(4);
    }

    // Drops the current user and entries without an id.
    void removeSelfAndBlank(ArrayList items2)
    {
        for (Iterator i = items2.iterator(); i.hasNext();)
        {
            ChatMessage message = (ChatMessage) i.next();
            if (message != null)
            {
                if (message.localId == MessageInterface.getSelfImid() || message.localId == 0)
                    i.remove();
            }
        }

    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 22:
                return createLocationWarnDialog();
            case 32:
                return createClearTipDialog();
        }
        return super.onCreateDialog(id);
    }

    /**
     * The prefs are loaded before the adapter and list are built, because both take them. When
     * startNearbyService returns false, only a toast is shown and no refresh starts. Otherwise the
     * list enters its refreshing state right away.
     */
    private void initAdapter()
    {
        friendProvider = new FriendConfigPrefs();
        friendProvider.load(this);
        avatarLoader = new FriendPicLoader(this, R.drawable.default_contact_icon);
        
       
        items = new ArrayList();
        adapter = new FriendLbsAdapter(this, items, friendProvider);
        adapter.setCallback(avatarLoader);
        listView.setAdapter(adapter, friendProvider);
        listView.setState(3);
    
        if (!NearbyFacade.startNearbyService())
        {
            Toast.makeText(this, R.string.friend_yinyuan_unlogin, Toast.LENGTH_SHORT).show();
        }
        else
        {
            listView.setRefreshing();
        }
        filterEnabled = false;
    }

    /**
     * Adds a single placeholder item so the menu key has something to open; onMenuOpened then
     * handles the key instead.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (avatarLoader != null)
        {
            avatarLoader.stop();
        }
        UIEventCenter.unregisterObserver(this);
        FriendEventDispatcher.unregisterObserver(this);
        NearbyFacade.cancelNearbyQuery();
    }

    @Override
    public void onEvent(int paramInt1, int paramInt2, Object paramObject)
    {
        AppLogger.debug("LocationBasedActivity", "onEvent paramInt1:" + paramInt1 + " paramInt2:" + paramInt2);
        switch (paramInt1)
        {
            // Forwarded with the event code as what and paramInt2 boxed into obj.
            case 8214:
            {
                
                Message msg = handler.obtainMessage();
                msg.what = paramInt1;
                msg.obj = paramInt2;
                handler.sendMessage(msg);
                break;
            }
            // List-change events trigger refresh code 15 only when paramInt2 is 1.
            case 8202:
            case 8203:
            case 8204:
            case 8205:
            case 8225:
            case 8226:

                if (paramInt2 == 1)
                {

                    handler.sendEmptyMessage(15);
                }
                break;
            // On success, evicts the avatar cached under the record's timestamp, then asks the
            // handler to refresh with code 15.
            case 12290:
                
                if (paramInt2 == 0)
                {
                    if (avatarLoader != null && paramObject != null
                            && paramObject instanceof MessageRecord)
                    {
                        MessageRecord record = (MessageRecord)paramObject;
                        avatarLoader.removeImage(record.timestamp);
                        avatarLoader.removeImage(record.timestamp);
                    }
                    handler.sendEmptyMessage(15);

                }
                break;
            case 12293:
            {
                if (paramInt2 == 0)
                {
                    if (avatarLoader != null && paramObject != null
                            && paramObject instanceof MessageRecord)
                    {
                        MessageRecord record = (MessageRecord)paramObject;
                        avatarLoader.removeImage(record.timestamp);
                    }
                    handler.sendEmptyMessage(15);

                }
            }
            break;
            // Evicts by the MessageInfo user id instead of a timestamp, then refreshes the same
            // way with code 15.
            case 12291:
            {
                if (paramInt2 == 0 && paramObject != null)
                {
                    if (avatarLoader != null && paramObject != null
                            && paramObject instanceof MessageInfo)
                    {
                        MessageInfo info = (MessageInfo)paramObject;
                        avatarLoader.removeImage(info.userId);
                    }
                    handler.sendEmptyMessage(15);

                }
            }
            break;
            default:
                break;
            
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {

        if (filterEnabled)
        {
            if (popupWindow == null)
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (avatarLoader != null)
        {
            avatarLoader.resume();
        }

    }

}
