/*
 * Shows one contact's detail card: e-mail, postal and note rows under a tab header, an optional
 * signature header and a footer, plus the contact's groups as text. Group editing keeps two lists.
 * mContactInGroupIdList is the saved membership and mNewCheckedList is the pending choice. The
 * group dialog edits the pending list, and its OK button writes the difference through
 * GroupContactDao. Data-change callbacks of types 2 and 31 are routed through a Handler, which
 * either re-notifies the adapter or re-reads the group text.
 */
package com.quararex.tt.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.adapter.ContactDetailAdapter;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.ContactDataManager;
import com.quararex.tt.dataprovider.ContactNumber;
import com.quararex.tt.dataprovider.ContactResolver;
import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.FriendDetailsProvider;
import com.quararex.tt.groupcontact.GroupInfo;
import com.quararex.tt.groupcontact.GroupCache;
import com.quararex.tt.groupcontact.GroupDataCenter;
import com.quararex.tt.groupcontact.GroupContactState;
import com.quararex.tt.groupcontact.GroupContactDao;
import com.quararex.tt.util.ActivityUtils;
import com.quararex.tt.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Detail card of one contact. The static contactID and mPhoneArrayList (ContactsDetailsBase's, which
 * the buttons read) and contactNumber are shared with ContactsDetailsCalllog; contactID 0 means the
 * contact is not saved and is known only by contactNumber.
 */
public class ContactsDetailsCard extends ContactsDetailsBase implements View.OnClickListener, DataChangeListener {
    private final static String TAG = "ContactsDetailsCard";
    TextView mTVContactdetailEdit;
    public static int status = 0;

    public static boolean mbShowPersonalCallLog = false;
    /**
     * Set false in onCreate and true in onDestroy; because it is static, it follows the most
     * recently created or destroyed instance.
     */
    private static boolean isDestroy = false;
    public static String contactName;
    public static String contactNumber;
    /**
     * setPhoneNumber fills this once from the first shared number, and fills mlongNumber with its
     * numeric form.
     */
    private String mPhoneNumber;
    private long mlongNumber;
    ContactNumber mPhoneItem = null;
    ListView mListview = null;
    ContactDetailAdapter mDetailAdapter;
    private Context mContext = null;
    private ArrayList mContactMailList = new ArrayList();
    private ArrayList mContactPostalList = new ArrayList();
    private ArrayList mNoteList = new ArrayList();
    private String mAllGroupName = null;
    TextView mGroupShwoMessageTV = null;

    private HashMap mGroupIdNameMap = new HashMap(); // 分组名和分组id
    ArrayList mGroupShowOrderList = new ArrayList(); // 分组显示每个组在list中的位置
    ArrayList mContactInGroupIdList = new ArrayList(); // 该联系人在每个组中是否被选中
    /**
     * Pending membership edited by the group dialog. It is reset to mContactInGroupIdList on load,
     * after OK, on cancel and in updateGroupItem.
     */
    ArrayList mNewCheckedList = new ArrayList();
    private TextView mTextview_Sign;
    
    /**
     * Reloads the group id-to-info map and the display order from GroupCache. Group id 0 is
     * dropped from the order so it never appears in the dialog. The Integer cast makes remove take
     * the object rather than index 0, and only its first occurrence is removed.
     */
    final void initData() {
        mGroupIdNameMap.clear();
        GroupCache.getGroupInfos(mGroupIdNameMap);
        mGroupShowOrderList.clear();
        GroupCache.getGroupOrder(mGroupShowOrderList);
        if (mGroupShowOrderList.contains(0))
            mGroupShowOrderList.remove((Integer) 0);
    }

    /**
     * Removes the contact from each saved group that is missing from the pending list. Example:
     * saved [2,5] and pending [5,3] remove group 2 only. It must read mContactInGroupIdList as it
     * stood before the dialog.
     */
    final void deleteContactFromGroup() {
        Iterator iterator = mContactInGroupIdList.iterator();
        GroupContactDao updater = new GroupContactDao(this);
        while (iterator.hasNext()) {
            Integer groupId = (Integer) iterator.next();
            boolean stillChecked = mNewCheckedList.contains(groupId);
            if (!stillChecked) {
                int nationCode = contactID;
                updater.removeContactFromGroup(nationCode, groupId);
            }
        }
    }

