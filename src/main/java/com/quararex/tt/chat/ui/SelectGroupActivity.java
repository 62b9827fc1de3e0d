/*
 * Lists the groups the user can still chat in so that one can be picked. onCreate loads all groups
 * from GroupDataProvider and keeps those whose id the provider still contains. It binds them to a
 * GroupListAdapter that uses a multi-contact default avatar. UI events and group events are
 * observed from onCreate to onDestroy and forwarded to a SelectGroupHandler as messages, and item
 * taps go to a SelectGroupItemClickListener.
 */
package com.quararex.tt.chat.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.quararex.tt.R;
import com.quararex.tt.chat.adapter.GroupListAdapter;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.ui.BaseTTActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectGroupActivity extends BaseTTActivity implements View.OnClickListener, GroupEventListener, EventObserver {
    private ListView listView;

    /**
     * filterGroups clears and refills this same list object.
     */
    List selectedGroups = new ArrayList();

    GroupListAdapter groupAdapter;

    private FriendPicLoader avatarAdapter;

    private Handler handler = new SelectGroupHandler(this);

    private void initViews() {
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new SelectGroupItemClickListener(this));
    }

    /**
     * 获取聊天组列表
     * 从群的list中，找出本人还存在于群中的那一部分
     * @param groups
     */
    final void filterGroups(ArrayList groups) {
        // Clearing first means repeated calls never duplicate entries.
        selectedGroups.clear();
        for (Iterator i = groups.iterator(); i.hasNext();) {
            GroupData item = (GroupData) i.next();
            if (GroupDataProvider.containsGroupId(item.getGroupId())) {
                selectedGroups.add(item);
            }
        }
    }

    private void loadGroups() {
        // Runs in onCreate before the adapter is created, so the first render already shows the
        // filtered list.
        filterGroups(GroupDataProvider.getAllGroups());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_select_group);
        // Both observers are registered before loading and removed only in onDestroy, so callbacks
        // can also arrive while the screen is paused.
        UIEventCenter.registerObserver(this);
        GroupUIObservable.registerObserver(this);

        initViews();
        loadGroups();
        avatarAdapter = new FriendPicLoader(this, R.drawable.default_contact_icon_multi);

        groupAdapter = new GroupListAdapter(this);
        groupAdapter.setItems(selectedGroups);
        groupAdapter.setSelectListener(avatarAdapter);
        listView.setAdapter(groupAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UIEventCenter.unregisterObserver(this);
        GroupUIObservable.unRegisterObserver(this);
    }

    @Override
    public void onEvent(int event, int result, Object param) {
        switch (event) {
            case 12296:
                Message msg = handler.obtainMessage(event);
                handler.sendMessage(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGroupEvent(int event, int result, Object param) {
        switch (event) {
            case 20528:
                if (result == 1) {
                    handler.sendEmptyMessage(event);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (avatarAdapter != null) {
            avatarAdapter.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (avatarAdapter != null) {
            avatarAdapter.resume();
        }
    }

}
