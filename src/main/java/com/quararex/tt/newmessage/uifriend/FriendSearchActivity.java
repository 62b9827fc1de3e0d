/*
 * Looks up a user by numeric id and shows their card with add and profile actions. A search starts
 * from the search button or from an id passed through start: the screen enters the loading state
 * and asks UserInfoInterface to refresh that user's base info. Replies come back through
 * onFriendEvent and onEvent, which ignore ids other than searchImid and post message codes to a
 * FriendSearchHandler instead of changing views directly. setSearchState is where the result
 * layouts are switched, and searchState records the current one so the search button knows whether
 * to search or reset. Observers are registered in onCreate; onDestroy removes them, recycles the
 * bitmaps and cancels the photo task.
 */
package com.quararex.tt.newmessage.uifriend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.MessageRecord;
import com.quararex.tt.friendmsg.dataprovider.NearbyEventListener;
import com.quararex.tt.friendmsg.handler.FriendEventDispatcher;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.MessageInfo;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.task.FriendListRequestTask;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

public class FriendSearchActivity extends BaseTTActivity implements NearbyEventListener, EventObserver {
    private EditText searchInput;
    private Button searchButton;
    private LinearLayout cardLayout;
    private LinearLayout errorLayout;
    private LinearLayout noResultLayout;
    ImageView avatarView;
    private TextView nameView;
    private Button cardButton;
    private Button addButton;
    private TextView msgView;
    private ProgressBar progressBar;
    /**
     * Released in onDestroy unless it is already recycled.
     */
    Bitmap avatarBitmap;
    Bitmap cardBitmap;
    /**
     * Drawable id that cardBitmap was built from; setSearchState rebuilds the rounded placeholder
     * only when this differs from the id it now needs.
     */
    int cardResId;
    private FriendSearchPhotoTask searchTask;
    /**
     * Event callbacks post message codes 10 to 14 here rather than touching views themselves.
     */
    private Handler handler = new FriendSearchHandler(this);
    /**
     * Id being searched, 0 meaning none. Every event callback compares its payload's id with this
     * value, and cancelling resets it to 0 so later replies for the old id fail the match.
     */
    long searchImid;
    /**
     * Last value passed to setSearchState; onClick reads it to decide whether the search button
     * starts a search (states 0 and 5) or cancels.
     */
    private int searchState;

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.edittext_imid);
        searchButton = (Button) findViewById(R.id.btn_search);
        cardLayout = (LinearLayout) findViewById(R.id.layout_card);
        errorLayout = (LinearLayout) findViewById(R.id.layout_error);
        noResultLayout = (LinearLayout) findViewById(R.id.layout_no_result);
        avatarView = (ImageView) findViewById(R.id.imageview_avatar);
        nameView = (TextView) findViewById(R.id.textview_name);
        cardButton = (Button) findViewById(R.id.btn_card);
        addButton = (Button) findViewById(R.id.btn_add);
        msgView = ((TextView) findViewById(R.id.textview_msg));
        progressBar = ((ProgressBar) findViewById(R.id.progressbar_search));
        SystemUtils.postViewUpdate(this.searchButton, 5, 5, 10, 10);
    }

    /**
     * Stores the state and reconfigures the views. State 0 clears the input and hides every result
     * layout, and 1 disables the button and shows the progress bar. States 2, 3 and 4 show the
     * card, the no-result layout, and the error layout with the timeout text. State 5 only
     * restores the search button and hides progress, leaving layouts and input text as they were.
     * Any other value is stored but changes no view.
     */
    final void setSearchState(int paramInt) {
        this.searchState = paramInt;
        // Fetched before the switch because states 2, 3 and 4 hide the soft keyboard.
        InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService("input_method");
        switch (this.searchState) {
        default:
            return;
        case 0:
            this.searchInput.setText("");
            this.searchInput.setClickable(true);
            this.searchButton.setText(R.string.search_friend_btn);
            this.searchButton.setTextColor(getResources().getColor(R.color.white));
            this.searchButton.setBackgroundResource(R.drawable.button_common_cancel_selector);
            this.searchButton.setEnabled(true);
            this.progressBar.setVisibility(View.GONE);
            this.cardLayout.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.GONE);
            this.noResultLayout.setVisibility(View.GONE);
            return;
        case 1:
            this.searchInput.clearFocus();
            this.searchInput.setClickable(false);
            this.searchButton.setText("");
            this.searchButton.setTextColor(getResources().getColor(R.color.white));
            this.searchButton.setBackgroundResource(R.drawable.button_common_cancel_pressed);
            this.searchButton.setEnabled(false);
            this.progressBar.setVisibility(View.VISIBLE);
            this.cardLayout.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.GONE);
            this.noResultLayout.setVisibility(View.GONE);
            return;
        case 2:
            this.searchInput.setClickable(true);
            this.searchButton.setText(R.string.search_friend_cancelbtn);
            this.searchButton.setTextColor(getResources().getColor(R.color.text_color_blue));
            this.searchButton.setBackgroundResource(R.drawable.button_common_selector);
            this.searchButton.setEnabled(true);
            this.progressBar.setVisibility(View.GONE);
            this.cardLayout.setVisibility(View.VISIBLE);
            this.errorLayout.setVisibility(View.GONE);
            this.noResultLayout.setVisibility(View.GONE);
            // If the cached info is null, the card layout is still shown, but name, avatar and
            // buttons keep whatever the previous search left in them.
            ChatMessage localChatMessage = UserInfoInterface.getUserInfo(this.searchImid);
            if (localChatMessage != null) {
                this.nameView.setText(localChatMessage.displayName);
                localInputMethodManager.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
                // With a local photo, startSearch loads it in the background; otherwise a rounded
                // placeholder is used, rebuilt when the placeholder image changes and otherwise
                // reused until onDestroy recycles it.
                if (PicPathUtil.hasMiddlePic(this.searchImid)) {
                    startSearch();
                } else {
                    int resId = R.drawable.default_image_card;
                    // Id 10000 gets the tt_image placeholder instead of the default card image.
                    if (this.searchImid == 10000) {
                        resId = R.drawable.tt_image;
                    }
                    if ((this.cardBitmap == null) || (this.cardResId != resId)) {
                        this.cardBitmap = ContactPhotoLoader.toRoundCorner(this, resId, 0.5F);
                        this.cardResId = resId;
                    }
                    this.avatarView.setImageBitmap(this.cardBitmap);
                }
                
                // For your own id the add button is hidden; the card button then leads to
                // MyProfileActivity through onClick.
                if (localChatMessage.localId == MessageInterface.getSelfImid()) {
                    this.addButton.setVisibility(View.GONE);
                } else {
                    this.addButton.setVisibility(View.VISIBLE);
                    // For related users the card button is hidden and the public-add texts are
                    // used, with the add button disabled when state is 16. For other users the add
                    // button is disabled when state is 1 or 3 or the id is 10000, and enabled
                    // otherwise.
                    if (localChatMessage.isRelated()) {
                        cardButton.setVisibility(View.GONE);
                        if (localChatMessage.state == 16) {
                            this.addButton.setEnabled(false);
                            this.addButton.setText(R.string.search_public_add_exit);
                        } else {
                            this.addButton.setEnabled(true);
                            this.addButton.setText(R.string.search_public_add);
                        }
                    } else if ((localChatMessage.state == 1) || (localChatMessage.state == 3)
                            || (localChatMessage.localId == 10000)) {
                        this.addButton.setEnabled(false);
                        this.addButton.setText(R.string.search_friend_add_exit);
                    } else {
                        this.addButton.setEnabled(true);
                        this.addButton.setText(R.string.search_friend_add);
                    }
                }
                
            }
            return;
           
        case 3:
            this.searchInput.setClickable(true);
            this.searchButton.setText(R.string.search_friend_cancelbtn);
            this.searchButton.setTextColor(getResources().getColor(R.color.text_color_blue));
            this.searchButton.setBackgroundResource(R.drawable.button_common_selector);
            this.searchButton.setEnabled(true);
            this.progressBar.setVisibility(View.GONE);
            this.cardLayout.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.GONE);
            this.noResultLayout.setVisibility(View.VISIBLE);
            localInputMethodManager.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
            return;
        case 4:// 超时给出错误提示
            this.searchInput.setClickable(true);
            this.searchButton.setText(R.string.search_friend_cancelbtn);
            this.searchButton.setTextColor(getResources().getColor(R.color.text_color_blue));
            this.searchButton.setBackgroundResource(R.drawable.button_common_selector);
            this.searchButton.setEnabled(true);
            this.progressBar.setVisibility(View.GONE);
            this.cardLayout.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.VISIBLE);
            this.noResultLayout.setVisibility(View.GONE);
            this.msgView.setText(R.string.search_friend_timeout_prompt);
            localInputMethodManager.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
            return;
        // Unlike state 0, this keeps the typed id, so pressing search again repeats the same
        // search.
        case 5:
            this.searchInput.setClickable(true);
            this.searchButton.setText(R.string.search_friend_btn);
            this.searchButton.setTextColor(getResources().getColor(R.color.white));
            this.searchButton.setBackgroundResource(R.drawable.button_common_cancel_selector);
            this.searchButton.setEnabled(true);
            this.progressBar.setVisibility(View.GONE);
            return;
        }
    }

    public static void start(Context context, long imId) {
        Intent intent = new Intent(context, FriendSearchActivity.class);
        intent.putExtra("search_imid", imId);
        context.startActivity(intent);
    }
    
    private void bindListeners() {
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        searchButton.setOnClickListener(this);
        cardButton.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
        this.searchInput.setOnClickListener(new FriendSearchClickListener(this));
        
    }
    
    /**
     * A nonzero search_imid extra is written into the input and searched at once; a missing extra
     * reads as 0 and leaves the screen idle.
     */
    private void initFromIntent() {
        searchImid = getIntent().getLongExtra("search_imid", 0);
        if (searchImid != 0) {
            searchInput.setText("" + searchImid);
            setSearchState(1);
            UserInfoInterface.updateUserBaseInfo(new long[] { searchImid }, new FriendListRequestTask());
        } else {
            setSearchState(0);
        }
    }


    /**
     * Any earlier photo task is cancelled and dropped first, so at most the latest task is left
     * uncancelled; a new task object is built on every call.
     */
    final void startSearch() {
        if (this.searchTask != null) {
            this.searchTask.cancel(true);
            this.searchTask = null;
        }
        this.searchTask = new FriendSearchPhotoTask(this);
        this.searchTask.execute(new Void[0]);
    }

    /**
     * Friend events for the searched id. 8209 posts 10 when the refreshed info has a non-empty
     * display name, and 11 when the info is missing or the name is null or empty; 8210 posts 11
     * and 8211 posts 12. Only element 0 of the long[] payload is compared: with searchImid 12345,
     * a payload of {12345, 777} matches and {777, 12345} does not.
     */
    @Override
    public void onFriendEvent(int paramInt1, int paramInt2, Object paramObject) {
        AppLogger.debug("FriendSearchActivity", "onFriendEvent paramInt1:" + paramInt1 + " paramInt2:" + paramInt2);
        switch (paramInt1) {
        case 8209:
            long localAccountData[] = (long[]) paramObject;
            if ((localAccountData != null) && (localAccountData[0] == this.searchImid)) {
                ChatMessage localChatMessage = UserInfoInterface.getUserInfo(this.searchImid);
                if ((localChatMessage != null) && (localChatMessage.displayName != null)
                        && (localChatMessage.displayName.length() > 0)) {
                    handler.sendEmptyMessage(10);
                    break;
                }
                handler.sendEmptyMessage(11);
            }
            break;
        case 8210:
            long[] arrayOfLong = (long[]) paramObject;
            if ((arrayOfLong != null) && (arrayOfLong[0] == this.searchImid)) {
                handler.sendEmptyMessage(11);
            }
            break;
        case 8211:
            long[] arrayOfLong2 = (long[]) paramObject;
            if ((arrayOfLong2 != null) && (arrayOfLong2[0] == this.searchImid)) {
                handler.sendEmptyMessage(12);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View paramView) {
        super.onClick(paramView);
        switch (paramView.getId()) {
        default:
            return;
        case R.id.btn_search:
            // In any state other than 0 or 5 the button acts as cancel: clearing searchImid stops
            // later replies for the old id from matching, and state 0 empties the input.
            if ((this.searchState != 0) && (this.searchState != 5)) {
                searchImid = 0L;
                setSearchState(0);
                return;
            } 
            if ((searchInput.getText() != null) && (searchInput.getText().length() > 0)) {
               String imid = searchInput.getText().toString();
               long localImid = 0L;
               // Long.valueOf throws for text that is not a decimal long, including values beyond
               // the long range. Both cases become 0 and, like a typed 0, get the invalid-id
               // toast; for example "abc" shows the toast, while "12345" enters loading with
               // searchImid 12345.
               try {
                   localImid = Long.valueOf(imid);
               } catch (NumberFormatException localNumberFormatException) {
                   localImid = 0L;
               }
                if (localImid == 0L) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(this, R.string.search_friend_invalid_prompt, 0).show();
                    return;
                }
                // State 1 does not read searchImid, so assigning it right after the state change
                // works; the event callbacks match the reply against it.
                setSearchState(1);
                searchImid = localImid;
                UserInfoInterface.updateUserBaseInfo(new long[] { searchImid }, new FriendListRequestTask());
            } else {
                    Toast.makeText(this, R.string.search_friend_null_prompt, 0).show();
            }
            return;

        case R.id.btn_add:
            // Related users are added through addPublicUser and others through addFocus, both with
            // argument 1.
            ChatMessage localChatMessage = UserInfoInterface.getUserInfo(this.searchImid);
            if (localChatMessage.isRelated()) {
                UserInfoInterface.addPublicUser(searchImid, 1);
            } else {
                UserInfoInterface.addFocus(searchImid, false, 1);
            }
            return;
        case R.id.btn_card:
            // Your own id opens the local profile. Any other id opens the card dialog, whose first
            // flag is true only when getNetWorkAliveType returns 3.
            if (this.searchImid == MessageInterface.getSelfImid()) {
                MyProfileActivity.start(this);
            } else {
                FriendCardDialogActivity.start(this, NetWorkUtil.getNetWorkAliveType() == 3, this.searchImid,
                        UserInfoInterface.getUserNickname(this.searchImid), false, 1);
            }
            return;
        }

    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.layout_friend_search);
        // Views are looked up before the listeners and the intent search use them; observers are
        // registered last and removed again in onDestroy.
        initViews();
        bindListeners();
        initFromIntent();
        FriendEventDispatcher.registerObserver(this);
        UIEventCenter.registerObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FriendEventDispatcher.unregisterObserver(this);
        UIEventCenter.unregisterObserver(this);
        // Each bitmap is recycled only if it exists and is not recycled yet, and the photo task is
        // cancelled and dropped.
        if ((this.avatarBitmap != null) && (!this.avatarBitmap.isRecycled())) {
            this.avatarBitmap.recycle();
        }
        if ((this.cardBitmap != null) && (!this.cardBitmap.isRecycled())) {
            this.cardBitmap.recycle();
        }
        if (this.searchTask != null) {
            this.searchTask.cancel(true);
            this.searchTask = null;
        }
    }

    /**
     * UI events for the searched id. 8202 and 8225 with arg 1 post 14 when the Bundle's uIMId
     * matches; the payload is cast straight to Bundle. 12290 and 12293 with arg 0 post 13 when a
     * MessageRecord's timestamp field equals searchImid, and 12291 does the same for a
     * MessageInfo's userId.
     */
    @Override
    public void onEvent(int eventType, int arg, Object obj) {
        AppLogger.debug("FriendSearchActivity", "onEvent paramInt1: " + eventType + "paramInt2:" + arg);
        switch (eventType) {
        default:
            return;
        case 8202:
        case 8225:
            if ((arg == 1) && (((Bundle) obj).getLong("uIMId", 0L) == this.searchImid)) {
                handler.sendEmptyMessage(14);
            }
            break;
        case 12290:
            if (arg == 0) {
                // A null payload returns early; a payload of another type is ignored.
                if (obj == null)
                    return;
                if ((obj instanceof MessageRecord)) {
                    MessageRecord localFriendInfoItem = (MessageRecord) obj;
                    if (localFriendInfoItem.timestamp == this.searchImid) {
                        handler.sendEmptyMessage(13);
                    }
                }
            }
            break;
        case 12291:
            if (arg == 0) {
                if (obj == null)
                    return;
                if ((obj instanceof MessageInfo)) {
                    MessageInfo localFriendImageInfo = (MessageInfo) obj;
                    if (localFriendImageInfo.userId == this.searchImid) {
                        handler.sendEmptyMessage(13);
                    }
                }
            }
            break;
        case 12293:
            if (arg == 0) {
                if (obj == null)
                    return;
                if ((obj instanceof MessageRecord)) {
                    MessageRecord localFriendInfoItem = (MessageRecord) obj;
                    if (localFriendInfoItem.timestamp == this.searchImid) {
                        handler.sendEmptyMessage(13);
                    }
                }
            }
            break;
        }
    }
}
