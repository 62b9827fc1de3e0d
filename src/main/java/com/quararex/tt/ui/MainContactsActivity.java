/*
 * Shows the contact list screen in one of two modes: every contact (mCurrentId 0) or the members
 * of one group, picked from a drop-down popup under the title bar. Data arrives through DataCenter
 * and GroupDataCenter callbacks in OnDataChange, which post runnables to handlers, so list work
 * happens on the thread that built the activity. Search mode swaps the list to a filter adapter
 * and back, and the base class supplies the list, ruler, search input and filter adapter fields
 * used here. onCreate must find views, wire actions and load data before InitGroup picks the
 * adapter, and onDestroy unregisters both observers.
 */
package com.quararex.tt.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.ContactListAdapter;
import com.quararex.tt.adapter.GroupContactListAdapter;
import com.quararex.tt.adapter.SimpleContactAdapter;
import com.quararex.tt.adapter.SimpleContactListAdapter;
import com.quararex.tt.baseui.RulerView;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.groupcontact.GroupAddDelContactActivity;
import com.quararex.tt.groupcontact.GroupCache;
import com.quararex.tt.groupcontact.GroupContactLoader;
import com.quararex.tt.groupcontact.GroupDataCenter;
import com.quararex.tt.groupcontact.GroupInfo;
import com.quararex.tt.groupcontact.GroupListBuilder;
import com.quararex.tt.groupcontact.GroupSendMessageActivity;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Acts as the click listener for title-bar buttons and as the DataChangeListener registered with
 * both data centers, so callbacks reach it until onDestroy.
 */
