/*
 * Renders one row of a chat conversation. bind chooses a layout from the message's direction and
 * type: the left column, the right column, a public-article block or a system line. A per-type
 * bind method then shows one content panel on that side and hides its siblings. Child views are
 * looked up once in onFinishInflate, so that must run before bind. Bitmaps are decoded through the
 * shared app image cache, and pictures that are not yet downloaded start downloads that a later
 * bind picks up. Clicks and touches lead to onContentClick, and status callbacks for the bound
 * message are posted to uiHandler with what codes 3 to 6.
 */
package com.quararex.tt.newmessage.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.graphics.BitmapUtils;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.ImageCache;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.group.manager.GroupManager;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatModuleUtil;
import com.quararex.tt.newmessage.friendlist.CustomEmojiInterface;
import com.quararex.tt.newmessage.manager.MessageManager;
import com.quararex.tt.newmessage.callback.ContactQueryCallback;
import com.quararex.tt.dataprovider.FriendInfo;
import com.quararex.tt.newmessage.account.CommonPicModule;
import com.quararex.tt.newmessage.account.PublicMsgJsonParser;
import com.quararex.tt.newmessage.account.PublicPicModule;
import com.quararex.tt.newmessage.account.RangeHolder;
import com.quararex.tt.newmessage.account.SdkMessageParser;
import com.quararex.tt.newmessage.dataprovider.AudioStore;
import com.quararex.tt.newmessage.dataprovider.MessageEntry;
import com.quararex.tt.newmessage.dataprovider.MessageListEntry;
import com.quararex.tt.newmessage.dataprovider.ImageLoader;
import com.quararex.tt.newmessage.friendlist.MpUrlBuilder;
import com.quararex.tt.newmessage.friendlist.NewsInterface;
import com.quararex.tt.newmessage.ui.TTMsgCompose;
import com.quararex.tt.newmessage.ui.TTMsgSeePhoto;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.newmessage.uipublic.ExplorerActivity;
import com.quararex.tt.sdk.AppLauncher;
import com.quararex.tt.sdk.InviteObject;
import com.quararex.tt.util.ActivityTracker;
import com.quararex.tt.util.TimeFormatter;
import com.quararex.tt.util.EmoticonParser;
import com.quararex.tt.util.Logger;

import java.util.ArrayList;

public class TTMsgComposeItemView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, MessageStatusListener, MessageStateListener {
	/**
	 * Set only by the two-argument constructor; used for resources, inflation, string formatting
	 * and starting activities.
	 */
	Context context;
	/**
	 * The message currently shown; every listener callback compares its msgId against this item,
	 * so events for other messages are ignored.
	 */
	private ChatMessage item;
	/**
	 * Set through setSDCardStatus. When false, audio is bound as invalid, non-emoji pictures show
	 * the invalid image, and no picture downloads are started.
	 */
	private boolean sdCardAvailable;
	/**
	 * Side of the last bind that set it: 1 for the left column, 2 for the right. openLinks reads
	 * URL spans from the text view of this side.
	 */
	int viewMode;
	
	/**
	 * chatId and groupChat are stored by bind only to be passed with the requests that
	 * MpUrlBuilder.sendChatEvent issues for missing public articles.
	 */
	long chatId;
	boolean groupChat;

	private TextView past_time_view;
	private TextView groupSystemMsgView;
	private TextView groupMidView;
	private Button systemMsgButton;

	private ImageView avatar_icon;
	
	private RelativeLayout layout_view_left;	
	private RelativeLayout layout_view_right;
	
	private LinearLayout layout_view_public;
	private LinearLayout layout_public_load;
	private LinearLayout layout_public_content;

	private LinearLayout ttmsg_item_text_left;
	private TextView msg_content_text_left;
	private TextView msg_content_text_right;

	private LinearLayout msg_content_call_left;
	private LinearLayout msg_content_call_right;
	private LinearLayout msg_content_audio_left;
	private LinearLayout msg_content_audio_right;

	private ImageView ttmsg_item_pic_left;
	private ImageView ttmsg_item_pic_right;
	
	private LinearLayout msg_content_game_left;
	private LinearLayout msg_content_game_right;

	private LinearLayout msg_content_card_left;
	private LinearLayout msg_content_card_right;

	private LinearLayout msg_content_pubfwd_left;
	private LinearLayout msg_content_pubfwd_right;

	private ImageView msg_content_call_icon_left;
	private ImageView msg_content_call_icon_right;
	private TextView msg_content_call_text_left;
	private TextView msg_content_call_text_right;
	private TextView msg_content_call_time_left;
	private TextView msg_content_call_time_right;

	private ImageView left_play_icon;
	TextView left_audio_time;

	private ImageView right_play_icon;
	TextView right_audio_time;
	ImageView audio_played_icon;

	private TextView time_left;
	private TextView time_right;
	
	private ImageView sending_indicator;
	private ImageView error_indicator;
	private ProgressBar sending_pic_indicator;
	private AnimationDrawable sendingAnimation;
	
	private TextView textview_GamName_left;
	private TextView textview_GamName_right;
	private TextView textViewGameInfo_left;
	private TextView textViewGameInfo_right;
	private TextView textViewGameFrom_left;
	private TextView textViewGameFrom_right;
	private ImageView imageViewGamePic_left;
	private ImageView imageViewGamePic_right;
	private ImageView imageView_card_left;
	private ImageView imageView_card_right;
	private TextView textView_card_left;
	private TextView textView_card_right;

	//public application layout view
	private View layout_public_thumb_left;
	private View layout_public_thumb_right;
	private View layout_public_progress_left;
	private View layout_public_progress_right;
	private TextView textview_title_whole_left;
	private TextView textview_title_whole_right;
	private TextView textview_title_right_left;
	private TextView textview_title_right_right;
	private TextView textview_content_left;
	private TextView textview_content_right;
	private ImageView imageview_image_left;
	private ImageView imageview_image_right;

	/**
	 * Handler of the hosting list, set by setMsgListItemHandler. It receives what 14 with the item
	 * for a content click on a msgType 4 message, and what 16 with an "imid" bundle for an avatar
	 * click. It must be set before either click.
	 */
	Handler msgHandler;
	/**
	 * Playback state of the bound message, taken from or added to the adapter's audioStates map in
	 * bindAudioState.
	 */
	AudioState audioItem;
	/**
	 * Drawables of the two play icons; bindAudioState sets their level from the shared audio
	 * state, or to 0 when this message is not playing.
	 */
	Drawable leftAudioDrawable;
	Drawable rightAudioDrawable;

	/**
	 * Supplies the audioStates map shared by all rows and keyed by message id, so playback state
	 * survives a rebind of this view.
	 */
	private ItemAdapter adapter;
	/**
	 * Status callbacks post here instead of touching views, so the view updates run on this
	 * handler's thread.
	 */
	private Handler uiHandler = new UiHandler(this);

	public TTMsgComposeItemView(Context context) {
		super(context);
	}