    /**
     * Adds the contact to each pending group not yet saved; with saved [2,5] and pending [5,3],
     * only group 3 is added. Both this and deleteContactFromGroup pass contactID as is, so an
     * unsaved contact goes in as 0.
     */
    final void addContactIntoGroup() {
        Iterator iterator = mNewCheckedList.iterator();
        GroupContactDao updater = new GroupContactDao(this);
        while (iterator.hasNext()) {
            Integer groupId = (Integer) iterator.next();
            boolean alreadyInGroup = mContactInGroupIdList.contains(groupId);
            if (!alreadyInGroup) {
                int nationCode = contactID;
                updater.addContactToGroup(nationCode, groupId);
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = this;

        super.onCreate(savedInstanceState);

        Logger.log(TAG, " ContactsDetailsCard onCreate    " + this);

        setContentView(R.layout.layout_contacts_details_card);

        mListview = (ListView) findViewById(R.id.list_contact_detail);
        // The e-mail, postal and note lists are queried only here, by contactID. Later data
        // changes only re-notify the adapter and do not reload them.
        mContactMailList = ContactUtil.getEmailAddresses(this, ContactsDetailsCard.contactID);
        mContactPostalList = ContactResolver.getPostalAddresses(this, ContactsDetailsCard.contactID);
        mNoteList = ContactUtil.getNotes(this, ContactsDetailsCard.contactID);
        mDetailAdapter = new ContactDetailAdapter(this, mContactMailList, mContactPostalList, mNoteList);

        ContactDataManager.addListener(this);
        //添加tab
        LinearLayout tabLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.bottom_tab_contact_details, null);
        // The tab row and the optional signature row become list headers so they scroll with the
        // rows. All headers and the footer are added before setAdapter further down.
        mListview.addHeaderView(tabLayout);
        super.attachViewItem();
        //添加个性签名
        String sign = getUpdateSign();
        // The signature header is added only for a non-null, non-empty sign.
        if (sign != null && !sign.equals("")) {
            //添加个签
            tabLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.contactdetail_sign, null);
            mListview.addHeaderView(tabLayout);
            mTextview_Sign = (TextView) tabLayout.findViewById(R.id.textview_sign);
            mTextview_Sign.setText(sign);
        }
        LinearLayout footListLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        footListLayout.setClickable(true);
        footListLayout.setFocusable(true);
        mListview.addFooterView(footListLayout);

        // 获得分组结果,并显示
        String contactGroupShow = GroupCache.getGroupNames(contactID,
                mContactInGroupIdList);
        // 每次从保存联系人进入放入内容
        mNewCheckedList.clear();
        // getGroupNames fills mContactInGroupIdList while returning the text, and the pending list
        // starts as a copy of it.
        mNewCheckedList.addAll(mContactInGroupIdList);

        View showGroupView;
        showGroupView = findViewById(R.id.layout_showgoup);
        showGroupView.setOnClickListener(this);
        findViewById(R.id.layout_contactsdetails_edit).setOnClickListener(this);

        mTVContactdetailEdit = (TextView) findViewById(R.id.textview_contactdetail_edit);

        // 显示分组的内容
        mGroupShwoMessageTV = (TextView) this.findViewById(R.id.group_content_textview);
        // A null or empty group text falls back to the no-group string.
        if (contactGroupShow == null || contactGroupShow.equals("")) {
            contactGroupShow = getResources().getString(R.string.group_noname);
        }
        mGroupShwoMessageTV.setText(contactGroupShow);

        mListview.setAdapter(mDetailAdapter);
        // 设置item被长按时显示的上下文菜单
        mListview.setOnCreateContextMenuListener(mContextMenuListener);

        // Loads the group map and order that showGroupDialog reads; group observers are registered
        // after this.
        initData();

        GroupDataCenter.registerObserver(this);
        isDestroy = false;
    }