public class MainContactsActivity extends BaseContactRulerActivity
        implements android.view.View.OnClickListener, DataChangeListener {

    private static final String TAG = "MainContactsActivity";
    /**
     * Built with this activity in the constructor; OnDataChange posts updateListView to it for
     * change type 31.
     */
    private Handler mUpdateListView;
    /**
     * Raw contact ids of the selected group, refilled by prepareRawContactData each time a group
     * list is built.
     */
    private ArrayList mRawContactId;
    private HashMap mRawContactMap;
    /**
     * Static, so the selected group is shared by all instances and survives recreation; 0 means
     * the all-contacts view, any other value is a group id looked up in mGroupMap.
     */
    public static int mCurrentId = 0;
    /**
     * Reset to 0 together with mCurrentId when the selected group is no longer found in the group
     * cache.
     */
    public int mGroupIdIsClicked = -1;
    private PopupWindow mGroupPopup;
    /**
     * Static flag that is false from onCreate until onDestroy.
     */
    static boolean mIsDestroy = false;
    ImageView mGroupIndicator;
    private LinearLayout mRightLayout;
    private LinearLayout mRightLayoutNoMember;
    private Button mGroupAddMember;
    private View mTipsPop;
    /**
     * Group id to GroupInfo, cleared and refilled from GroupCache on every initRawContactListView
     * call.
     */
    HashMap mGroupMap;
    /**
     * Static, so a member adapter built by one instance stays visible to others until onDestroy
     * clears it; onResume refreshes and clears its selection if present.
     */
    static ContactListAdapter mContactGroupMemberAdapter;
    private GroupContactListAdapter mContactGroupListAdapter;
    SimpleContactAdapter mMainContactsAdapter;
    private LinearLayout mTopSearchBar;
    private ListView mShowGroupList;
    private TextView mContactListCount;
    /**
     * Static one-shot flag: onResume resets it and then calls onGroupSwitchOn.
     */
    public static boolean isGroupClick = false;
    public View mOldView;
    /**
     * When true, the next onResume keeps search mode instead of leaving it, then resets the flag.
     */
    protected boolean mResumeSearch;
    
    /**
     * Handler() binds to the looper of the thread constructing the activity, the main thread, so
     * runnables posted by OnDataChange run there even when a data center notifies from another
     * thread.
     */
    public MainContactsActivity() {
        mRawContactId = new ArrayList();
        mGroupMap = new HashMap();
        mUpdateListView = new ContactsHandler(this);
        updateListRunnable = new MainContactsRefreshTask(this);
        inviteBtnRunnable = new ContactsGroupRefreshTask(this);
        handler = new Handler();
        updateListView = new GroupListUpdateTask(this);
    }

    /**
     * Needs mMainContactsAdapter from InitViewData; a nonzero mCurrentId left over from an earlier
     * instance reopens that group directly.
     */
    private void InitGroup() {
        initGroupListView();
        if(mCurrentId == 0) {
            mListView.setAdapter(mMainContactsAdapter);
            showAllContactListView();
        } else {
            initRawContactListView(mCurrentId);
        }
    }

    private void displayTips() {
        if(mTipsPop != null) {
            mTipsPop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offers the group-specific menu; groupOperAll is its counterpart for the all-contacts view,
     * chosen by the btn_title_more click.
     */
    private void groupOper() {
        String contactlistbtnmess[] = getResources().getStringArray(R.array.groupbuttonshowmess);
        // The dialog is built on the parent activity, so the screen is expected to run embedded
        // inside another activity.
        com.quararex.tt.baseui.TTAlertDialog.Builder builder = new com.quararex.tt.baseui.TTAlertDialog.Builder(getParent());
        builder.setTitle(R.string.group_select);
        builder.setCancelable(true);
        builder.setItems(
        contactlistbtnmess, new GroupActionDialogClickListener(this));
        builder.create();
        builder.show();
    }

    private void groupOperAll() {
        String contactlistbtnall[] = getResources().getStringArray(R.array.groupallbuttonshowmess);
        com.quararex.tt.baseui.TTAlertDialog.Builder builder = new com.quararex.tt.baseui.TTAlertDialog.Builder(getParent());
        builder.setTitle(R.string.group_select);
        builder.setCancelable(true);
        builder.setItems(contactlistbtnall, new ContactsSendDialogClickListener(this));
        builder.create();
        builder.show();
    }

    /**
     * Example: groupID 0 always sends the main contact title; groupID 7 sends the cached name of
     * group 7, or an empty string if mGroupMap has no entry for 7.
     */
    final void groupSendMessage(int groupID) {
        GroupInfo info2 = (GroupInfo)mGroupMap.get(Integer.valueOf(groupID));
        String groupName;
        if(info2 == null) {
            groupName = "";
        } else {
            groupName = info2.name;
        }
        Intent intent = new Intent();
        String groupnam = groupName;
        intent.setClass(this, GroupSendMessageActivity.class);
        intent.putExtra("groupID", groupID);
        if(groupID == 0) {
            groupName = getString(R.string.main_title_contact);
        } else {
            groupName = groupnam;
        }
        intent.putExtra("groupName", groupName);
        startActivity(intent);
    }

    final void hideTipsWindow() {
        // Closing the tip is saved in the settings, so
        // onResume does not show it again.
        if(mTipsPop != null && mTipsPop.getVisibility() == View.VISIBLE) {
            mTipsPop.setVisibility(View.GONE);
            com.quararex.tt.settings.FriendSettings.getInstance().setContactGroupTipShow(false);
        }
    }

    /**
     * Height -2 is ViewGroup.LayoutParams.WRAP_CONTENT and the width comes from pop_group_width;
     * focusable true lets the popup take key and touch input.
     */
    private void initPopView() {
        int height = -2;
        int width=getResources().getDimensionPixelSize(R.dimen.pop_group_width);
        View popView=LayoutInflater.from(this).inflate(R.layout.pop_groupcontact_layout, null);
        mGroupPopup=new PopupWindow(popView, width, height, true);
        // A background drawable plus outside-touchable lets a tap outside the popup dismiss it,
        // which then fires the dismiss listener.
        mGroupPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.group_pop_bg));
        mGroupPopup.setOutsideTouchable(true);
        mGroupPopup.setOnDismissListener(new GroupIndicatorDismissListener(this));
        // Replaces the list found in InitViewItem, so initGroupListView sets its adapter on the
        // popup's list.
        mShowGroupList = (ListView)popView.findViewById(R.id.showGroup);
    }

    private void initTipsWindow() {
        mTipsPop = findViewById(R.id.group_tip);
        // Assumes the layout contains group_tip; otherwise mTipsPop is null and this line throws.
        ImageView view = (ImageView)mTipsPop.findViewById(R.id.cancel_iv);
        view.setOnClickListener(new ContactsHideTipsClickListener(this));
    }

    /**
     * Also stores groupId as the current group, but only once GroupContactLoader.loadCount exceeds
     * 2; before that the id list stays empty and mRawContactMap is not rebuilt, so the caller
     * shows the no-member layout.
     */
    private void prepareRawContactData(int groupId) {
        mRawContactId.clear();
        if(GroupContactLoader.loadCount > 2) {
            mCurrentId = groupId;
            // A null set for a group with no cached members also leaves the list empty.
            HashSet rawIds = GroupCache.getGroupIdsOfContact(groupId);
            if(rawIds != null) {
                for(Iterator i = rawIds.iterator(); i.hasNext();) {
                    Integer rawid = (Integer)i.next();
                    mRawContactId.add(rawid);
                }
            }
            mRawContactMap = GroupListBuilder.buildGroupMap(mRawContactId);
        }
    }

    /**
     * The picker opens preselected on the current default phone ringtone, or the system default
     * URI when none is set.
     */
    final void selsctAudio(int reqcode) {
        
        try {
            Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
            Uri oldUri=RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
            if(oldUri ==null) {
                oldUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, oldUri);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, false); // filter out protected ringtones
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.setting_system_ring_select));
            // Started from the parent activity, so the result with reqcode is delivered there, not
            // to this activity.
            getParent().startActivityForResult(intent, reqcode);
            
        } catch(ActivityNotFoundException excep) {
            excep.printStackTrace();
        }
    }

    private void updateContectDimen() {
        if(mContactGroupMemberAdapter != null) {
            mContactGroupMemberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * initGroupListView can still leave the adapter null while loadCount is 0, hence the second
     * null check before reloading.
     */
    final void updateGroupListView() {
        if(mContactGroupListAdapter == null) {
            initGroupListView();
        }
        if(mContactGroupListAdapter != null) {
            mContactGroupListAdapter.reloadGroups();
            mContactGroupListAdapter.notifyDataSetChanged();
        }
        // Rebuilds the contact list for the current group after the group list changes, which also
        // falls back to all contacts if that group is gone.
        initRawContactListView(mCurrentId);
    }

    /**
     * Null text is ignored; empty text only clears the filter items and keeps the current adapter.
     */
    private void updateSearchText(String s) {
        if(s == null) {
            return;
        }
        if(s.equals("")) {
            mfilterAdapter.clearItems();
        } else {
            ((SimpleContactListAdapter)mfilterAdapter).clearSelection();
            // The filter is set locally and a search is requested from DataCenter; the adapter and
            // item listeners switch to search mode right away.
            mfilterAdapter.setFilter(s);
            DataCenter.searchContactList(s);
            mListView.setAdapter(mfilterAdapter);
            setSearchListListener();
        }
    }

    /**
     * Runs after InitViewItem because it uses mListView, rulerView and mSearchHeaderView found
     * there.
     */
    protected void InitViewAction() {
        mListView.setOnScrollListener(this);
        rulerView.initialContactScroll(this);
        initSearchBar();
        mSearchHeaderView.setOnClickListener(this);
        showNormalAction();
    }

    protected void InitViewData() {
        Vector contactslist = DataCenter.getAllContacts();
        mMainContactsAdapter = new SimpleContactAdapter(this, contactslist);
        // Example: 5 selectable contacts give quantity 5 with argument 5; 0 contacts use quantity
        // 2 with argument 0 to choose the plural form.
        if(mMainContactsAdapter.getSelectableCount() > 0) {
            mContactListCount.setText(getResources().getQuantityString(R.plurals.contact_list_count,
                    mMainContactsAdapter.getSelectableCount(),
                    new Object[] {Integer.valueOf(mMainContactsAdapter.getSelectableCount())}));
            mSearchInput.setHint(getResources().getQuantityString(R.plurals.contact_list_count,
                    mMainContactsAdapter.getSelectableCount(),
                    new Object[] {Integer.valueOf(mMainContactsAdapter.getSelectableCount())}));
        } else {
            mContactListCount.setText(getResources().getQuantityString(R.plurals.contact_list_count, 2,
                    new Object[] {Integer.valueOf(0)}));
            mSearchInput.setHint(getResources().getQuantityString(R.plurals.contact_list_count, 2,
                    new Object[] {Integer.valueOf(0)}));
        }
        mListView.setAdapter(mMainContactsAdapter);
        // Hands the same adapter to the base class.
        super.setBaseAdapter(mMainContactsAdapter);
    }

    protected void InitViewItem() {
        mListView = (ListView)findViewById(R.id.list_contact);
        rulerView = (RulerView)findViewById(R.id.contact_ruler_view);
        refreshFirstText();
        mShowGroupList = (ListView)findViewById(R.id.showGroup);
        mRightLayoutNoMember = (LinearLayout) findViewById(R.id.right_layout_no_group_member);
        mRightLayout = (LinearLayout) findViewById(R.id.group_all_list);
        mGroupAddMember = (Button)findViewById(R.id.group_add_member);
        mGroupAddMember.setOnClickListener(this);
        mTopSearchBar = (LinearLayout)findViewById(R.id.top_search_bar);
        // The top search bar starts hidden; showSearchAction shows it and showNormalAction hides
        // it again.
        mTopSearchBar.setVisibility(View.GONE);
        View searchBar = LayoutInflater.from(this).inflate(R.layout.searchbar, null);
        // The inflated search bar is added as a list header before any adapter is set on the list.
        mListView.addHeaderView((LinearLayout)searchBar);
        mContactListCount = (TextView)findViewById(R.id.contact_list_count);
        mSearchHeaderView = (RelativeLayout)findViewById(R.id.search_headerview);
        mGroupIndicator = (ImageView)findViewById(R.id.top_title_indicator);
        findViewById(R.id.btn_title_contact).setOnClickListener(this);
        findViewById(R.id.textview_top_title).setOnClickListener(this);
        findViewById(R.id.top_title_indicator).setOnClickListener(this);
        findViewById(R.id.btn_title_more).setOnClickListener(this);
        initPopView();
        initTipsWindow();
    }

    @Override
    public void OnDataChange(int type, int param1, Object obj) {
        AppLogger.debug(TAG, "notify " + type);
        super.OnDataChange(type, param1, obj);
        switch(type) {
            case 1: {
                AppLogger.debug(TAG, "in CONTACT_ALL isActivityRun is " + isActivityRun);
                // Type 1 is ignored while the activity is not running, so its Vector is not stored
                // then.
                if(isActivityRun) {
                    // Locks on the activity while swapping mTempItemList, so other code locking on
                    // this sees either the old or the new vector.
                    synchronized(this) {
                        if(mTempItemList != null) {
                            mTempItemList.clear();
                            mTempItemList = null;
                        }
                        mTempItemList = (Vector)obj;
                    }
                    filterHandler.post(updateSearchUIRunnable);
                }
            }
                break;

            case 2:
                handler.post(updateContactUIRunnable);
                break;

            case 31:
                mUpdateListView.post(updateListView);
                break;

            case 33:
                // Only retitles when the change concerns the currently shown group, e.g. param1 12
                // with mCurrentId 12.
                if(obj instanceof String && mCurrentId == param1) {
                    setGroupTitle((String)obj);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Skips the redraw when no friend changes are queued; clearing first keeps the same changes
     * from triggering another refresh.
     */
    public void RefreshFriend() {
        if(mlchangedFriendList.size() != 0) {
            mlchangedFriendList.clear();
            AppLogger.debug(TAG, "refresh friend");
            mMainContactsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The add menu and its listener depend on whether all contacts (id 0) or a group is shown.
     */
    public void addButtonClick() {
        if(mCurrentId == 0) {
            (new com.quararex.tt.baseui.TTAlertDialog.Builder(getParent())).setItems(R.array.contact_add_dialog,
                    new ContactsDialogClickListener(this)).create().show();
        } else {
            (new com.quararex.tt.baseui.TTAlertDialog.Builder(getParent())).setItems(
                    R.array.contact_add_dialog_member,
                    new ContactsDialogWithAddClickListener(this)).create().show();
        }
    }

    /**
     * Toggles the popup: opens it when hidden, dismisses it when showing.
     */
    public void displayPopview() {
        if(mGroupPopup != null) {
            if(!mGroupPopup.isShowing()) {
                // Centers the popup under the title: title width 720 and popup width 300 give an
                // offset of (720 - 300) / 2 = 210.
                int x_offset=(findViewById(R.id.layout_title).getMeasuredWidth()
                        - getResources().getDimensionPixelSize(R.dimen.pop_group_width))/2;
                mGroupPopup.showAsDropDown(findViewById(R.id.layout_title),
                        x_offset, 0);
                mGroupIndicator.setImageResource(R.drawable.ttmsg_title_up);
            } else {
                mGroupPopup.dismiss();
            }
        }
    }


    @Override
    protected void initFilterAdapter() {
        mfilterAdapter = new SimpleContactListAdapter(this, null,false,null);
    }

    
    /**
     * Needs GroupContactLoader.loadCount above 0; before that the group adapter stays null and
     * only a debug message is logged.
     */
    public void initGroupListView() {
        if(GroupContactLoader.loadCount > 0) {
            mContactGroupListAdapter = new GroupContactListAdapter(this);
            mContactGroupListAdapter.reloadGroups();
            mShowGroupList.setAdapter(mContactGroupListAdapter);
        } else {
            AppLogger.debug(TAG, "GroupList Show is not ready");
        }
    }

    public void initListViewAdapter() {
        mListView.setAdapter(mMainContactsAdapter);
    }

    /**
     * Refreshes mGroupMap from GroupCache on each call, so group names and existence are always
     * checked against current cache data.
     */
    public void initRawContactListView(int groupId) {
        mGroupMap.clear();
        GroupCache.getGroupInfos(mGroupMap);
        if(groupId == 0) {
            showAllContactListView();
        } else {
            GroupInfo group = (GroupInfo)mGroupMap.get(Integer.valueOf(groupId));
            // The selected id is not in the cache, so selection resets to all contacts and the
            // group list is redrawn to show that.
            if(group == null) {
                mCurrentId = 0;
                mGroupIdIsClicked = 0;
                if(mContactGroupListAdapter == null) {
                    initGroupListView();
                }
                if(mContactGroupListAdapter != null) {
                    mContactGroupListAdapter.notifyDataSetChanged();
                }
                showAllContactListView();
            } else {
                prepareRawContactData(groupId);
                if(mRawContactId != null && mRawContactId.size() > 0) {
                    mRightLayoutNoMember.setVisibility(View.GONE);
                    mRightLayout.setVisibility(View.VISIBLE); 
                    // A new member adapter is built on each call and stored in the static field,
                    // replacing any previous one.
                    mContactGroupMemberAdapter = new ContactListAdapter(this);
                    mContactGroupMemberAdapter.setData(mContactPhotoLoader, 
                            mCurrentId, mRawContactId, mRawContactMap);
                    mListView.setAdapter(mContactGroupMemberAdapter);
                    if(mRawContactId.size() > 0) {
                        mContactListCount.setText(getResources().getQuantityString(R.plurals.contact_list_count, 
                                mRawContactId.size(),
                                new Object[] {Integer.valueOf(mRawContactId.size())}));
                        mSearchInput.setHint(getResources().getQuantityString(R.plurals.contact_list_count, 
                                mRawContactId.size(),
                                new Object[] {Integer.valueOf(mRawContactId.size())}));
                    } else {
                        mContactListCount.setText(getResources().getQuantityString(R.plurals.contact_list_count,
                                1,
                                new Object[] {Integer.valueOf(0)}));
                        mSearchInput.setHint(getResources().getQuantityString(R.plurals.contact_list_count,
                                1,
                                new Object[] {Integer.valueOf(0)}));
                    }
                } else {
                    // An empty group shows the no-member layout, whose group_add_member button
                    // opens GroupAddDelContactActivity.
                    mRightLayoutNoMember.setVisibility(View.VISIBLE);
                    mRightLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    
    /**
     * Example: groupPos 1 with the last visible row at 10 and childPos 9 or 10 clears focus and
     * posts a scroll task with childPos; any other childPos does nothing.
     */
    public void listviewSetPosition(int groupPos, int childPos) {
        if((groupPos == 1 || groupPos < mListView.getFirstVisiblePosition() || groupPos > mListView.getLastVisiblePosition())
                && (childPos == mListView.getLastVisiblePosition() || childPos + 1 == mListView.getLastVisiblePosition())) {
            mListView.clearFocus();
            // Posting defers the scroll until the list has handled the focus change.
            mListView.post(new ContactsScrollRestoreTask(this, childPos));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.textview_top_title:
            case R.id.top_title_indicator:
                displayPopview();
                hideTipsWindow();
                break;
            case R.id.btn_title_more:
                if(mCurrentId == 0) {
                    groupOperAll();
                } else {
                    groupOper();
                }
                break;
            case R.id.btn_title_contact:
                ((MainCallGroupActivity)getParent()).closeBG();
                break;
            case R.id.group_add_member:
                Intent intent = new Intent();
                intent.setClass(this, GroupAddDelContactActivity.class);
                // Passes the current group id, which is nonzero when the no-member layout holding
                // this button is visible.
                intent.putExtra("groupID", mCurrentId);
                startActivity(intent);
                break;
            case R.id.search_headerview:
                showSearchMode();
                break;
            default:
                break;
        }
    }
    
    
    /**
     * setContentView must come before InitViewItem's findViewById calls, and InitViewData before
     * InitGroup, which sets mMainContactsAdapter on the list.
     */
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        AppLogger.debug(TAG, " MainContactsActivity onreate    " + this);
        setContentView(R.layout.layout_main_contact);
        // Registered before the views are built, so DataCenter callbacks can arrive while setup is
        // still running.
        DataCenter.registerObserver(this);
        mIsSearchMode = false;
        mResumeSearch = false;
        InitViewItem();
        InitViewAction();
        InitViewData();
        mIsDestroy = false;
        InitGroup();
        GroupDataCenter.registerObserver(this);
    }


    @Override
    protected void onDestroy() {
        AppLogger.debug(TAG, " MainContactsActivity onDestroy    " + this);
        mIsSearchMode = false;
        // Unregistering here and from GroupDataCenter below stops callbacks into a destroyed
        // activity.
        DataCenter.unregisterObserver(this);
        clearSearchBar();
        // Cleared list reference makes showNormalMode do nothing after destruction.
        mListView = null;
        if(mMainContactsAdapter != null) {
            mMainContactsAdapter.release();
            mMainContactsAdapter = null;
        }
        mContactGroupMemberAdapter = null;

        if(mContactPhotoLoader != null) {
            // Stops the photo loader; onResume resumes it when it exists.
            mContactPhotoLoader.stop();
        }
        mIsDestroy = true;
        GroupDataCenter.unregisterObserver(this);
        super.onDestroy();
    }

    /**
     * Only acts while search mode is on: returns to the normal list for the current group or all
     * contacts.
     */
    public void onGroupSwitch() {
        if(mIsSearchMode) {
            showNormalAction();
            if(mCurrentId == 0) {
                mListView.setAdapter(mMainContactsAdapter);
            } else {
                initRawContactListView(mCurrentId);
            }
        }
    }

    public void onGroupSwitchOn() {
        if(mIsSearchMode) {
            showNormalAction();
            if(mCurrentId == 0) {
                mListView.setAdapter(mMainContactsAdapter);
            } else {
                initRawContactListView(mCurrentId);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // needReload is true only while this screen is resumed; onResume sets it back.
        GroupContactLoader.needReload = false;
        AppLogger.debug(TAG, " MainContactsActivity onPause    " + this);
        removeFirstLetterWindow();
        hideInputMethod();
        if(mMainContactsAdapter != null) {
            mMainContactsAdapter.setSelectionEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateContectDimen();
        GroupContactLoader.needReload = true;
        AppLogger.debug(TAG, " MainContactsActivity onResume    " + this);
        
        RefreshFriend();
        // Leaves search mode on return unless mResumeSearch asked to keep it; in both cases the
        // flag is false afterwards.
        if(mIsSearchMode && !mResumeSearch) {
            clickImageButton();
            showNormalMode();
        } else {
            mResumeSearch = false;
        }
        if(mContactPhotoLoader != null) {
           mContactPhotoLoader.resume();
        }
        if(mMainContactsAdapter != null) {
            mMainContactsAdapter.resetSelection();
            mMainContactsAdapter.setSelectionEnabled(true);
        }
        if(mContactGroupMemberAdapter != null) {
            mContactGroupMemberAdapter.clearSelection();
        }
        // Consumes the static flag once so a later resume does not switch again.
        if(isGroupClick) {
            isGroupClick = false;
            onGroupSwitchOn();
        }
        // The tip reappears on each resume until hideTipsWindow stores it as hidden.
        if(com.quararex.tt.settings.FriendSettings.getInstance().isContactGroupTipShow()) {
            displayTips();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setGroupTitle(String groupName) {
        ((TextView)findViewById(R.id.textview_top_title)).setText(groupName);
    }

    protected void setNormalListListener() {
        // Normal-mode item clicks and context menus; setSearchListListener installs the
        // search-mode pair.
        mListView.setOnItemClickListener(new ContactsSearchItemClickListener(this));
        mListView.setOnCreateContextMenuListener(mContactListOnCreateContextMenuListener);
    }

    protected void setSearchListListener() {
        mListView.setOnItemClickListener(new FilterSearchItemClickListener(this));
        mListView.setOnCreateContextMenuListener(mSearchListOnCreateContextMenuListener);
    }

    /**
     * Reloads all contacts from DataCenter into the existing adapter without changing mCurrentId
     * or the list's adapter.
     */
    public void showAllContactListView() {
        mRightLayoutNoMember.setVisibility(View.GONE);
        mRightLayout.setVisibility(View.VISIBLE);
        if(mMainContactsAdapter != null) {
            mMainContactsAdapter.clearSelection();
            Vector newOrderedContacts = DataCenter.getAllContacts();
            mMainContactsAdapter.setItems(newOrderedContacts);
            mMainContactsAdapter.notifyDataSetChanged();
            if(mMainContactsAdapter.getSelectableCount() > 0) {
                mContactListCount.setText(getResources().getQuantityString(R.plurals.contact_list_count,
                        mMainContactsAdapter.getSelectableCount(), 
                        new Object[] {Integer.valueOf(mMainContactsAdapter.getSelectableCount())}));
                mSearchInput.setHint(getResources().getQuantityString(R.plurals.contact_list_count,
                        mMainContactsAdapter.getSelectableCount(), 
                        new Object[] {Integer.valueOf(mMainContactsAdapter.getSelectableCount())}));
            } else {
                mContactListCount.setText(getResources().getQuantityString(R.plurals.contact_list_count,
                        2,
                        new Object[] {Integer.valueOf(0)}));
                mSearchInput.setHint(getResources().getQuantityString(R.plurals.contact_list_count,
                        2,
                        new Object[] {Integer.valueOf(0)}));
            }
        }
    }

    /**
     * Returning to normal mode rebuilds a selected group's list, since search mode replaced the
     * list adapter.
     */
    public void showNormalAction() {
        super.showNormalMode();
        setNormalListListener();
        if(mCurrentId != 0) {
            initRawContactListView(mCurrentId);
        }
        hideInputMethod();
        mSearchHeaderView.setVisibility(View.VISIBLE);
        mTopSearchBar.setVisibility(View.GONE);
    }

    @Override
    public void showNormalMode() {
        // Both fields may be null, e.g. after onDestroy clears mListView, and then nothing
        // happens.
        if(mfilterAdapter != null && mListView != null) {
            mfilterAdapter.clearItems();
            mListView.setAdapter(mMainContactsAdapter);
            showNormalAction();
        }
    }

    /**
     * The ruler is hidden here; it is not shown again anywhere in this class.
     */
    protected void showSearchAction() {
        rulerView.setVisibility(View.GONE);
        mSearchHeaderView.setVisibility(View.GONE);
        mTopSearchBar.setVisibility(View.VISIBLE);
        showInputMethod();
        setEditInputNull();
    }

    @Override
    protected void showSearchMode() {
        mIsSearchMode = true;
        showSearchAction();
    }

    @Override
    public void textChange(String s) {
        // Text changes outside search mode are ignored.
        if(mIsSearchMode) {
            AppLogger.debug(TAG, "text changed,filter text is " + s);
            updateSearchText(s);
        }
    }

    @Override
    public void updateContactUI() {
        if(mCurrentId == 0) {
            showAllContactListView();
            showNormalMode();
        }
    }
    
    /**
     * Created in the constructor and public, so code holding this activity can post them.
     */
    public Runnable updateListRunnable;
    public Runnable inviteBtnRunnable;
    private Handler handler;
    public Runnable updateListView;
}
