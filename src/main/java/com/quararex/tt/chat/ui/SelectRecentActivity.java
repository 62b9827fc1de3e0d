/*
 * Shows recent chat threads so a conversation can be picked, and also serves as the target of an
 * external ACTION_SEND share. onCreate checks the launch intent for a share, filters the loaded
 * threads, and binds them to a NormalListAdapter. The create-chat entry opens SelectCreateActivity
 * with request 3, and the select-group entry opens SelectGroupActivity with request 2. Their
 * results either open ChattingActivity in share mode or are passed back to this screen's caller.
 * Data event 2 is forwarded to a SelectRecentHandler.
 */
package com.quararex.tt.chat.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.chat.adapter.NormalListAdapter;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataChangeListener;
import com.quararex.tt.dataprovider.KickOutProvider;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.ui.FirstLoginActivity;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.LoginStateCleaner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectRecentActivity extends BaseTTActivity implements View.OnClickListener, DataChangeListener {
    private ListView listView;

    NormalListAdapter recentAdapter;

    private FriendPicLoader avatarAdapter;

    List recentList = new ArrayList();

    Intent originalIntent;//启动本页面的Intent

    /**
     * Carries only the share payload, imageUri or strText, to the next screen; it is created only
     * when share mode is set.
     */
    Intent shareIntent;//分享模式下传给下一页面的Intent

    boolean isShareMode = false;//是否为外部分享模式

    private Handler handler = new SelectRecentHandler(this);

    /**
     * 获取intent，判断是否来自外部分享的场景
     */
    private void handleShareIntent() {
        // A share needs ACTION_SEND plus a MIME type. On a first start the user is sent to login
        // and this screen finishes; login state is cleared first when the last kick time is 0.
        // Otherwise an image share must carry an EXTRA_STREAM Uri, or a toast is shown and the
        // screen finishes. Plain text is copied only when it is non-empty. Any other type sets
        // share mode with no payload.
        if (originalIntent == null) {
            return;
        }
        String action = originalIntent.getAction();
        String type = originalIntent.getType(); // 获取Intent内所传数据类型	
        if (action != null && Intent.ACTION_SEND.equals(action) && type != null) {
            isShareMode = true;

            shareIntent = new Intent();

            if (AppPreferences.getInstance().isFirstStart()) {
                if (KickOutProvider.getLastKickTime() == 0) {
                    LoginStateCleaner.clear();
                    FirstLoginActivity.launchActivity(this);
                } else {
                    FirstLoginActivity.launchActivityKickout(this);
                }
                finish();
            } else {
                if (type.startsWith("image/")) {
                    Uri shareUri = originalIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (shareUri != null) {
                        shareIntent.putExtra("imageUri", shareUri);
                    } else {
                        Toast.makeText(this, R.string.fetch_picasa_fail, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                } else if (type.startsWith("text/plain")) {
                    String dataUrl = originalIntent.getStringExtra(Intent.EXTRA_TEXT);
                    if (!TextUtils.isEmpty(dataUrl)) {
                        shareIntent.putExtra("strText", dataUrl);
                    }
                }
            }
        }
    }

    /**
     * Group threads (type 1) are kept only while GroupDataProvider still contains the group. All
     * other threads are kept, except that in a TP package threads from id 10000 are dropped.
     */
    private void filterRecent(ArrayList threads) {
        recentList.clear();
        ChatMessageRecord item;
        for (Iterator i = threads.iterator(); i.hasNext();) {
            item = (ChatMessageRecord) i.next();
            if (item.getMsgType() == 1) {
                if (GroupDataProvider.containsGroupId(item.getFromId())) {
                    recentList.add(item);
                }
            } else {
                if (TPPackageUtil.isTpPackage()) {
                    if (item.getFromId() != 10000)
                        recentList.add(item);
                } else
                    recentList.add(item);
            }
        }
    }

    private void initViews() {
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        findViewById(R.id.textview_chat_create).setOnClickListener(this);
        findViewById(R.id.textview_chat_select_group).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new SelectRecentItemClickListener(this));
    }

    private void loadRecent() {
        // Filters the result of loadThreads(false) into recentList, the list that onCreate hands
        // to the adapter.
        filterRecent(ChatInfoInvoke.loadThreads(false));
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
                    if (isShareMode) {
                        data.setClass(this, ChattingActivity.class);
                        startActivity(data);
                    } else {
                        setResult(resultCode, data);
                    }

                    finish();
                }
                break;
            case 3:
                if (resultCode == 13 && data != null) {
                    if (isShareMode) {
                        data.setClass(this, ChattingActivity.class);
                        startActivity(data);
                    } else {
                        setResult(resultCode, data);
                    }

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
            case R.id.textview_chat_create:
                if (isShareMode) {//分享模式
                    // Mode 2 makes SelectCreateActivity return a single pick as a result instead
                    // of opening the chat itself.
                    shareIntent.putExtra("model", 2);
                    shareIntent.setClass(this, SelectCreateActivity.class);
                    startActivityForResult(shareIntent, 3);
                } else {
                    // Outside share mode the launch intent itself is reused, so its extras pass
                    // on; without a model extra, SelectCreateActivity defaults to mode 1.
                    originalIntent.setClass(this, SelectCreateActivity.class);
                    startActivityForResult(originalIntent, 3);
                }
                break;
            case R.id.textview_chat_select_group:
                if (isShareMode) {//分享模式
                    shareIntent.setClass(this, SelectGroupActivity.class);
                    startActivityForResult(shareIntent, 2);
                } else {
                    originalIntent.setClass(this, SelectGroupActivity.class);
                    startActivityForResult(originalIntent, 2);
                }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_select_recent);
        DataCenter.registerObserver(this);

        // handleShareIntent sets isShareMode and shareIntent, which later clicks and results
        // depend on.
        originalIntent = getIntent();
        handleShareIntent();

        initViews();
        loadRecent();

        avatarAdapter = new FriendPicLoader(this, R.drawable.default_contact_icon);

        recentAdapter = new NormalListAdapter(this);
        recentAdapter.setItems(recentList);
        recentAdapter.setSelectListener(avatarAdapter);
        listView.setAdapter(recentAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataCenter.unregisterObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Avatar loading is paused and resumed together with the activity.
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