	/**
	 * Used by layout inflation; keeps the context that the bind and open methods need.
	 */
	public TTMsgComposeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * The item is checked in order as own, other, group system, system and public; the first match
	 * decides the layout, and anything else hides all three column layouts. Own messages use mode
	 * 2 and refresh the send indicators first. Message types not listed in a switch leave the
	 * content panels as an earlier bind left them.
	 */
	public void bind(ChatMessage item, FriendPicLoader avatarLoader, boolean groupChat, long chatId) {
		this.groupChat = groupChat;
		this.chatId = chatId;
		this.item = item;
		// set icon
		if (!TextUtils.isEmpty(item.getUserId())) {
			// The user id is parsed as an int, so a non-numeric id throws NumberFormatException.
			// The id 10000 gets a fixed drawable, and any pending load for the view is cancelled. Every other
			// id loads by sender.
			if (Integer.parseInt(item.getUserId()) == 10000L) {
				avatar_icon.setImageResource(com.quararex.tt.R.drawable.tt_image);
				avatarLoader.cancelView(avatar_icon);
			} else {
				avatarLoader.display(avatar_icon, item.getSenderId());
			}
		}
		
		// The sender's nickname is shown above the bubble only when the item asks for it.
		if(item.isShowName()) {
			String name = MessageManager.getNickname(item.getSenderId());
			groupMidView.setVisibility(View.VISIBLE);
			groupMidView.setText(name);
		} else {
			groupMidView.setVisibility(View.GONE);
		}

		bindTime(item.isShowTime());

		if (item.isSelf()) {
			viewMode = 2;
			layout_view_left.setVisibility(View.GONE);
			layout_view_public.setVisibility(View.GONE);
			layout_view_right.setVisibility(View.VISIBLE);
			groupSystemMsgView.setVisibility(View.GONE);

			// Runs before the type switch; for a picture that is still sending, bindPicItem may
			// show the progress bar again afterwards.
			updateSendState(item.getSendState());
			switch (item.getMsgType()) {
			case 1:
				bindTextItem(2);
				break;
			case 3:
				bindCallItem(2);
				break;
			case 4:
				// Without SD card access the row gets the invalid-audio icon and no entry in the
				// shared playback map.
				if (!sdCardAvailable) {
					bindAudioItem(2);
				} else {
					bindAudioState(2);
				}
				break;
			case 5:
			case 258:
				// Custom emoji pictures are drawn even without SD card access; any other picture
				// then shows the invalid image.
				if (!sdCardAvailable && !CustomEmojiInterface.isCustomEmoji(item.getPicPath()))
					bindInvalidPic(2);
				else
					bindPicItem(2);
				break;

			case 18:
				bindPublicForwardItem(2);
				break;

			case 19:
				bindCardItem(2, avatarLoader);
				break;
			case 20:
				bindGameItem(2);
				break;

			default:
				break;
			}
		} else if (item.isOther()) {
			viewMode = 1;
			layout_view_left.setVisibility(View.VISIBLE);
			layout_view_public.setVisibility(View.GONE);
			layout_view_right.setVisibility(View.GONE);
			groupSystemMsgView.setVisibility(View.GONE);
			switch (item.getMsgType()) {
			case 1:
				bindTextItem(1);
				break;
			case 3:
				bindCallItem(1);
				break;
			case 4:
				if (!sdCardAvailable) {
					bindAudioItem(1);
				} else {
					bindAudioState(1);
				}
				break;
			case 5:
			case 258:
				if (!sdCardAvailable && !CustomEmojiInterface.isCustomEmoji(item.getPicPath()))
					bindInvalidPic(1);
				else
					bindPicItem(1);
				break;
			// Only incoming messages handle msgType 16; an own message of that type changes no
			// content panel.
			case 16:
				bindSystemMsg();
				break;
			case 18:
				bindPublicForwardItem(1);
				break;
			case 19:
				bindCardItem(1, avatarLoader);
				break;
			case 20:
				bindGameItem(1);
				break;

			default:
				break;
			}
		} else if (item.isGroupSysMsg()) {
			layout_view_left.setVisibility(View.GONE);
			layout_view_public.setVisibility(View.GONE);
			layout_view_right.setVisibility(View.GONE);
			if (item.isGroupSysMsg()) {
				groupSystemMsgView.setVisibility(View.VISIBLE);
				// The content is handed to GroupManager.getGroupName; an empty result hides the
				// line rather than showing a blank one.
				String groupName = GroupManager.getGroupName(item.getContent());
				if(!TextUtils.isEmpty(groupName)) {
					groupSystemMsgView.setText(groupName);
				} else {
					Logger.debug("TTMsgComposeItemView", "content is null in bind");
					groupSystemMsgView.setVisibility(View.GONE);
				}
			} else {
				groupSystemMsgView.setVisibility(View.GONE);
			}
		} else if (item.isSysMsg()) {
			layout_view_left.setVisibility(View.GONE);
			layout_view_public.setVisibility(View.GONE);
			layout_view_right.setVisibility(View.GONE);
			groupSystemMsgView.setVisibility(View.VISIBLE);
			String content = item.getContent();
			if(!TextUtils.isEmpty(content)) {
				groupSystemMsgView.setText(content);
			} else {
				Logger.debug("TTMsgComposeItemView", "content is null in bind");
				groupSystemMsgView.setVisibility(View.GONE);
			}
		} else if (item.isPublic()) {
			// Public items build their own content inside layout_view_public.
			bindPublicItem(item);
		} else {
			layout_view_left.setVisibility(View.GONE);
			layout_view_public.setVisibility(View.GONE);
			layout_view_right.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the cached article list by sender and public message id. A single part with state 0
	 * is shown as ordinary left text, any other non-empty list is drawn as article cards, and a
	 * missing or empty list shows the loading or failure panel.
	 */
	private void bindPublicItem(ChatMessage item) {
		long fromId = item.getSenderId();
		long ownerId = item.getPublicMsgId();
		MessageListEntry query = NewsInterface.getInstance().getNewsData(fromId, ownerId);
		if (query != null && query.getItems() != null && query.getItems().size() > 0) {
			// a single plain part is shown as an ordinary text message
			if (query.getItems().size() == 1 && ((MessageEntry) query.getItems().get(0)).getState() == 0) {
				bindLeftText(((MessageEntry) query.getItems().get(0)).getBody());
			} else {
				bindPublicList(query, fromId, ownerId);
			}
		} else {
			bindPublicLoading(item, fromId, ownerId);
		}
	}

	/**
	 * Shows the loading or failure state while the public articles are not available.
	 */
	private void bindPublicLoading(ChatMessage item, long fromId, long ownerId) {
		layout_view_left.setVisibility(View.GONE);
		layout_view_public.setVisibility(View.VISIBLE);
		layout_view_right.setVisibility(View.GONE);
		layout_public_load.setVisibility(View.VISIBLE);
		layout_public_content.setVisibility(View.GONE);
		((TextView) layout_public_load.findViewById(R.id.textview_public_title)).setText(item.getContent());
		RelativeLayout loadingLayout = (RelativeLayout) layout_public_load.findViewById(R.id.layout_public_loading);
		RelativeLayout failLayout = (RelativeLayout) layout_public_load.findViewById(R.id.layout_public_fail);
		if (!NewsInterface.getInstance().isRead(fromId, ownerId)) {
			loadingLayout.setVisibility(View.VISIBLE);
			failLayout.setVisibility(View.GONE);
			NewsInterface.getInstance().markRead(fromId, ownerId);
			NewsInterface.getInstance().markFavorite(fromId, ownerId);
			MpUrlBuilder.sendChatEvent(chatId, groupChat, fromId, ownerId);
		} else if (NewsInterface.getInstance().isFavorite(fromId, ownerId)) {
			loadingLayout.setVisibility(View.VISIBLE);
			failLayout.setVisibility(View.GONE);
		} else {
			loadingLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.VISIBLE);
			layout_public_load.findViewById(R.id.btn_public_refresh).setOnClickListener(new PublicRefreshClickListener(this, fromId, ownerId));
		}
	}
	
	/**
	 * Binds the list of public articles.
	 */
	private void bindPublicList(MessageListEntry query, long fromId, long ownerId) {
		layout_view_left.setVisibility(View.GONE);
		layout_view_public.setVisibility(View.VISIBLE);
		layout_view_right.setVisibility(View.GONE);
		layout_public_load.setVisibility(View.GONE);
		layout_public_content.setVisibility(View.VISIBLE);
		layout_public_content.removeAllViews();

		// The size is read once before the loop, and null parts are skipped without leaving a gap.
		for (int i = 0, size = query.getItems().size(); i < size; i++) {
			MessageEntry part = (MessageEntry) query.getItems().get(i);
			if (part == null) continue;
			int layoutId = com.quararex.tt.R.layout.layout_public_type_unknown;
			switch (part.getState()) {
				case 1:
					layoutId = com.quararex.tt.R.layout.layout_public_type1;
					break;
				case 2:
					layoutId = com.quararex.tt.R.layout.layout_public_type2;
					break;
				case 3:
					layoutId = com.quararex.tt.R.layout.layout_public_type3;
					break;
				case 4:
					layoutId = com.quararex.tt.R.layout.layout_public_type4;
					break;
			}
			
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(layoutId, null);
            TextView title = (TextView) layout.findViewById(com.quararex.tt.R.id.textview_public_title);
            if (part.getTitle() != null && part.getTitle().length() > 0) {
            	title.setVisibility(View.VISIBLE);
            	title.setText(part.getTitle());
            } else {
            	title.setVisibility(View.GONE);
            }
            if (part.getState() == 1 || part.getState() == 2 || part.getState() == 3 || part.getState() == 4) {
                ImageView img = (ImageView) layout.findViewById(com.quararex.tt.R.id.textview_public_image);
                ViewGroup.LayoutParams params = img.getLayoutParams();
                if (part.getState() == 1 || part.getState() == 2) {
                	// States 1 and 2 get a wide image: the screen width minus the
                	// public_square_blank margin, with a height of 160/390 of that width. For
                	// example, a 1080-pixel screen with a 60-pixel margin gives a width of 1020
                	// and a height of 1020 * 160 / 390 = 418 after integer division.
                	int blank = context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.public_square_blank);
                    int height = blank * 160 / 390;
                    params.width = blank;
                    params.height = height;
                } else if (part.getState() == 3 || part.getState() == 4) {
                    // States 3 and 4 get a square of public_square_size pixels on each side.
                    params.width = context.getResources().getDimensionPixelSize(R.dimen.public_square_size);
                    params.height = params.width;
                }
                if (part.getExtra() != null && part.getExtra().length() > 0) {
                	img.setVisibility(View.VISIBLE);
                	setImageFromCache(img, part.getExtra());
                } else {
                	img.setVisibility(View.GONE);
                }
            }
            // type 1 also shows a time and a summary
            if (part.getState() == 1) {
	            TextView time = (TextView) layout.findViewById(com.quararex.tt.R.id.textview_public_time);
	            TextView info = (TextView) layout.findViewById(com.quararex.tt.R.id.textview_public_info);
	            if (part.getLastTime() != 0) {
	            	time.setVisibility(View.VISIBLE);
	            	// The stored time is multiplied by 1000 before formatting, so it is read as
	            	// seconds; a value of 0 hides the time row instead.
	            	time.setText(TimeFormatter.formatDateTime(context, part.getLastTime() * 1000L));
	            } else {
	            	time.setVisibility(View.GONE);
	            }
	            if (part.getBody() != null && part.getBody().length() > 0) {
	            	info.setVisibility(View.VISIBLE);
	            	info.setText(part.getBody());
	            } else {
	            	info.setVisibility(View.GONE);
	            }
            }
            layout.setBackgroundResource(R.drawable.bg_public_item_selector);

            // Each card gets its own click listener holding the part it shows, so a click opens
            // that part and not the first one.
            layout.setOnClickListener(new PublicItemClickListener(this, fromId, ownerId, part));
            layout.setOnLongClickListener(new PublicItemLongClickListener(this));

            layout_public_content.addView(layout);
		}
	}

