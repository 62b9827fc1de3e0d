/*
 * Routes taps and touches on one chat item's views to the action for its message. onClick sends
 * content-view clicks to handleContentClick. For some message types in state 19 or 24, that method
 * passes the message to the chatting screen. Otherwise, by type, it opens privacy tips, the
 * picture gallery, an article page, a friend card, an app or a web page, or posts the holder on
 * the event bus. onTouch feeds only the text bubbles into a gesture detector. setAdapter must run
 * before any event, since it supplies the context and builds the detector.
 */
package com.quararex.tt.chat.adapter;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.chat.module.ChatJsonUtil;
import com.quararex.tt.chat.ui.ChattingActivity;
import com.quararex.tt.chat.ui.PicGalleryActivity;
import com.quararex.tt.chat.ui.PrivacyTipActivity;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.PublicMsgJsonParser;
import com.quararex.tt.newmessage.account.PublicPicModule;
import com.quararex.tt.newmessage.account.RangeHolder;
import com.quararex.tt.newmessage.account.SdkMessageParser;
import com.quararex.tt.newmessage.account.SnsExtInfo;
import com.quararex.tt.newmessage.dataprovider.MessageEntry;
import com.quararex.tt.newmessage.friendlist.MpUrlBuilder;
import com.quararex.tt.newmessage.friendlist.NewsInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.newmessage.uipublic.ExplorerActivity;
import com.quararex.tt.sdk.AppLauncher;
import com.quararex.tt.util.SystemUtils;

public class MessageClickHandler implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    MessageAdapter adapter;
    Context context;
    ChatItemView holder;
    GestureDetector gestureDetector;

    public MessageClickHandler(ChatItemView holder) {
        super();
        this.holder = holder;
    }

    final void handleContentClick() {
        com.quararex.tt.chat.module.ChatMessage message = holder.getModel();
        if (message != null) {
            short type = message.getType();
            short subStatus = message.getStatus();
            int state = message.getState();
            // Types 9, 4 and 5 in state 19 or 24 go to the chatting screen instead of the switch
            // below. They are dropped if no chatting screen instance exists.
            if ((state == 19 || state == 24) && (type == 9 || type == 4 || type == 5)) {
                if (ChattingActivity.instance != null) {
                    ChattingActivity.instance.handleMessageClick(message);
                }
            } else {
                // other event
                switch (type) {
                    case 3:
                        // Type 3 acts only with status 5, and types without a case, such as 1 or
                        // 9, do nothing.
                        if (subStatus == 5) {
                            PrivacyTipActivity.start(context);
                        }
                        break;
                    case 5:
                        showPicGallery();
                        break;
                    case 4:
                        // Posts the holder itself, so subscribers on the default bus receive a
                        // ChatItemView.
                        EventBus.getDefault().post(holder);
                        break;
                    case 18:
                        openSnsDetail();
                        break;
                    case 19:
                        openFriendCard();
                        break;
                    case 20:
                        shareMessage();
                        break;
                    case 22:
                        openExplorer();
                        break;
                }
            }
        }
    }

    private void showPicGallery() {
        if (SystemUtils.isExternalStorageMounted()) {
            Intent intent = new Intent(context, PicGalleryActivity.class);
            // Position of this message in the chatting screen's gallery list, matched by equals.
            // indexOf gives -1 if the message is absent.
            intent.putExtra("index", ChattingActivity.galleryMessages.indexOf(holder.getModel()));
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.ttmsg_no_sd_see_pic, Toast.LENGTH_SHORT).show();
        }
    }

    private void shareMessage() {
        int appId = SdkMessageParser.getInstance().parseAppId(holder.getModel().getContent());
        AppLauncher.launchById(appId);
    }

    private void openSnsDetail() {
        RangeHolder range = PublicMsgJsonParser.parseMsgIds(holder.getModel().getContent());
        // Nothing opens if the ids cannot be parsed or no stored entry matches them.
        if (range != null) {
            MessageEntry sns = NewsInterface.getInstance().findNews(range.first,
                range.second, range.third);
            if (sns != null) {
                String title = context.getResources().getString(R.string.public_sns_detail_title);
                String url = MpUrlBuilder.buildShowMsgUrl(range.first, range.second, range.third);
                String desc = sns.getTitle();
                String content = sns.getBody();
                String icoLink = sns.getExtra();
                String icoPath = PublicPicModule.getInstance().getLocalPath(icoLink);
                ExplorerActivity.launchActivity(context, title, url, desc, content, icoLink,
                    icoPath, range.first, range.second, range.third);
            }
        }
    }

	private void openFriendCard() {
		long userId = PublicMsgJsonParser.parseCardUserId(holder.getModel().getContent());
		// A value of 0 means no user id was parsed, so no card is shown.
		if(userId!=0){
			boolean isFriend=false;
			// This ChatMessage is the account type imported above, not the chat module type of the
			// model. A send type of 1 sets isFriend, and a missing record counts as not a friend.
			ChatMessage info = UserInfoInterface.getUserInfo(userId);
			if( null != info) {
				isFriend = (info.getSendType() == 1) ? true : false;
			}

			FriendCardDialogActivity.start(context, isFriend,
					userId , null, 9);
		}
	}

   private void openExplorer() {
        SnsExtInfo param = ChatJsonUtil.parseRichMessage(holder.getModel().getContent());
        // A message that does not parse as a rich message is ignored.
        if (param != null) {
            ExplorerActivity.launchActivity(context, param.url, param.tag, param.description, param.appId);
        }
   }

   public void setAdapter(MessageAdapter adapter) {
        this.adapter = adapter;
        this.context = adapter.context;
        // Built here rather than in the constructor because the detector needs the adapter's
        // context.
        gestureDetector = new GestureDetector(context, new ChatGestureListener(this));
    }

    @Override
    public void onClick(View v) {
        // Left and right content views share handleContentClick, which decides by the bound
        // message rather than by the view. Ids not listed here are ignored.
        int id = v.getId();
        switch (id) {
            case R.id.msg_content_audio_left:
            case R.id.msg_content_call_left:
            case R.id.msg_content_card_left:
            case R.id.ttmsg_item_pic_left:
            case R.id.ttmsg_item_layout_reload:
            case R.id.msg_content_game_left:
            case R.id.ttmsg_layout_download:
            case R.id.msg_content_pubfwd_left:
            case R.id.msg_content_url_left:

            case R.id.msg_content_audio_right:
            case R.id.msg_content_call_right:
            case R.id.msg_content_card_right:
            case R.id.ttmsg_item_pic_right:
            case R.id.msg_content_game_right:
            case R.id.msg_content_pubfwd_right:
            case R.id.msg_content_url_right:
                handleContentClick();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so other handling on the view can
        // still run.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        int viewId = v.getId();
        switch (viewId) {
            case R.id.msg_content_text_left:
            case R.id.msg_content_text_right:
                // Only text bubbles use the detector. Every other view gets false, so the view's
                // own touch and click handling still runs.
                result = gestureDetector.onTouchEvent(event);
                break;
        }

        return result;
    }
}