    /**
     * Copies one of the shared phone numbers to the clipboard. With no numbers nothing happens,
     * and with one it is copied directly. With several, a single-choice dialog opens with nothing
     * preselected (-1), and MobilePhoneDialogSelectListener copies the tapped number. It is
     * static, so the call-log screen calls it with its own context.
     */
    public static void copyNumber(Context context) {
        int num = mPhoneArrayList != null ? mPhoneArrayList.size() : 0;
        if (num > 0) {
            CharSequence[] items = new CharSequence[num];
            for (int i = 0; i < num; i++) {
                items[i] = ((ContactNumber) mPhoneArrayList.get(i)).number;
            }

            if (num > 1) {
                new TTAlertDialog.Builder(context).setTitle(R.string.contact_select_number)
                        .setSingleChoiceItems(items, -1,
                                new MobilePhoneDialogSelectListener(context, items)).show();
            } else {
                ActivityUtils.copyToClipboard(context, items[0].toString());
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1: // 删除联系人对话框
                // The positive button hands the deletion to DeleteContactConfirmListener; cancel
                // only closes the dialog.
                dialog = new TTAlertDialog.Builder(this).setTitle(R.string.delete_confirm_title) // 询问确认删除联系人对话框
                        .setMessage(R.string.delete_contact_prompt)
                        .setPositiveButton(R.string.alert_dialog_ok, new DeleteContactConfirmListener(this))
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Runs adapter refreshes on the activity's thread for callbacks that post message 0.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            mDetailAdapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onDestroy() {
        Logger.log(TAG, " ContactsDetailsCard onDestroy    " + this);
        ContactDataManager.removeListener(this);

        // Drops queued refreshes so the adapter is not notified after destruction.
        handler.removeMessages(0);

        GroupDataCenter.unregisterObserver(this);
        isDestroy = true;
        super.onDestroy();
    }

    /**
     * Fills mPhoneNumber from the first shared number only once, so later calls keep it even if
     * the list changes. With no numbers, both fields keep their defaults, null and 0.
     */
    private void setPhoneNumber() {
        if (mPhoneNumber == null) {
            if (mPhoneArrayList != null) {
                if (mPhoneArrayList.size() > 0) {
                    mPhoneNumber = ((ContactNumber) mPhoneArrayList.get(0)).number;
                    mlongNumber = DataUtil.phoneNumberToLong(mPhoneNumber);
                }
            }
        }
    }

    /**
     * Called in onCreate before the headers are built; the lookup uses the numeric form of the
     * first phone number.
     */
    protected String getUpdateSign() {
        setPhoneNumber();
        return FriendDetailsProvider.getSign(mlongNumber);
    }

    @Override
    public void OnDataChange(int dataType, int eventType, Object param) {
        Logger.log(TAG, "notify " + dataType);

        // Type 2 is ignored while ContactsEditActivity.m_bIsSaving is set. Otherwise an unsaved
        // contact is looked up by contactNumber, and once an id is known the shared number list is
        // reloaded and the adapter refreshed. Type 31 re-reads the groups through updateGroupItem.
        // Other types are ignored.
        switch (dataType) {
        case 2:
            if (!ContactsEditActivity.m_bIsSaving) {
                if (contactID == 0)
                    contactID = ContactDataManager.getContactIdByNumber(contactNumber);
                if (contactID != 0) {
                    mPhoneArrayList = ContactDataManager.getPhoneNumbers(contactID);
                    handler.sendEmptyMessage(0);
                    return;
                }
            }
            break;
        case 31:
            handler.post(updateGroupItem);
            break;
        }
    }

    public Runnable updateGroupItem = new Runnable() {
        @Override
        public void run() {
            // getGroupNames also refills mContactInGroupIdList, so membership and the shown
            // text stay in step; the next group choice starts from this membership.
            mContactInGroupIdList.clear();
            String showGroupContent=GroupCache.getGroupNames(ContactsDetailsCard.this.contactID,mContactInGroupIdList);
            mNewCheckedList.clear();
            mNewCheckedList.addAll(mContactInGroupIdList);
            if (showGroupContent == null || showGroupContent.equals("")) {
                showGroupContent = getResources().getString(R.string.group_noname);
            }
            mGroupShwoMessageTV.setText(showGroupContent);
        }
    };
    /**
     * 弹出分组对话框
     */
    private void showGroupDialog() {
        // With no groups to show, only an information dialog opens.
        if (mGroupShowOrderList.size() == 0) {
            TTAlertDialog.Builder noDataDialog = new TTAlertDialog.Builder(mContext);
            noDataDialog.setTitle(mContext.getString(R.string.group_hint));
            noDataDialog.setMessage(mContext.getString(R.string.group_no_data));
            noDataDialog.setPositiveButton(mContext.getString(R.string.btn_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
            noDataDialog.create();
            noDataDialog.show();
        } else {
            // 用分组id设置的值
            int groupNums = mGroupShowOrderList.size();
            final String[] groupTitle = new String[groupNums];
            // Both arrays are indexed by position in mGroupShowOrderList, the order in which the
            // dialog lists groups. Example: order [2,3,5] and saved [2,5] give flags
            // [true,false,true]. Saved groups that are not in the order, such as id 0, are
            // skipped.
            final boolean[] contactInGroup = new boolean[groupNums];

            // 从分组中取得分组的内容
            int i = 0;

            for (Integer groupId : (ArrayList<Integer>) mGroupShowOrderList) {
                final Integer index = groupId;
                // Each title comes from the map that initData filled, keyed by group id.
                GroupInfo conGroup = (GroupInfo) mGroupIdNameMap.get(index);
                groupTitle[i] = conGroup.name;
                i++;
            }

            // 用于显示分组中是否有当前人员
            for (Integer contactInGroupId : (ArrayList<Integer>) mContactInGroupIdList) {
                // 判断分组中当前联系人的分组是否在需要显示的分组总内容中
                if (mGroupShowOrderList.contains(contactInGroupId)) {
                    int index = mGroupShowOrderList.indexOf(contactInGroupId);
                    contactInGroup[index] = true;
                }
            }

            new TTAlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.group_add_group))
                            .setMultiChoiceItems(groupTitle, contactInGroup,
                                    new DialogInterface.OnMultiChoiceClickListener() {
                                        public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                            // Steps the iterator `which` times to reach the group
                                            // id at the tapped row. It then adds that id to the
                                            // pending list or removes it, without making
                                            // duplicates. Example: checking row 1 of [2,3,5] adds
                                            // 3. Passing the Integer makes remove drop that
                                            // object, not an index.
                                            Iterator iterator = mGroupShowOrderList.iterator();
                                            for (int i = 0; i < which; i++) {
                                                if (iterator.hasNext()) {
                                                    iterator.next();
                                                }
                                            }

                                            // 正常的列表
                                            if (iterator.hasNext()) {
                                                Integer groupId = (Integer) iterator.next();
                                                if (isChecked) {
                                                    if (!mNewCheckedList.contains(groupId))
                                                        mNewCheckedList.add(groupId);
                                                } else {
                                                    if (mNewCheckedList.contains(groupId))
                                                        mNewCheckedList.remove(groupId);
                                                }
                                            }
                                        }
                                    }).setPositiveButton(R.string.alert_dialog_ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog,
                                                final int id) {
                                            // Removes before adding, both comparing saved against
                                            // pending. It then reloads the groups and resets the
                                            // pending list to mContactInGroupIdList as it stands;
                                            // only updateGroupItem refreshes the saved list
                                            // itself.
                                            deleteContactFromGroup();
                                            addContactIntoGroup();
                                            initData();
                                            mNewCheckedList.clear();
                                            mNewCheckedList.addAll(mContactInGroupIdList);
                                        }
                                    }).setNegativeButton(R.string.alert_dialog_cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Cancel discards the pending ticks.
                                            mNewCheckedList.clear();
                                            mNewCheckedList.addAll(mContactInGroupIdList);
                                        }
                                    }).create().show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
        case R.id.layout_contactsdetails_edit:// 编辑或者保存
        {
            Logger.log(TAG, "click edit contacts");
            // Custom users cannot be edited. An unsaved contact (id 0) opens the editor in mode 5
            // with its number so it can be saved; a saved contact opens mode 4. contact_id is
            // passed in both cases.
            if (!CustomUserList.isCustomUserById(contactID)) {
                Intent intent = new Intent(this, ContactsEditActivity.class);
                if (contactID == 0) {
                    intent.putExtra("phone", contactNumber);
                    intent.putExtra("mode", 5); // 保存联系人
                } else {
                    intent.putExtra("mode", 4);
                }
                intent.putExtra("contact_id", contactID);
                startActivity(intent);
            }
        }
            break;

        case R.id.layout_showgoup:
            showGroupDialog();
            break;
        }

    }

    final private View.OnCreateContextMenuListener mContextMenuListener = new ContactDetailContextMenuListener(this);

    /**
     * 多个号码时选择要复制的号码
     */
    static class MobilePhoneDialogSelectListener implements DialogInterface.OnClickListener {
        Context context = null;
        CharSequence[] namelabelSequence = null;

        public MobilePhoneDialogSelectListener(Context context, CharSequence[] namelabelSequence) {
            this.context = context;
            this.namelabelSequence = namelabelSequence;
        }

        public void onClick(DialogInterface dialog, int which) {
            // Copies the label at the tapped index from the array given at construction, then
            // closes the dialog.
            ActivityUtils.copyToClipboard(context, namelabelSequence[which].toString());
            dialog.dismiss();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.contact_card, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
	    case R.id.menu_calllog_copy_number:
	    	copyNumber(ContactsDetailsCard.this);
	        break;
	        
	    case R.id.menu_contact_clear:
	    	showDialog(1);
	        break;
		}
    	return super.onOptionsItemSelected(item);
    }
    
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 9:
            // Items 9 and 16 set the adapter's two copy-mode flags in opposite states and redraw.
            // Every item, handled here or not, still goes on to super.
            mDetailAdapter.setCopyMode(true, false);
            mDetailAdapter.notifyDataSetChanged();
            break;

        case 16:
            mDetailAdapter.setCopyMode(false, true);
            mDetailAdapter.notifyDataSetChanged();
            break;

        case 17:
            // Resolves a contact id from mPhoneItem's number before opening that contact.
            int contactId = ContactDataManager.getContactIdByNumber(mPhoneItem.number);
            ContactUtil.viewContact(this, contactId);
            break;

        case 18:
            copyNumber(this);
            break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //编辑或保存，每次都显示
        if (ContactsDetailsCard.contactID == 0) {
            this.mTVContactdetailEdit.setText(R.string.contactdetail_save);
        } else {
            this.mTVContactdetailEdit.setText(R.string.contactdetail_edit);
        }
        Log.d("Time1", "onResume");
        // Set true here and false in onPause.
        GroupContactState.isForeground = true;
        if (mDetailAdapter != null) {
            mDetailAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Log.d("Time1", "onPause");
        GroupContactState.isForeground = false;
    }

}