	/**
	 * Shows the cached file when PublicPicModule reports the URL cached and the file decodes, and
	 * otherwise shows the pressed_item_foreground placeholder. An uncached picture starts a
	 * download only with SD card access. Nothing here waits for the download, so the picture
	 * appears on a later bind.
	 */
	private void setImageFromCache(ImageView view, String url) {
		if (PublicPicModule.getInstance().isPicCached(url)) {
			Bitmap bitmap = loadCachedBitmap(PublicPicModule.getInstance().getLocalPath(url));
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			} else {
				view.setImageResource(R.drawable.pressed_item_foreground);
			}
		} else {
			view.setImageResource(R.drawable.pressed_item_foreground);
			if (sdCardAvailable) {
				PublicPicModule.getInstance().downloadByUrl(url);
			}
		}
	}

	/**
	 * Chooses between two title slots. With an empty body the title goes to titleRightView, and
	 * the full-width title and the content are hidden. With a body the title goes to
	 * titleWholeView above the content, and titleRightView is hidden. An empty title hides its
	 * slot in both cases.
	 */
	private void bindPublicArticle(MessageEntry part, TextView titleWholeView, TextView contentView, TextView titleRightView, ImageView imageView) {
		if (TextUtils.isEmpty(part.getBody())) {
			titleWholeView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			if (TextUtils.isEmpty(part.getTitle())) {
				titleRightView.setVisibility(View.GONE);
			} else {
				titleRightView.setVisibility(View.VISIBLE);
				titleRightView.setText(part.getTitle());
			}
		} else {
			titleRightView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(part.getBody());
			if (TextUtils.isEmpty(part.getTitle())) {
				titleWholeView.setVisibility(View.GONE);
			} else {
				titleWholeView.setVisibility(View.VISIBLE);
				titleWholeView.setText(part.getTitle());
			}
		}
		if (part.getExtra() != null && part.getExtra().length() > 0) {
			imageView.setVisibility(View.VISIBLE);
			setImageFromCache(imageView, part.getExtra());
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * A forwarded public article is referenced by account, public id and sequence parsed from the
	 * content. If the content does not parse, the method hides the panels and returns.
	 * Unlike bindPublicLoading, no requested mark is kept here, so every bind while the part is
	 * missing issues another request.
	 */
	private void bindPublicForwardItem(int mode) {
		audio_played_icon.setVisibility(View.GONE);
		sending_pic_indicator.setVisibility(View.GONE);
		// parseMsgIds yields three ids in first, second and third; findNews needs all three, while
		// sendChatEvent receives only the first two.
		RangeHolder ref = PublicMsgJsonParser.parseMsgIds(item.getContent());
		if (ref == null) {
			hideContentPanels(mode);
			return;
		}
		MessageEntry part = NewsInterface.getInstance().findNews(ref.first, ref.second, ref.third);
		boolean loaded;
		if (part == null) {
			MpUrlBuilder.sendChatEvent(chatId, groupChat, ref.first, ref.second);
			loaded = false;
		} else {
			loaded = true;
		}

		// The progress panel stays up until a bind finds the part in the cache.
		if (mode == 1) {
			msg_content_pubfwd_left.setVisibility(View.VISIBLE);
			if (loaded) {
				layout_public_thumb_left.setVisibility(View.VISIBLE);
				layout_public_progress_left.setVisibility(View.GONE);
				bindPublicArticle(part, textview_title_whole_left, textview_content_left, textview_title_right_left, imageview_image_left);
			} else {
				layout_public_thumb_left.setVisibility(View.GONE);
				layout_public_progress_left.setVisibility(View.VISIBLE);
			}
			time_left.setText(TimeFormatter.formatTime(item.getTime()));
			ttmsg_item_text_left.setVisibility(View.GONE);
			msg_content_audio_left.setVisibility(View.GONE);
			msg_content_call_left.setVisibility(View.GONE);
			ttmsg_item_pic_left.setVisibility(View.GONE);
			msg_content_game_left.setVisibility(View.GONE);
			msg_content_card_left.setVisibility(View.GONE);
		} else {
			msg_content_pubfwd_right.setVisibility(View.VISIBLE);
			if (loaded) {
				layout_public_thumb_right.setVisibility(View.VISIBLE);
				layout_public_progress_right.setVisibility(View.GONE);
				bindPublicArticle(part, textview_title_whole_right, textview_content_right, textview_title_right_right, imageview_image_right);
			} else {
				layout_public_thumb_right.setVisibility(View.GONE);
				layout_public_progress_right.setVisibility(View.VISIBLE);
			}
			time_right.setText(TimeFormatter.formatTime(item.getTime()));
			msg_content_text_right.setVisibility(View.GONE);
			msg_content_audio_right.setVisibility(View.GONE);
			msg_content_call_right.setVisibility(View.GONE);
			ttmsg_item_pic_right.setVisibility(View.GONE);
			msg_content_game_right.setVisibility(View.GONE);
			msg_content_card_right.setVisibility(View.GONE);
		}
	}

	/**
	 * The card's user id is parsed from the content; a result of 0 means it did not parse, and
	 * only the panels are hidden. An unknown nickname starts a request through requestNicknames,
	 * while this bind still sets the empty or null name it has.
	 */
	private void bindCardItem(int mode, FriendPicLoader avatarLoader) {
		audio_played_icon.setVisibility(View.GONE);
		sending_pic_indicator.setVisibility(View.GONE);
		long imid = PublicMsgJsonParser.parseCardUserId(item.getContent());
		if (imid == 0) {
			hideContentPanels(mode);
			return;
		}
		String name = MessageManager.getNickname(imid);
		if (name == null || name.length() == 0) {
			MessageManager.requestNicknames(new long[] { imid }, new ContactQueryCallback());
		}

		if (mode == 1) {
			msg_content_card_left.setVisibility(View.VISIBLE);
			textView_card_left.setText(name);
			avatarLoader.display(imageView_card_left, imid);
			time_left.setText(TimeFormatter.formatTime(item.getTime()));
			ttmsg_item_text_left.setVisibility(View.GONE);
			msg_content_audio_left.setVisibility(View.GONE);
			msg_content_call_left.setVisibility(View.GONE);
			ttmsg_item_pic_left.setVisibility(View.GONE);
			msg_content_game_left.setVisibility(View.GONE);
			msg_content_pubfwd_left.setVisibility(View.GONE);
		} else {
			msg_content_card_right.setVisibility(View.VISIBLE);
			textView_card_right.setText(name);
			avatarLoader.display(imageView_card_right, imid);
			time_right.setText(TimeFormatter.formatTime(item.getTime()));
			msg_content_text_right.setVisibility(View.GONE);
			msg_content_audio_right.setVisibility(View.GONE);
			msg_content_call_right.setVisibility(View.GONE);
			ttmsg_item_pic_right.setVisibility(View.GONE);
			msg_content_game_right.setVisibility(View.GONE);
			msg_content_pubfwd_right.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides all seven content panels of one side when content cannot be parsed; time, indicators
	 * and the column layouts are left as they are.
	 */
	private void hideContentPanels(int mode) {
		if (mode == 1) {
			ttmsg_item_text_left.setVisibility(View.GONE);
			msg_content_audio_left.setVisibility(View.GONE);
			msg_content_call_left.setVisibility(View.GONE);
			ttmsg_item_pic_left.setVisibility(View.GONE);
			msg_content_game_left.setVisibility(View.GONE);
			msg_content_card_left.setVisibility(View.GONE);
			msg_content_pubfwd_left.setVisibility(View.GONE);
		} else {
			msg_content_text_right.setVisibility(View.GONE);
			msg_content_audio_right.setVisibility(View.GONE);
			msg_content_call_right.setVisibility(View.GONE);
			ttmsg_item_pic_right.setVisibility(View.GONE);
			msg_content_game_right.setVisibility(View.GONE);
			msg_content_card_right.setVisibility(View.GONE);
			msg_content_pubfwd_right.setVisibility(View.GONE);
		}
	}

	/**
	 * Always renders into the left column: the title, then the emoticon-parsed content, joined
	 * with no separator. A null item, empty content or no system record for the id returns before
	 * any view changes.
	 */
	private void bindSystemMsg() {
		if (item == null || TextUtils.isEmpty(item.getContent())) {
			Logger.debug("TTMsgComposeItemView", "itemData is null in bindSystemMsg");
			return;
		}

		// The content is a numeric system message id. Non-numeric content throws
		// NumberFormatException.
		Long msgId = Long.valueOf(item.getContent());
		ContactInfo2 systemStruct = ChatInfoInvoke.getSysMsg(msgId);
		if (systemStruct == null) {
			Logger.debug("TTMsgComposeItemView", "systemStruct is null in bindSystemMsg");
			return;
		}

		SpannableStringBuilder content = new SpannableStringBuilder();
		
		if(!TextUtils.isEmpty(systemStruct.title)) {
			content.append(systemStruct.title);
		}
		
		if(!TextUtils.isEmpty(systemStruct.content)) {
			CharSequence sb = formatText(systemStruct.content);
			content.append(sb);
		}

		audio_played_icon.setVisibility(View.GONE);
		sending_pic_indicator.setVisibility(View.GONE);

		ttmsg_item_text_left.setVisibility(View.VISIBLE);
		msg_content_text_left.setText(content);

		time_left.setText(TimeFormatter.formatTime(item.getTime()));

		msg_content_audio_left.setVisibility(View.GONE);
		msg_content_call_left.setVisibility(View.GONE);
		msg_content_card_left.setVisibility(View.GONE);
		msg_content_pubfwd_left.setVisibility(View.GONE);
		msg_content_game_left.setVisibility(View.GONE);
		ttmsg_item_pic_left.setVisibility(View.GONE);

		// The listener is attached for every action type, even when the button ends up hidden.
		// Types 1, 2 and 5 show the button with the ttmsg_system_msg_install,
		// ttmsg_system_msg_update and ttmsg_system_msg_join labels, while 4 and any other value
		// hide it.
		systemMsgButton.setOnClickListener(new SystemMsgClickListener(this, systemStruct.actionType, systemStruct.actionLink));
		switch (systemStruct.actionType) {
		case 1:
			systemMsgButton.setVisibility(View.VISIBLE);
			systemMsgButton.setText(R.string.ttmsg_system_msg_install);
			break;
		case 2:
			systemMsgButton.setVisibility(View.VISIBLE);
			systemMsgButton.setText(R.string.ttmsg_system_msg_update);
			break;
		case 4:
			systemMsgButton.setVisibility(View.GONE);
			break;
		case 5:
			systemMsgButton.setVisibility(View.VISIBLE);
			systemMsgButton.setText(R.string.ttmsg_system_msg_join);
			break;
		default:
			systemMsgButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The header above the bubble is hidden when isShow is false or the display type is 3. msgType
	 * 17 is formatted with formatDate; any other type uses TimeFormatter.format with its flag set
	 * to true.
	 */
	private void bindTime(boolean isShow) {
		if (isShow) {
			if (item.getDisplayType() == 3) {
				past_time_view.setVisibility(View.GONE);
			} else {
				past_time_view.setVisibility(View.VISIBLE);
				if (item.getMsgType() == 17) {
					past_time_view.setText(TimeFormatter.formatDate(context, item.getTime()));
				} else {
					past_time_view.setText(TimeFormatter.format(context, item.getTime(), true));
				}
			}
		} else {
			past_time_view.setVisibility(View.GONE);
		}
	}

	/*
	 * bind left text
	 */
	private void bindLeftText(String text) {
		// Sets mode 1 so that a later text click reads links from the left text view, then shows
		// only the left column with its text panel.
		viewMode = 1;
		layout_view_left.setVisibility(View.VISIBLE);
		layout_view_public.setVisibility(View.GONE);
		layout_view_right.setVisibility(View.GONE);
		groupSystemMsgView.setVisibility(View.GONE);
		
		bindTextMessage(text);
	}

	/**
	 * Left-only variant of bindTextItem that takes its text as an argument instead of the item's
	 * content. The timestamp still comes from item, so item must be set first.
	 */
	private void bindTextMessage(String txt) {
		CharSequence content = formatText(txt);

		sending_pic_indicator.setVisibility(View.GONE);
		audio_played_icon.setVisibility(View.GONE);
		ttmsg_item_text_left.setVisibility(View.VISIBLE);
		msg_content_text_left.setText(content);

		time_left.setText(TimeFormatter.formatTime(item.getTime()));

		msg_content_audio_left.setVisibility(View.GONE);
		msg_content_call_left.setVisibility(View.GONE);

		ttmsg_item_pic_left.setVisibility(View.GONE);
		msg_content_game_left.setVisibility(View.GONE);
		msg_content_card_left.setVisibility(View.GONE);
		msg_content_pubfwd_left.setVisibility(View.GONE);
	}

	private void bindTextItem(int mode) {
		// Emoticons become spans here; null content yields an empty bubble rather than an
		// exception.
		CharSequence content = formatText(item.getContent());

		audio_played_icon.setVisibility(View.GONE);
		sending_pic_indicator.setVisibility(View.GONE);

		if (mode == 1) {
			ttmsg_item_text_left.setVisibility(View.VISIBLE);
			msg_content_text_left.setText(content);
			time_left.setText(TimeFormatter.formatTime(item.getTime()));
			msg_content_audio_left.setVisibility(View.GONE);
			msg_content_call_left.setVisibility(View.GONE);
			ttmsg_item_pic_left.setVisibility(View.GONE);
			msg_content_game_left.setVisibility(View.GONE);
			msg_content_card_left.setVisibility(View.GONE);
			msg_content_pubfwd_left.setVisibility(View.GONE);
		} else {
			msg_content_text_right.setVisibility(View.VISIBLE);
			msg_content_text_right.setText(content);
			time_right.setText(TimeFormatter.formatTime(item.getTime()));
			msg_content_audio_right.setVisibility(View.GONE);
			msg_content_call_right.setVisibility(View.GONE);
			ttmsg_item_pic_right.setVisibility(View.GONE);
			msg_content_game_right.setVisibility(View.GONE);
			msg_content_card_right.setVisibility(View.GONE);
			msg_content_pubfwd_right.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns an empty builder for null or empty text, so callers always get a non-null
	 * CharSequence.
	 */
	private CharSequence formatText(String txt) {
		SpannableStringBuilder content = new SpannableStringBuilder();
		if(!TextUtils.isEmpty(txt)) {
			CharSequence sb = EmoticonParser.getInstance().parse(txt);
			content.append(sb);
		}
		return content;
	}

	/**
	 * The stored path is expanded by ChatModuleUtil.buildImagePath. msgType 258 loads through
	 * loadEmojiBitmap, which scales but does not round; other types get the rounded bubble bitmap
	 * for this side from loadShowBitmap. A null bitmap shows ttmsg_pic_invalid.
	 */
	private void bindPicItem(int mode) {
		sending_indicator.setVisibility(View.GONE);
		audio_played_icon.setVisibility(View.GONE);
		systemMsgButton.setVisibility(View.GONE);

		String filePath = item.getPicPath();

		String picFullPath = ChatModuleUtil.buildImagePath(filePath, false);

		if (mode == 1) {
			msg_content_card_left.setVisibility(View.GONE);
			msg_content_game_left.setVisibility(View.GONE);
			msg_content_pubfwd_left.setVisibility(View.GONE);
			msg_content_audio_left.setVisibility(View.GONE);
			ttmsg_item_text_left.setVisibility(View.GONE);
			msg_content_call_left.setVisibility(View.GONE);
			time_left.setText(TimeFormatter.formatTime(item.getTime()));

			ttmsg_item_pic_left.setVisibility(View.VISIBLE);
			Bitmap bmp = null;
			if(item.getMsgType() == 258) {
				bmp = loadEmojiBitmap(picFullPath, CustomEmojiInterface.isCustomEmoji(filePath));
			} else {
				bmp = loadShowBitmap(picFullPath, null, mode);
			}
			if (bmp != null) {
				ttmsg_item_pic_left.setImageBitmap(bmp);
			} else {
				ttmsg_item_pic_left.setImageResource(R.drawable.ttmsg_pic_invalid);
			}

		} else {
			msg_content_game_right.setVisibility(View.GONE);
			msg_content_audio_right.setVisibility(View.GONE);
			msg_content_card_right.setVisibility(View.GONE);
			msg_content_pubfwd_right.setVisibility(View.GONE);
			msg_content_text_right.setVisibility(View.GONE);
			msg_content_call_right.setVisibility(View.GONE);
			time_right.setText(TimeFormatter.formatTime(item.getTime()));

			ttmsg_item_pic_right.setVisibility(View.VISIBLE);

			Bitmap bmp = null;
			if(item.getMsgType() == 258) {
				bmp = loadEmojiBitmap(picFullPath, CustomEmojiInterface.isCustomEmoji(filePath));
			} else {
				bmp = loadShowBitmap(picFullPath, null, mode);
			}
			if (bmp != null) {
				ttmsg_item_pic_right.setImageBitmap(bmp);
			} else {
				ttmsg_item_pic_right.setImageResource(R.drawable.ttmsg_pic_invalid);
			}

			// While an own picture is still sending, the bar is redrawn from the last values that
			// onUploadProgress stored, so a rebind keeps the progress shown. Custom emoji never
			// show the bar.
			if (item.getSendState() == SendState.SENDING) {
				if(!CustomEmojiInterface.isCustomEmoji(item.getPicPath())) {
					sending_pic_indicator.setVisibility(View.VISIBLE);
					sending_pic_indicator.setMax(sendMaxProgress);
					sending_pic_indicator.setProgress(sendProgress);
				} else {
					sending_pic_indicator.setVisibility(View.GONE);
				}
			} else {
				sending_pic_indicator.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Last upload progress reported for the bound message, kept so bindPicItem can redraw the bar
	 * after a rebind; both start at 0.
	 */
	private int sendProgress;
	private int sendMaxProgress;
	@Override
	public void onUploadProgress(long msgId, long uploaded, long currentTotal) {
		if(msgId == item.getMsgId() && sending_pic_indicator != null) {
			sending_pic_indicator.setMax((int)currentTotal);
			sending_pic_indicator.setProgress((int)uploaded);
			if(uploaded == currentTotal) {
				sending_pic_indicator.setProgress((int)currentTotal);
			}
			sendProgress = (int)uploaded;
			sendMaxProgress = (int)currentTotal;
		}
	}

	/**
	 * Shows ttmsg_pic_invalid on the chosen side with no decoding and no progress bar.
	 */
	private void bindInvalidPic(int mode) {
		sending_indicator.setVisibility(View.GONE);
		audio_played_icon.setVisibility(View.GONE);
		sending_pic_indicator.setVisibility(View.GONE);

		if (mode == 1) {
			msg_content_game_left.setVisibility(View.GONE);
			msg_content_card_left.setVisibility(View.GONE);
			msg_content_pubfwd_left.setVisibility(View.GONE);
			msg_content_audio_left.setVisibility(View.GONE);
			ttmsg_item_text_left.setVisibility(View.GONE);
			msg_content_call_left.setVisibility(View.GONE);

			time_left.setText(TimeFormatter.formatTime(item.getTime()));

			ttmsg_item_pic_left.setVisibility(View.VISIBLE);
			ttmsg_item_pic_left.setImageResource(R.drawable.ttmsg_pic_invalid);
		} else {
			msg_content_game_right.setVisibility(View.GONE);
			msg_content_audio_right.setVisibility(View.GONE);
			msg_content_card_right.setVisibility(View.GONE);
			msg_content_pubfwd_right.setVisibility(View.GONE);
			msg_content_text_right.setVisibility(View.GONE);
			msg_content_call_right.setVisibility(View.GONE);

			time_right.setText(TimeFormatter.formatTime(item.getTime()));

			ttmsg_item_pic_right.setVisibility(View.VISIBLE);
			ttmsg_item_pic_right.setImageResource(R.drawable.ttmsg_pic_invalid);
		}
	}

	/**
	 * The call type picks the icon, label and duration text. The left side handles types 1, 2 and
	 * 4, the right side only 2 and 4; any other type keeps the icon and texts from what this view
	 * showed before. For type 4 the content is passed to formatDuration as the call length.
	 */
	private void bindCallItem(int mode) {
		sending_pic_indicator.setVisibility(View.GONE);
		systemMsgButton.setVisibility(View.GONE);
		audio_played_icon.setVisibility(View.GONE);

		if (mode == 1) {
			msg_content_call_left.setVisibility(View.VISIBLE);
			msg_content_game_left.setVisibility(View.GONE);
			msg_content_card_left.setVisibility(View.GONE);
			msg_content_pubfwd_left.setVisibility(View.GONE);
			ttmsg_item_text_left.setVisibility(View.GONE);
			msg_content_audio_left.setVisibility(View.GONE);
			ttmsg_item_pic_left.setVisibility(View.GONE);
			time_left.setText(TimeFormatter.formatTime(item.getTime()));
			switch (item.getCallType()) {
			case 1:
				msg_content_call_icon_left.setImageResource(R.drawable.ttmsg_call_icon_left_cancel);
				msg_content_call_text_left.setText(R.string.ttmsg_call_missed);
				msg_content_call_time_left.setText("");
				break;
			case 2:
				msg_content_call_icon_left.setImageResource(R.drawable.ttmsg_call_icon_left_cancel);
				msg_content_call_text_left.setText(R.string.btn_cancel);
				msg_content_call_time_left.setText("");
				break;
			case 4:
				msg_content_call_icon_left.setImageResource(R.drawable.ttmsg_call_icon_left);
				msg_content_call_text_left.setText(R.string.main_title_free);
				msg_content_call_time_left.setText(TimeFormatter.formatDuration(item.getContent()));
				break;
			}
		} else {
			msg_content_call_right.setVisibility(View.VISIBLE);
			msg_content_game_right.setVisibility(View.GONE);
			msg_content_card_right.setVisibility(View.GONE);
			msg_content_pubfwd_right.setVisibility(View.GONE);
			msg_content_text_right.setVisibility(View.GONE);
			msg_content_audio_right.setVisibility(View.GONE);
			ttmsg_item_pic_right.setVisibility(View.GONE);
			time_right.setText(TimeFormatter.formatTime(item.getTime()));
			switch (item.getCallType()) {
			case 2:
				msg_content_call_icon_right.setImageResource(R.drawable.ttmsg_call_icon_right_cancel);
				msg_content_call_text_right.setText(R.string.btn_cancel);
				msg_content_call_time_right.setText("");
				break;
			case 4:
				msg_content_call_icon_right.setImageResource(R.drawable.ttmsg_call_icon_right);
				msg_content_call_text_right.setText(R.string.main_title_free);
				msg_content_call_time_right.setText(TimeFormatter.formatDuration(item.getContent()));
				break;
			}
		}
	}

	/**
	 * Reuses the adapter's AudioState for this msgId, or creates one that is not playing, at level
	 * 0, with its duration parsed from the content. Non-numeric content throws
	 * NumberFormatException. Without the adapter's map, only the played icon, progress bar and
	 * system button change and a debug line is logged.
	 */
	private void bindAudioState(int mode) {
		sending_pic_indicator.setVisibility(View.GONE);
		systemMsgButton.setVisibility(View.GONE);

		boolean isPlayed = false;
		// The played-state icon is shown only when the play state is exactly "un_played"; null or
		// any other value hides it.
		if (!TextUtils.isEmpty(item.getPlayState()) && item.getPlayState().equals("un_played"))
			isPlayed = true;

		if (isPlayed) {
			audio_played_icon.setVisibility(View.VISIBLE);
		} else {
			audio_played_icon.setVisibility(View.GONE);
		}

		if (adapter != null && adapter.audioStates != null) {
			if (adapter.audioStates.containsKey(item.getMsgId())) {
				audioItem = adapter.audioStates.get(item.getMsgId());
			} else {
				audioItem = new AudioState();
				audioItem.setPlaying(false);

				if (!TextUtils.isEmpty(item.getContent())) {
					audioItem.setDuration(Integer.parseInt(item.getContent()));
				}
				audioItem.setMsgId(item.getMsgId());
				audioItem.setLevel(0);
				adapter.audioStates.put(item.getMsgId(), audioItem);

			}

			if (mode == 1) {
				msg_content_audio_left.setVisibility(View.VISIBLE);
				msg_content_game_left.setVisibility(View.GONE);
				msg_content_card_left.setVisibility(View.GONE);
				msg_content_pubfwd_left.setVisibility(View.GONE);
				ttmsg_item_text_left.setVisibility(View.GONE);
				msg_content_call_left.setVisibility(View.GONE);
				ttmsg_item_pic_left.setVisibility(View.GONE);
				time_left.setText(TimeFormatter.formatTime(item.getTime()));

				// While this message is playing, the duration and icon level come from the shared
				// state. Otherwise the content is shown as the duration with level 0; for example,
				// content "12" while idle shows formatDuration("12").
				if (audioItem.getMsgId() == item.getMsgId() && audioItem.isPlaying()) {
					left_audio_time.setText(TimeFormatter.formatDuration(String.valueOf(audioItem.getDuration())));
					leftAudioDrawable.setLevel(audioItem.getLevel());
				} else {
					left_audio_time.setText(TimeFormatter.formatDuration(item.getContent()));
					leftAudioDrawable.setLevel(0);
				}

			} else {
				msg_content_audio_right.setVisibility(View.VISIBLE);
				msg_content_game_right.setVisibility(View.GONE);
				msg_content_card_right.setVisibility(View.GONE);
				msg_content_pubfwd_right.setVisibility(View.GONE);
				msg_content_text_right.setVisibility(View.GONE);
				msg_content_call_right.setVisibility(View.GONE);
				ttmsg_item_pic_right.setVisibility(View.GONE);
				time_right.setText(TimeFormatter.formatTime(item.getTime()));

				if (audioItem.getMsgId() == item.getMsgId() && audioItem.isPlaying()) {
					right_audio_time.setText(TimeFormatter.formatDuration(String.valueOf(audioItem.getDuration())));
					rightAudioDrawable.setLevel(audioItem.getLevel());
				} else {
					right_audio_time.setText(TimeFormatter.formatDuration(item.getContent()));
					rightAudioDrawable.setLevel(0);
				}
			}
		} else {
			Logger.debug("TTMsgComposeItemView", "mAudioItemMap is null in addAudioItemToMap");
		}
	}

	/**
	 * Used without SD card access. It shows the ttmsg_audio_invalid icon and the duration from the
	 * content, and adds nothing to the shared audio map.
	 */
	private void bindAudioItem(int mode) {
		sending_pic_indicator.setVisibility(View.GONE);
		audio_played_icon.setVisibility(View.GONE);

		if (mode == 1) {
			msg_content_audio_left.setVisibility(View.VISIBLE);
			msg_content_game_left.setVisibility(View.GONE);
			msg_content_card_left.setVisibility(View.GONE);
			msg_content_pubfwd_left.setVisibility(View.GONE);
			ttmsg_item_text_left.setVisibility(View.GONE);
			msg_content_call_left.setVisibility(View.GONE);
			ttmsg_item_pic_left.setVisibility(View.GONE);
			time_left.setText(TimeFormatter.formatTime((item.getTime())));
			left_play_icon.setImageResource(R.drawable.ttmsg_audio_invalid);
			left_audio_time.setText(TimeFormatter.formatDuration(item.getContent()));
		} else {
			msg_content_audio_right.setVisibility(View.VISIBLE);
			msg_content_game_right.setVisibility(View.GONE);
			msg_content_card_right.setVisibility(View.GONE);
			msg_content_pubfwd_right.setVisibility(View.GONE);
			msg_content_text_right.setVisibility(View.GONE);
			msg_content_call_right.setVisibility(View.GONE);
			ttmsg_item_pic_right.setVisibility(View.GONE);
			time_right.setText(TimeFormatter.formatTime((item.getTime())));
			right_play_icon.setImageResource(R.drawable.ttmsg_audio_invalid);
			right_audio_time.setText(TimeFormatter.formatDuration(item.getContent()));
		}
	}

	/**
	 * The content goes through formatText and back to a String before parseInviteMessage reads it.
	 * The picture is loaded and rounded when CommonPicModule has it downloaded. Otherwise a
	 * download starts if SD card access exists, and the image is cleared for now. A null name,
	 * title or info keeps the text from an earlier bind.
	 */
	private void bindGameItem(int mode) {
		CharSequence content = formatText(item.getContent());

		audio_played_icon.setVisibility(View.GONE);
		sending_pic_indicator.setVisibility(View.GONE);

		Bitmap bmp = null;
		InviteObject launchItem = SdkMessageParser.getInstance().parseInviteMessage(String.valueOf(content));
		if (CommonPicModule.getInstance().isPicDownloaded(launchItem.gamePicUrl)) {
			bmp = loadGameBitmap(CommonPicModule.getInstance().getPicPath(launchItem.gamePicUrl));
		} else {
			if(sdCardAvailable)
				CommonPicModule.getInstance().downloadPic(launchItem.gamePicUrl);
		}

		if (mode == 1) {
			msg_content_game_left.setVisibility(View.VISIBLE);
			if (launchItem.gameName != null) {
				textViewGameFrom_left.setText(context.getString(com.quararex.tt.R.string.ttsdk_invitecard_from, launchItem.gameName));
			}
			if (launchItem.gameTitle != null) {
				textview_GamName_left.setText(launchItem.gameTitle);
			}

			if (launchItem.gameInfo != null) {
				textViewGameInfo_left.setText(launchItem.gameInfo);
			}

			if (bmp != null) {
				imageViewGamePic_left.setImageBitmap(bmp);
			} else {
				imageViewGamePic_left.setImageBitmap(null);
			}
			time_left.setText(TimeFormatter.formatTime(item.getTime()));
			ttmsg_item_text_left.setVisibility(View.GONE);
			msg_content_audio_left.setVisibility(View.GONE);
			msg_content_call_left.setVisibility(View.GONE);
			ttmsg_item_pic_left.setVisibility(View.GONE);
			msg_content_card_left.setVisibility(View.GONE);
			msg_content_pubfwd_left.setVisibility(View.GONE);
		} else {
			msg_content_game_right.setVisibility(View.VISIBLE);

			if (launchItem.gameName != null) {
				textViewGameFrom_right.setText(context.getString(com.quararex.tt.R.string.ttsdk_invitecard_from, launchItem.gameName));
			}
			if (launchItem.gameTitle != null) {
				textview_GamName_right.setText(launchItem.gameTitle);
			}

			if (launchItem.gameInfo != null) {
				textViewGameInfo_right.setText(launchItem.gameInfo);
			}

			if (bmp != null) {
				imageViewGamePic_right.setImageBitmap(bmp);
			} else {
				imageViewGamePic_right.setImageBitmap(null);
			}
			time_right.setText(TimeFormatter.formatTime(item.getTime()));
			msg_content_text_right.setVisibility(View.GONE);
			msg_content_audio_right.setVisibility(View.GONE);
			msg_content_call_right.setVisibility(View.GONE);
			ttmsg_item_pic_right.setVisibility(View.GONE);
			msg_content_card_right.setVisibility(View.GONE);
			msg_content_pubfwd_right.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the bitmap cached in memory under the plain path, or decodes the file and caches it
	 * under that path. Errors during decoding are printed, not thrown, so the caller sees null for
	 * an unreadable file.
	 */
	private Bitmap loadCachedBitmap(String filePath) {
		Bitmap showBmp = null;

		if (TextUtils.isEmpty(filePath)) {
			Logger.debug("TTMsgComposeItemView", "filePath is null in getShowBmp");
			return showBmp;
		}

		ImageCache imageCache = TTApp.getImageCache();
		showBmp = imageCache.getBitmapFromMemCache(filePath);
		if (showBmp == null) {
			try {
				showBmp = imageCache.getBitmapFromMemCache(filePath);
				if (showBmp == null) {
					Bitmap originalBmp = BitmapFactory.decodeFile(filePath);
					showBmp = originalBmp;
					imageCache.addBitmapToCache(filePath, showBmp);
				}

				imageCache.addBitmapToCache(filePath, showBmp);
			} catch (OutOfMemoryError e) {
				if (showBmp != null) {
					showBmp.recycle();
				}
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		return showBmp;
	}

	/**
	 * Decodes the file, rounds its corners with a ratio of 0.1 through
	 * ContactPhotoLoader.toRoundCorner, and caches the rounded result under the plain path, so a
	 * later call returns it without decoding.
	 */
	private Bitmap loadGameBitmap(String filePath) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(filePath)) {
			Logger.debug("TTMsgComposeItemView", "filePath is null in getGameBmp");
			return bitmap;
		}

		ImageCache imageCache = TTApp.getImageCache();

		bitmap = imageCache.getBitmapFromMemCache(filePath);
		if (bitmap == null) {
			try {
				Bitmap datas = BitmapFactory.decodeFile(filePath);

				float bitmapRoundSize = 0.1f;
				bitmap = ContactPhotoLoader.toRoundCorner(datas, bitmapRoundSize);

				imageCache.addBitmapToCache(filePath, bitmap);
			} catch (OutOfMemoryError e) {
				if (bitmap != null) {
					bitmap.recycle();
				}
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		return bitmap;
	}

	/**
	 * localFile selects ActivityTracker.loadImage instead of BitmapFactory. The result is scaled
	 * by treating 70 percent of its pixel size as dp and converting that to pixels; a 100 by 80
	 * bitmap becomes dpToPx of 70 by dpToPx of 56. Only non-null results are cached, under the
	 * plain path.
	 */
	private Bitmap loadEmojiBitmap(String filePath, boolean localFile) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(filePath)) {
			Logger.debug("TTMsgComposeItemView", "filePath is null in getEmojiBmp");
			return bitmap;
		}

		ImageCache imageCache = TTApp.getImageCache();

		bitmap = imageCache.getBitmapFromMemCache(filePath);
		if (bitmap == null) {
			try {
				if(localFile) {
					bitmap = ActivityTracker.loadImage(filePath);
				} else {
					bitmap = BitmapFactory.decodeFile(filePath);
				}
				if(bitmap != null) {
					bitmap = BitmapUtils.scaleBitmap(bitmap, ActivityTracker.dpToPx(context, bitmap.getWidth() * 0.7), ActivityTracker.dpToPx(context, bitmap.getHeight() * 0.7));
				}
				if(bitmap != null)
					imageCache.addBitmapToCache(filePath, bitmap);
			} catch (OutOfMemoryError e) {
				if (bitmap != null) {
					bitmap.recycle();
				}
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * Uses two cache levels. The decoded file is stored under its plain path, which is shared with
	 * loadCachedBitmap. The rounded bubble image is stored under a key that adds the side, for
	 * example "showBmp(1):" plus the path for the left column, so left and right variants never
	 * overwrite each other.
	 */
	private Bitmap loadShowBitmap(String filePath, Bitmap bmp, int mode) {
		Bitmap showBmp = null;

		if (TextUtils.isEmpty(filePath)) {
			Logger.debug("TTMsgComposeItemView", "filePath is null in getShowBmp");
			return showBmp;
		}

		ImageCache imageCache = TTApp.getImageCache();
		showBmp = imageCache.getBitmapFromMemCache("showBmp(" + mode + "):" + filePath);
		if (showBmp == null) {
			try {
				bmp = imageCache.getBitmapFromMemCache(filePath);
				if (bmp == null) {
					Bitmap originalBmp = BitmapFactory.decodeFile(filePath);
					bmp = originalBmp;
					imageCache.addBitmapToCache(filePath, bmp);
				}

				ImageLoader processor = ImageLoader.getInstance();
				// The flag is true for the left column, so getRoundImage shapes the bubble per
				// side.
				showBmp = processor.getRoundImage(bmp, mode == 1);
				imageCache.addBitmapToCache("showBmp(" + mode + "):" + filePath, showBmp);

			} catch (OutOfMemoryError e) {
				if (showBmp != null) {
					showBmp.recycle();
				}
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		return showBmp;
	}

	private void onContentClick() {
		// Acts by message type: 1 opens links, 4 posts what 14 with the item to the list handler,
		// 5 opens the photo viewer, 18 the article browser, 19 the friend card and 20 the SDK app.
		// Any other type, 258 included, does nothing.
		switch (item.getMsgType()) {
		case 1:
			openLinks(viewMode);
			break;
		case 4:
			Message message = msgHandler.obtainMessage();
			message.what = 14;
			message.obj = getItem();
			msgHandler.sendMessage(message);

			break;
		case 5:
			openPhoto();
			break;
		case 18:
			openExplorer();
			break;
		case 19:
			openFriendCard();
			break;
		case 20:
			openSdkCard();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the URL spans already set on the text view of the given side. With no link nothing
	 * happens. One link opens ACTION_VIEW directly, with this package as EXTRA_APPLICATION_ID so a
	 * browser can reuse one window for this app. Two or more links open a chooser dialog.
	 */
	private void openLinks(int mode) {
		TextView tv;
		if (mode == 1)
			tv = msg_content_text_left;
		else
			tv = msg_content_text_right;
		URLSpan[] mLinks = tv.getUrls();
		if (mLinks.length == 0)
			return;
		if (mLinks.length == 1) {
			final Uri uri = Uri.parse(mLinks[0].getURL());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			try {
				// If no activity handles the URI, the exception is printed instead of ending the
				// touch handling with a crash.
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			// The same url list backs both the dialog rows and LinkChoiceListener, so a chosen row
			// index maps to its link.
			ArrayList urls = AudioStore.toLinkList(mLinks);
			LinkChoiceAdapter adapter = new LinkChoiceAdapter(this, context, android.R.layout.select_dialog_item, urls);
			AlertDialog.Builder b2 = new AlertDialog.Builder(context);
			LinkChoiceListener click = new LinkChoiceListener(this, urls);

			b2.setTitle(R.string.select_link_title);
			b2.setCancelable(true);
			b2.setAdapter(adapter, click);
			b2.setNegativeButton(android.R.string.cancel, new LinkCancelListener(this));
			b2.show();
		}
	}

	/**
	 * Nothing opens until the referenced part is in the message cache. The thumbnail path comes
	 * from PublicPicModule for the part's image URL.
	 */
	private void openExplorer() {
		RangeHolder ref = PublicMsgJsonParser.parseMsgIds(item.getContent());
		if (ref == null)
			return;
		MessageEntry part = NewsInterface.getInstance().findNews(ref.first, ref.second, ref.third);
		if (part == null)
			return;
		String title = context.getResources().getString(R.string.public_sns_detail_title);
		// The message URL is built from all three ids, and the thumbnail path is PublicPicModule's
		// local path for the part's image URL.
		String msgUrl = MpUrlBuilder.buildShowMsgUrl(ref.first, ref.second, ref.third);
		String thumbPath = PublicPicModule.getInstance().getLocalPath(part.getExtra());
		ExplorerActivity.launchActivity(context, title, msgUrl, part.getTitle(), part.getBody(), part.getExtra(), thumbPath, ref.first, ref.second, ref.third);
	}


	private void openSdkCard() {
		// Launches the app whose id SdkMessageParser reads from the content.
		AppLauncher.launchById(SdkMessageParser.getInstance().parseAppId(item.getContent()));
	}

	/**
	 * Opens the card dialog only for a parsed non-zero user id. The user counts as a friend only
	 * when cached info exists and its status is 1.
	 */
	private void openFriendCard() {
		String text = item.getContent();
		long imid = PublicMsgJsonParser.parseCardUserId(text);
		if (imid != 0) {
			FriendInfo cacheInfo = MessageManager.getFriendInfo(imid);
			boolean isFriend = false;
			if (cacheInfo == null || cacheInfo.getStatus() != 1) {
				isFriend = false;
			} else {
				isFriend = true;
			}
			FriendCardDialogActivity.start(context, isFriend, imid, null, 9);
		}
	}

	/**
	 * Without SD card access only a toast appears. Otherwise the thread's pictures are loaded
	 * through AudioStore.loadPictures before TTMsgSeePhoto starts with the user id, message id and
	 * picture path as extras.
	 */
	private void openPhoto() {
		if (!sdCardAvailable) {
			Toast.makeText(context, R.string.ttmsg_no_sd_see_pic, Toast.LENGTH_SHORT).show();
			return;
		}

		AudioStore.loadPictures(context, item.getThreadId());
		Intent intent = new Intent();
		intent.setClass(context, TTMsgSeePhoto.class);
		intent.putExtra("user_id", item.getUserId());
		intent.putExtra("msg_id", item.getMsgId());
		intent.putExtra("msg_pic_path", item.getPicPath());
		context.startActivity(intent);
	}

	@Override
	public void onRead(long msgId) {
		// Posts what 6 only for the bound message; the UI handler decides what changes.
		if(msgId == item.getMsgId()) {
			uiHandler.sendEmptyMessage(6);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long click unconsumed, so the view's default handling, such
		// as showing a context menu, still runs.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On ACTION_UP over one of the three text views, opens the content unless
		// TTMsgCompose.contextMenuOpen is set, and consumes the event either way. Other actions
		// and other views return false so normal handling continues.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.ttmsg_item_text_left:
			case R.id.msg_content_text_left:
			case R.id.msg_content_text_right:
				if (!TTMsgCompose.contextMenuOpen)
					onContentClick();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar_icon:
			Bundle b = new Bundle();
			// Avatar clicks pass the sender id under "imid" with what 16.
			b.putLong("imid", item.getSenderId());
			Message m = msgHandler.obtainMessage();
			m.obj = b;
			m.what = 16;
			msgHandler.sendMessage(m);
			break;
		case R.id.msg_content_audio_left:
		case R.id.msg_content_audio_right:
		case R.id.msg_content_call_left:
		case R.id.msg_content_call_right:
		case R.id.msg_content_card_left:
		case R.id.msg_content_card_right:
		case R.id.msg_content_game_left:
		case R.id.msg_content_game_right:
		case R.id.msg_content_pubfwd_left:
		case R.id.msg_content_pubfwd_right:
		case R.id.ttmsg_item_pic_left:
		case R.id.ttmsg_item_pic_right:
			onContentClick();
			break;
		}
	}

	@Override
	public void onSendFailed(long msgId, int errorCode) {
		// Posts what 5 with the error code in arg1, only for the bound message.
		if(msgId == item.getMsgId()) {
			Message m = uiHandler.obtainMessage();
			m.what = 5;
			m.arg1 = errorCode;
			uiHandler.sendMessage(m);
		}
	}
	
	@Override
	public void onProgress(long msgId, long audioPlayedTime) {
		// Message args are ints, so the casts keep only the low 32 bits of msgId and of the played
		// time.
		if (msgId == item.getMsgId()) {
			Message m = uiHandler.obtainMessage();
			m.what = 3;
			m.arg1 = (int) msgId;
			m.arg2 = (int) audioPlayedTime;

			uiHandler.sendMessage(m);
		}
	}

	@Override
	public void onStatusChanged(long msgId, int state) {
		// Posts what 4 with the new state in arg2; arg1 stays 0.
		if(msgId == item.getMsgId()) {
			Message m = uiHandler.obtainMessage();
			m.what = 4;
			m.arg2 = state;
			uiHandler.sendMessage(m);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		avatar_icon = (ImageView) findViewById(R.id.avatar_icon);
		avatar_icon.setOnClickListener(this);

		systemMsgButton = (Button) findViewById(R.id.system_msg);
		past_time_view = (TextView) findViewById(R.id.past_time_view);
		groupSystemMsgView = (TextView) findViewById(R.id.group_systemmsg_view);

		layout_view_left = (RelativeLayout) findViewById(R.id.layout_view_left);
		layout_view_right = (RelativeLayout) findViewById(R.id.layout_view_right);
		layout_view_public  = (LinearLayout) findViewById(R.id.layout_view_public);
		layout_public_load  = (LinearLayout) findViewById(R.id.layout_public_load);
		layout_public_content  = (LinearLayout) findViewById(R.id.layout_public_content);

		ttmsg_item_text_left = (LinearLayout) findViewById(R.id.ttmsg_item_text_left);
		ttmsg_item_text_left.setOnTouchListener(this);
		ttmsg_item_text_left.setOnLongClickListener(this);

		msg_content_text_left = (TextView) findViewById(R.id.msg_content_text_left);
		msg_content_text_left.setOnTouchListener(this);

		msg_content_text_right = (TextView) findViewById(R.id.msg_content_text_right);
		msg_content_text_right.setOnTouchListener(this);
		msg_content_text_right.setOnLongClickListener(this);


		msg_content_call_left = (LinearLayout) findViewById(R.id.msg_content_call_left);
		msg_content_call_left.setOnClickListener(this);
		msg_content_call_left.setOnLongClickListener(this);

		msg_content_call_right = (LinearLayout) findViewById(R.id.msg_content_call_right);
		msg_content_call_right.setOnClickListener(this);
		msg_content_call_right.setOnLongClickListener(this);

		msg_content_audio_left = (LinearLayout) findViewById(R.id.msg_content_audio_left);
		msg_content_audio_left.setOnClickListener(this);
		msg_content_audio_left.setOnLongClickListener(this);

		msg_content_audio_right = (LinearLayout) findViewById(R.id.msg_content_audio_right);
		msg_content_audio_right.setOnClickListener(this);
		msg_content_audio_right.setOnLongClickListener(this);

		msg_content_call_icon_left = (ImageView) findViewById(R.id.msg_content_call_icon_left);
		msg_content_call_icon_right = (ImageView) findViewById(R.id.msg_content_call_icon_right);
		msg_content_call_text_left = (TextView) findViewById(R.id.msg_content_call_text_left);
		msg_content_call_text_right = (TextView) findViewById(R.id.msg_content_call_text_right);
		msg_content_call_time_left = (TextView) findViewById(R.id.msg_content_call_time_left);
		msg_content_call_time_right = (TextView) findViewById(R.id.msg_content_call_time_right);

		left_play_icon = (ImageView) findViewById(R.id.left_play_icon);
		left_audio_time = (TextView) findViewById(R.id.left_audio_time);

		right_play_icon = (ImageView) findViewById(R.id.right_play_icon);
		right_audio_time = (TextView) findViewById(R.id.right_audio_time);

		time_left = (TextView) findViewById(R.id.time_left);
		time_right = (TextView) findViewById(R.id.time_right);

		sending_indicator = (ImageView) findViewById(R.id.sending_indicator);
		error_indicator = (ImageView) findViewById(R.id.error_indicator);

		ttmsg_item_pic_left = (ImageView) findViewById(R.id.ttmsg_item_pic_left);
		ttmsg_item_pic_left.setOnClickListener(this);
		ttmsg_item_pic_left.setOnLongClickListener(this);
		ttmsg_item_pic_right = (ImageView) findViewById(R.id.ttmsg_item_pic_right);
		ttmsg_item_pic_right.setOnClickListener(this);
		ttmsg_item_pic_right.setOnLongClickListener(this);

		// The play icons' drawables are kept so their level can follow playback; each starts at
		// level 0.
		leftAudioDrawable = left_play_icon.getDrawable();
		rightAudioDrawable = right_play_icon.getDrawable();

		leftAudioDrawable.setLevel(0);
		leftAudioDrawable.setLevel(0);

		sending_pic_indicator = (ProgressBar) findViewById(R.id.sending_pic_indicator);

		audio_played_icon = (ImageView) findViewById(R.id.audio_is_played);
		groupMidView = (TextView) findViewById(R.id.group_mid);

		msg_content_game_left = (LinearLayout) findViewById(R.id.msg_content_game_left);
		msg_content_game_left.setOnClickListener(this);
		msg_content_game_left.setOnLongClickListener(this);
		msg_content_game_right = (LinearLayout) findViewById(R.id.msg_content_game_right);
		msg_content_game_right.setOnClickListener(this);
		msg_content_game_right.setOnLongClickListener(this);
		textview_GamName_left = (TextView) findViewById(R.id.textview_GamName_left);
		textview_GamName_right = (TextView) findViewById(R.id.textview_GamName_right);
		textViewGameInfo_left = (TextView) findViewById(R.id.textViewGameInfo_left);
		textViewGameInfo_right = (TextView) findViewById(R.id.textViewGameInfo_right);
		textViewGameFrom_left = (TextView) findViewById(R.id.textViewGameFrom_left);
		textViewGameFrom_right = (TextView) findViewById(R.id.textViewGameFrom_right);
		imageViewGamePic_left = (ImageView) findViewById(R.id.imageViewGamePic_left);
		imageViewGamePic_right = (ImageView) findViewById(R.id.imageViewGamePic_right);

		msg_content_card_left = (LinearLayout) findViewById(R.id.msg_content_card_left);
		msg_content_card_left.setOnClickListener(this);
		msg_content_card_right = (LinearLayout) findViewById(R.id.msg_content_card_right);
		msg_content_card_right.setOnClickListener(this);
		imageView_card_left = (ImageView) findViewById(R.id.imageview_card_left);
		imageView_card_right = (ImageView) findViewById(R.id.imageview_card_right);
		textView_card_left = (TextView) findViewById(R.id.textview_card_left);
		textView_card_right = (TextView) findViewById(R.id.textview_card_right);

		msg_content_pubfwd_left = (LinearLayout) findViewById(R.id.msg_content_pubfwd_left);
		msg_content_pubfwd_right = (LinearLayout) findViewById(R.id.msg_content_pubfwd_right);
		layout_public_thumb_left = msg_content_pubfwd_left.findViewById(R.id.layout_public_thumb);
		layout_public_thumb_right = msg_content_pubfwd_right.findViewById(R.id.layout_public_thumb);
		layout_public_progress_left = msg_content_pubfwd_left.findViewById(R.id.layout_public_progress);
		layout_public_progress_right = msg_content_pubfwd_right.findViewById(R.id.layout_public_progress);
		msg_content_pubfwd_left.setOnClickListener(this);
		msg_content_pubfwd_right.setOnClickListener(this);
		textview_title_whole_left = (TextView) msg_content_pubfwd_left.findViewById(R.id.textview_title_whole);
		textview_title_whole_right = (TextView) msg_content_pubfwd_right.findViewById(R.id.textview_title_whole);
		textview_title_right_left = (TextView) msg_content_pubfwd_left.findViewById(R.id.textview_title_right);
		textview_title_right_right = (TextView) msg_content_pubfwd_right.findViewById(R.id.textview_title_right);
		textview_content_left = (TextView) msg_content_pubfwd_left.findViewById(R.id.textview_content);
		textview_content_right = (TextView) msg_content_pubfwd_right.findViewById(R.id.textview_content);
		imageview_image_left = (ImageView) msg_content_pubfwd_left.findViewById(R.id.imageview_image);
		imageview_image_right = (ImageView) msg_content_pubfwd_right.findViewById(R.id.imageview_image);

	}

	public ChatMessage getItem() {
		return item;
	}

	/**
	 * Affects only later binds; the content already shown is not redrawn.
	 */
	public void setSDCardStatus(boolean available) {
		this.sdCardAvailable = available;
	}

	public void setMsgListItemHandler(Handler msgHandler) {
		this.msgHandler = msgHandler;
	}

	/**
	 * Updates the sending and error indicators of an outgoing message.
	 */
	void updateSendState(SendState state) {
		// SENDING shows the animated indicator and hides the time. SENT and FAKE_SEND show the
		// time and hide both indicators. FAILED shows the error icon. Any other state changes
		// nothing.
		switch (state) {
		case SENDING:
			sending_indicator.setVisibility(View.VISIBLE);
			error_indicator.setVisibility(View.GONE);
			time_right.setVisibility(View.GONE);
			// The background of sending_indicator is cast to AnimationDrawable; the animation
			// starts only if it is not already running, so repeated binds do not restart it.
			sendingAnimation = (AnimationDrawable) sending_indicator.getBackground();
			if (sendingAnimation != null && !sendingAnimation.isRunning()) {
				sendingAnimation.start();
			}
			break;
		case SENT:
		case FAKE_SEND:
			error_indicator.setVisibility(View.GONE);
			time_right.setVisibility(View.VISIBLE);
			sending_indicator.setVisibility(View.GONE);
			sending_pic_indicator.setVisibility(View.GONE);
			// The same background drawable is fetched again and stopped only if it is running.
			sendingAnimation = (AnimationDrawable) sending_indicator.getBackground();
			if (sendingAnimation != null && sendingAnimation.isRunning()) {
				sendingAnimation.stop();
				sendingAnimation = null;
			}
			break;
		case FAILED:
			error_indicator.setVisibility(View.VISIBLE);
			time_right.setVisibility(View.GONE);
			sending_indicator.setVisibility(View.GONE);
			sending_pic_indicator.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Must be set before audio messages are bound, or bindAudioState finds no shared map and
	 * leaves the audio panels unchanged.
	 */
	public void setAdapter(ItemAdapter adapter) {
		this.adapter = adapter;
	}
}
