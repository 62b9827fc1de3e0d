/*
 * Lets the user pick contacts from an alphabetized expandable friend list or from keyword search
 * results, shows each pick as a tag in a ContactNameEditor, and then acts on the picks according
 * to the launch mode. The mode extras read in onCreate set the title and decide what OK does: open
 * a one-to-one chat, return a single uid to the caller, create a group, or send an add-member
 * request. Picks live in the static selectedUids list, which every instance shares and onDestroy
 * clears. Callbacks from DataCenter, GroupUIObservable and UIEventCenter are forwarded as messages
 * to a SelectCreateHandler.
 */
package com.quararex.tt.chat.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.adapter.SelectFriendExpandableAdapter;
import com.quararex.tt.chat.adapter.SelectSearchAdapter;
import com.quararex.tt.chat.ui.view.ContactNameEditor;
import com.quararex.tt.chat.ui.view.ContactNameSpan;
import com.quararex.tt.chat.ui.view.SlideBar;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.group.member.GroupHandleInterface;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.search.engine.SearchCallback;
import com.quararex.tt.search.engine.SearchRequests;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.ui.BaseTTActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectCreateActivity extends BaseTTActivity implements View.OnClickListener, DataChangeListener,
    GroupEventListener, EventObserver {
    private TextView selectGroupView;

    private TextView titleView;

    private ListView searchListView;

    private FrameLayout expListContainer;

    ExpandableListView expandableListView;

    TextView floatLetter;

    SlideBar slideBar;

    ContactNameEditor contactNameEditor;

    // 选择的好友的userid
    public static ArrayList selectedUids = new ArrayList();

    /**
     * 页面模式：1 发起聊天，2 选择好友，3 邀请
     */
    int model;

    /**
     * Used only when model is 3. With 301, OK sends an add-member request for uid. With 302, uid
     * is preselected as a non-deletable tag and OK creates a group. onCreate defaults it to 301.
     */
    int subModel;

    /**
     * Launch uid, 0 when absent. In mode 3 it is passed to sendMemberOptRequest under sub-mode
     * 301, or preselected under 302 when it is positive.
     */
    long uid;

    private Intent intent;

    SelectFriendExpandableAdapter contactAdapter;

    SelectSearchAdapter searchAdapter;

    private FriendPicLoader friendAdapter;

    ProgressDialog progressDialog;

    boolean searchMode = false;

    String searchKeyword;//搜索框关键字

    // 联系人搜索结果
    List searchResults = new ArrayList();

    /**
     * Section headers in display order. Each key maps in sectionMap to that section's contact
     * list. buildSections clears and refills both collections, and onCreate hands these same
     * objects to the adapter.
     */
    protected List sectionKeys = new ArrayList();

    protected Map sectionMap = new HashMap();

    private Handler handler;

    TextWatcher textWatcher;

    SearchCallback searchCallback;

    /**
     * Builds the handler, text watcher and search callback in the constructor, each given this
     * activity, so they exist before onCreate attaches them.
     */
    public SelectCreateActivity() {
        handler = new SelectCreateHandler(this);
        textWatcher = new SelectCreateTextWatcher(this);
        searchCallback = new SelectCreateSearchCallback(this);
    }

    /**
     * Searches for searchKeyword restricted to the single type 1; results come back through
     * searchCallback, not as a return value.
     */
    final void searchContacts() {
        SearchRequests.searchWithTypes(searchKeyword, new int[] {
            1
        }, searchCallback);
    }

    /**
     * Adds the uid to selectedUids at most once, but calls addTag on every call. In mode 3,
     * sub-mode 302, the tag for the launch uid is then marked non-deletable.
     */
    final void addSelected(long fromid) {
        if (!selectedUids.contains(fromid)) {
            selectedUids.add(fromid);
        }
        String displayName = ChatTextFormatter.getDisplayName(fromid);
        contactNameEditor.addTag(fromid, displayName);

        if (model == 3 && subModel == 302 && fromid == uid) {
            ContactNameSpan tag = contactNameEditor.findTag(fromid);
            if (tag != null) {
                tag.setDeletable(false);
            }
        }
    }

    /**
     * Rebuilds the sections from scratch. A non-empty baseItems list becomes the first section
     * under the star title. Each contact is filed under the uppercase first letter of its display
     * name; a Chinese first character is first converted with NetWork.GetPinYin. Anything outside
     * A to Z, including an empty conversion, goes to the other section. For example, names "bob",
     * "Amy" and "3D" give the sections A, B, other.
     */
    final void buildSections(List baseItems, List contacts) {
        sectionKeys.clear();
        sectionMap.clear();

        if (baseItems != null && baseItems.size() > 0) {
            String starKey = getString(R.string.text_chat_friend_star);
            sectionKeys.add(starKey);
            sectionMap.put(starKey, baseItems);
        }

        String otherKey = getString(R.string.text_chat_friend_other);

        if (contacts != null && contacts.size() > 0) {
            for (Iterator i = contacts.iterator(); i.hasNext();) {
                ContactItem contactItem = (ContactItem) i.next();
                String name = ChatTextFormatter.getDisplayName(contactItem.contact.localId);
                String firstChar = name.substring(0, 1);
                if (DataUtil.isChineseChar(firstChar.toCharArray()[0])) {
                    firstChar = NetWork.GetPinYin(firstChar); //若是汉字，则取拼音
                }

                String sectionKey = otherKey;
                if (!TextUtils.isEmpty(firstChar)) {
                    char initial = Character.toUpperCase(firstChar.toCharArray()[0]);
                    if (initial >= 'A' && initial <= 'Z') {
                        sectionKey = initial + "";
                    }
                }

                if (!sectionMap.containsKey(sectionKey)) {
                    List items = new ArrayList();
                    items.add(contactItem);
                    sectionMap.put(sectionKey, items);
                } else {
                    List items = (List) sectionMap.get(sectionKey);
                    items.add(contactItem);
                }
            }

            // Walking the letters, instead of iterating the map, fixes the alphabetical order,
            // because HashMap keys come back in no defined order; the other section is appended
            // last.
            for (char i = 'A'; i <= 'Z'; i++) {
                String key = String.valueOf(i);
                if (sectionMap.containsKey(key)) {
                    sectionKeys.add(String.valueOf(i));
                }
            }

            if (sectionMap.containsKey(otherKey)) {
                sectionKeys.add(otherKey);
            }
        }
    }

    /**
     * Reads model, subModel and uid, so onCreate must parse the intent before calling this method.
     * contactNameEditor is assigned before the mode branch because addSelected in mode 3 needs it.
     */
    private void initViews() {
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.textview_title);

        selectGroupView = (TextView) findViewById(R.id.textview_chat_select_group);
        selectGroupView.setOnClickListener(this);

        contactNameEditor = (ContactNameEditor) findViewById(R.id.contactNameEditor);
        contactNameEditor.addTextChangedListener(textWatcher);
        contactNameEditor.setOnClickListener(this);
        if (model == 1) {
            titleView.setText(R.string.title_chat_select_create);
            selectGroupView.setVisibility(View.VISIBLE);
        } else if (model == 2) {
            titleView.setText(R.string.group_select_frined);
            selectGroupView.setVisibility(View.GONE);
        } else if (model == 3) {
            titleView.setText(R.string.main_bottom_invite);
            selectGroupView.setVisibility(View.GONE);
            if (subModel == 302 && uid > 0 && !selectedUids.contains(uid)) {
                addSelected(uid);
            }
        }

        progressDialog = new ProgressDialog(this);

        expListContainer = (FrameLayout) findViewById(R.id.framelayout_exp);

        expandableListView = (ExpandableListView) findViewById(R.id.explistview);
        expandableListView.setOnGroupClickListener(new SelectCreateGroupClickListener(this));
        expandableListView.setOnScrollListener(new SelectCreateScrollListener(this));
        expandableListView.setOnChildClickListener(new SelectCreateChildClickListener(this));

        floatLetter = (TextView) findViewById(R.id.float_letter);
        slideBar = (SlideBar) findViewById(R.id.slideBar);
        slideBar.setOnTouchLetterChangeListenner(new SelectCreateSlideListener(this));

        searchListView = (ListView) findViewById(R.id.listview_search);
        searchListView.setOnScrollListener(new SelectCreateScrollListener(this));
        searchListView.setOnItemClickListener(new SelectCreateItemClickListener(this));
    }

    /**
     * The long argument is boxed, so ArrayList.remove(Object) runs rather than the index overload.
     */
    final void removeSelected(long fromid) {
        selectedUids.remove(fromid);
        contactNameEditor.removeTag(fromid);
    }

    private void prepareLayout() {
    }

    /**
     * Exactly one of the two lists is visible after each call.
     */
    final void toggleSearchMode() {
        searchMode = !searchMode;
        if (searchMode) {
            expListContainer.setVisibility(View.GONE);
            searchListView.setVisibility(View.VISIBLE);
        } else {
            expListContainer.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the progress dialog and asks GroupHandleInterface to create a group from a HashSet
     * copy of selectedUids, named by buildGroupName. The outcome arrives later through
     * onGroupEvent as event 20482.
     */
    private void createGroup() {
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.group_creating));
            progressDialog.show();
        }
        String name = buildGroupName();
        GroupHandleInterface.getInstance().createGroup("", name, 0, new HashSet(selectedUids));
    }

    /**
     * In mode 1, exactly one pick opens a chat with thread type 0 and closes this screen; two or
     * more picks create a group instead.
     */
    private void startSingleChat() {
        if (selectedUids.size() == 1) {
            ChatListActivity.startChatting(SelectCreateActivity.this, 0, (Long) selectedUids.get(0));
            finish();
        } else if (selectedUids.size() > 1) {
            createGroup();
        }
    }

    /**
     * In mode 2, a single pick is written onto this activity's own launch intent and returned with
     * result code 13, so any extras the caller sent travel back along with thread_type 0 and the
     * uid. Two or more picks create a group instead.
     */
    private void returnSelectedUid() {
        if (selectedUids.size() == 1) {
            Intent backIntent = getIntent();
            backIntent.putExtra("thread_type", 0);
            backIntent.putExtra("uid", (Long) selectedUids.get(0));
            setResult(13, backIntent);
            finish();
        } else if (selectedUids.size() > 1) {
            createGroup();
        }
    }

    /**
     * 遍历群成员，拼成所需的名字。定义的名字最大限制为length == 40
     * @return 群名称
     */
    private String buildGroupName() {
        // Starts with the user's own name and appends each picked name, each one followed by a
        // comma.
        StringBuilder sb = new StringBuilder();// 群名称
        sb.append(ChatTextFormatter.getDisplayName(MessageInterface.getSelfImid()) + ",");

        String name;// 群成员名称 
        for (Iterator iter = selectedUids.iterator(); iter.hasNext();) {
            name = ChatTextFormatter.getDisplayName((Long) iter.next());
            sb.append(name + ",");
        }
        // The own name always adds a comma, so there is a trailing comma to drop even when nothing
        // is picked.
        sb.deleteCharAt(sb.length() - 1);
        // Counts width with Chinese characters as 2 and all others as 1, and cuts at 40. With 38
        // single-width characters followed by a Chinese one, the sum reaches exactly 40 and that
        // character is kept. With 39 followed by a Chinese one, the sum jumps to 41 and the cut
        // falls before it, which leaves 39 characters.
        int sum = 0;
        for (int i = 0; i < sb.length(); i++) {
            if (DataUtil.isChineseChar(sb.charAt(i))) {
                sum += 2;
            } else {
                sum += 1;
            }
            if (sum == 40) {
                name = sb.substring(0, i + 1);
                return name;
            } else if (sum > 40) {
                name = sb.substring(0, i);
                return name;
            }
        }
        name = sb.toString();
        return name;
    }

    @Override
    public void OnDataChange(int eventCode, int result, Object data) {
        switch (eventCode) {
            case 2:
                handler.sendEmptyMessage(eventCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                if (resultCode == 12 && data != null) {
                    ChatListActivity.startChatting(SelectCreateActivity.this,
                        data.getIntExtra("thread_type", 0), data.getLongExtra("uid", 0));
                    finish();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_back:
                finish();
                break;
            case R.id.btn_ok:
                // OK does nothing when there are no picks. In mode 3, sub-mode 302, a single pick
                // is also ignored, so creating a group there needs at least two uids.
                if (selectedUids.size() != 0) {
                    if (!(model == 3 && subModel == 302 && selectedUids.size() == 1)) {
                        if (model == 1) {
                            startSingleChat();
                        } else if (model == 2) {
                            returnSelectedUid();
                        } else if (model == 3) {
                            if (subModel == 301) {
                                // Sends all picks as one request for the target uid, then closes
                                // without waiting for a reply.
                                GroupHandleInterface.getInstance().sendMemberOptRequest(1,
                                    uid, new HashSet(selectedUids), "add member");
                                this.finish();
                            } else if (subModel == 302) {
                                createGroup();
                            }
                        }
                    }
                }
                break;
            case R.id.contactNameEditor:
                slideBar.setVisibility(View.GONE); //点击编辑框，使slideBar消失
                break;
            case R.id.textview_chat_select_group:
                //会话组
                Intent intent = new Intent(this, SelectGroupActivity.class);
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard through the decor view's window token, so it works whichever view
     * holds focus.
     */
    public final void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_select_create);
        DataCenter.registerObserver(this);
        GroupUIObservable.registerObserver(this);

        intent = getIntent();
        // Missing extras default to mode 1, sub-mode 301 and uid 0. These values must be read
        // before initViews, which depends on them.
        model = intent.getIntExtra("model", 1);
        subModel = intent.getIntExtra("subModel", 301);
        uid = intent.getLongExtra("uid", 0);

        initViews();
        prepareLayout();

        friendAdapter = new FriendPicLoader(this, R.drawable.default_contact_icon);

        contactAdapter = new SelectFriendExpandableAdapter(this);
        contactAdapter.setGroupData(sectionKeys, sectionMap);
        contactAdapter.setSelectListener(friendAdapter);
        expandableListView.setAdapter(contactAdapter);

        searchAdapter = new SelectSearchAdapter(this);
        searchAdapter.setItems(searchResults);
        searchAdapter.setSelectListener(friendAdapter);
        searchListView.setAdapter(searchAdapter);
    }

    @Override
    public void onDestroy() {
        // Clearing the shared static list here keeps this screen's picks from showing up in the
        // next instance.
        super.onDestroy();
        DataCenter.unregisterObserver(this);
        GroupUIObservable.unRegisterObserver(this);
        if (selectedUids != null) {
            selectedUids.clear();
        }
    }

    @Override
    public void onEvent(int eventCode, int result, Object data) {
        switch (eventCode) {
            case 8219:
                Message msg = handler.obtainMessage(eventCode);
                msg.setData((Bundle) data);
                handler.sendMessage(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGroupEvent(int event, int result, Object param) {
        switch (event) {
            case 20482:
                if (result == 1) {
                    Message msg = handler.obtainMessage(11);
                    msg.setData((Bundle) param);
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(12);
                }
                break;
            case 20483:
                if (result == 257) {
                    handler.sendEmptyMessage(13);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (friendAdapter != null) {
            friendAdapter.pause();
        }
        UIEventCenter.unregisterObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (friendAdapter != null) {
            friendAdapter.resume();
        }
        // Each resume re-registers for UI events and reloads the friend list.
        UIEventCenter.registerObserver(this);
        FriendListLoader.loadOnlyFriendList();
    }

}
