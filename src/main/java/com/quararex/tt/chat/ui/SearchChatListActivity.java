/*
 * Lists the chats that matched a search keyword for one result group handed over by start. start
 * packs the keyword and the Serializable SearchResultGroup into the intent, and onCreate reads
 * them back. onCreate then fills the title and a tip line with the match count and binds a
 * SearchResultAdapter that loads avatars through a FriendPicLoader. From onCreate to onDestroy the
 * activity is registered with UIEventCenter, and selected events post message 101 to its handler.
 * Avatar loading is paused and resumed with the activity.
 */
package com.quararex.tt.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.adapter.SearchResultAdapter;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.search.engine.SearchResultGroup;
import com.quararex.tt.ui.BaseTTActivity;

public class SearchChatListActivity extends BaseTTActivity implements EventObserver {
    private TextView titleView;

    private TextView tipView;

    private ListView listView;

    SearchResultGroup searchResult;

    private String keyword;

    private Intent launchIntent;

    private int chatCount;

    SearchResultAdapter adapter;

    private FriendPicLoader avatarAdapter;

    private Handler handler = new SearchChatListHandler(this);

    private void initViews() {
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.textview_title);
        titleView.setText(searchResult.name);
        tipView = (TextView) findViewById(R.id.tv_tip);
        // The count is passed as a string, so 3 matches for keyword "abc" fill the resource's
        // placeholders with "3" and "abc".
        tipView.setText(getString(R.string.search_chat_list_tip, "" + chatCount, keyword));
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new SearchChatItemClickListener(this));
    }

    public static void start(Context context, String key, SearchResultGroup searchResult) {
        Intent intent = new Intent(context, SearchChatListActivity.class);
        // The extra keys "key" and "info" must match the ones read back in onCreate.
        intent.putExtra("key", key);
        intent.putExtra("info", searchResult);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_back:
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_chatlist);
        UIEventCenter.registerObserver(this);

        launchIntent = getIntent();
        keyword = launchIntent.getStringExtra("key");
        searchResult = (SearchResultGroup) launchIntent.getSerializableExtra("info");
        // searchResult and chatCount must be set before initViews, which reads both for the title
        // and tip text.
        chatCount = searchResult.matches.size();

        initViews();

        avatarAdapter = new FriendPicLoader(this, R.drawable.default_contact_icon);
        adapter = new SearchResultAdapter(this);
        adapter.setSearchResult(searchResult);
        adapter.setAvatarLoader(avatarAdapter);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UIEventCenter.unregisterObserver(this);
    }

    @Override
    public void onEvent(int event, int resutl, Object param) {
        switch (event) {
            case 12291:
                if (resutl == 0) {
                    handler.sendEmptyMessage(101);
                }
                break;
            case 12293:
                if (resutl == 0) {
                    handler.sendEmptyMessage(101);
                }
                break;
            case 12296:
                handler.sendEmptyMessage(101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (avatarAdapter != null)
            avatarAdapter.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (avatarAdapter != null)
            avatarAdapter.resume();
    }
}
