package com.quararex.tt.chat.notify;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatJsonUtil;
import com.quararex.tt.chat.module.ChatMessageRecord;
import com.quararex.tt.dataprovider.ContactInfo2;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.newmessage.account.PayloadInfo;
import com.quararex.tt.newmessage.account.PublicPicModule;
import com.quararex.tt.newmessage.dataprovider.MessageEntry;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.ui.EmotionPanel;
import com.quararex.tt.search.engine.UserSearchResult;
import com.quararex.tt.util.SystemUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Display text of the chat screens: names of users and groups, message text with emoticons, the
 * highlighted range of a search match, and the pictures that chat rows show.
 */
public class ChatTextFormatter {

	public static String getUserName(long uid) {
		String name = UserInfoInterface.getUserNickname(uid);
		if (TextUtils.isEmpty(name)) {
			return String.valueOf(uid);
		}
		return name;
	}

	public static String getDisplayName(long uid) {
		return getUserName(uid);
	}

	public static String getName(long uid) {
		return getUserName(uid);
	}

	public static String getContactName(long uid) {
		return getUserName(uid);
	}

	public static String getFriendName(long uid) {
		return getUserName(uid);
	}

	public static String formatName(long uid) {
		return getUserName(uid);
	}

	public static String formatNickname(long uid) {
		return getUserName(uid);
	}

	public static String formatUserName(long uid) {
		return getUserName(uid);
	}

	public static String formatOpponentName(long uid) {
		return getUserName(uid);
	}

	public static String getUserTitle(long uid) {
		return getUserName(uid);
	}

	/** Never empty: the friend list files a contact by its first character, a blank name under "other". */
	public static String toDisplayName(String name) {
		if (TextUtils.isEmpty(name)) {
			return " ";
		}
		return SystemUtils.stripNewlines(name);
	}

	public static String getGroupName(long groupId) {
		String name = GroupDataProvider.getGroupName(groupId);
		if (TextUtils.isEmpty(name)) {
			return String.valueOf(groupId);
		}
		return name;
	}

	public static String formatGroupName(long groupId) {
		return getGroupName(groupId);
	}

	public static String getGroupTitle(long groupId) {
		return getGroupName(groupId);
	}

	public static CharSequence formatText(String text) {
		return EmotionPanel.parseEmotion(text);
	}

	public static CharSequence format(String text) {
		return EmotionPanel.parseEmotion(text);
	}

	/**
	 * The smileys of parseEmotion, with each web address marked by a UrlSpan and each phone number
	 * outside an address by a PhoneSpan.
	 */
	public static CharSequence formatContent(String text) {
		Spannable span = (Spannable) EmotionPanel.parseEmotion(text);
		ArrayList<IntRange> urls = new ArrayList<IntRange>();
		Matcher m = Patterns.WEB_URL.matcher(span);
		while (m.find()) {
			span.setSpan(new UrlSpan(m.group()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			urls.add(new IntRange(m.start(), m.end() - 1));
		}
		m = Patterns.PHONE.matcher(span);
		phones: while (m.find()) {
			for (IntRange url : urls) {
				if (url.contains(m.start())) {
					continue phones;
				}
			}
			if (Linkify.sPhoneNumberMatchFilter.acceptMatch(span, m.start(), m.end())) {
				span.setSpan(new PhoneSpan(m.group()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}

	public static CharSequence formatSummary(String text) {
		return EmotionPanel.parseEmotion(text);
	}

	/**
	 * Colours text[start, end) with the search highlight colour; a range outside the text leaves
	 * it plain.
	 */
	public static CharSequence highlight(String text, int start, int end) {
		if (text == null) {
			return "";
		}
		SpannableString span = new SpannableString(text);
		if (start >= 0 && end > start && end <= text.length()) {
			int color = TTApp.appContext.getResources().getColor(R.color.text_color_search_highlight);
			span.setSpan(new ForegroundColorSpan(color), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	public static CharSequence highlightText(String text, int start, int end) {
		return highlight(text, start, end);
	}

	public static CharSequence format(String text, int start, int end) {
		return highlight(text, start, end);
	}

	public static CharSequence highlightByType(int matchType, String text, int start, int end) {
		return highlight(text, start, end);
	}

	public static CharSequence highlightMatch(int matchType, String text, int start, int end) {
		return highlight(text, start, end);
	}

	public static CharSequence formatMatch(int matchType, String text, int start, int end) {
		return highlight(text, start, end);
	}

	/**
	 * The matching members of a group, each with its match highlighted, separated by commas.
	 */
	public static CharSequence formatMembers(ArrayList<UserSearchResult> members) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (members == null) {
			return builder;
		}
		for (int i = 0; i < members.size(); i++) {
			UserSearchResult member = members.get(i);
			if (i > 0) {
				builder.append(", ");
			}
			builder.append(highlight(member.matchedText, member.matchStart, member.matchEnd));
		}
		return builder;
	}

	public static String getSearchEmptyText(String keyword) {
		return TTApp.appContext.getString(R.string.search_friend_null_prompt);
	}

	public static String getSearchEmptyHint(String keyword) {
		return getSearchEmptyText(keyword);
	}

	/**
	 * Search results keep every section open: no indicator, and a tap on a section header does
	 * not fold it.
	 */
	public static void setupListView(ExpandableListView listView) {
		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	public static void initListView(ExpandableListView listView) {
		setupListView(listView);
	}

	public static void expandAllGroups(ExpandableListView listView, int groupCount) {
		for (int i = 0; i < groupCount; i++) {
			listView.expandGroup(i);
		}
	}

	public static void showNotInGroupTip(Activity activity) {
		Toast.makeText(activity, R.string.group_no_group, Toast.LENGTH_SHORT).show();
	}

	public static void showJoinGroupTip(Activity activity) {
		showNotInGroupTip(activity);
	}

	/**
	 * A password is weak when all its characters are the same or when each character follows the
	 * one before it by one up or one down, like "123456" or "fedcba".
	 */
	public static boolean isWeakPassword(String password) {
		if (password == null || password.length() < 2) {
			return true;
		}
		boolean same = true;
		boolean up = true;
		boolean down = true;
		for (int i = 1; i < password.length(); i++) {
			int diff = password.charAt(i) - password.charAt(i - 1);
			same &= diff == 0;
			up &= diff == 1;
			down &= diff == -1;
		}
		return same || up || down;
	}

	/**
	 * The text part of a message whose content is a JSON payload, or null when it has none.
	 */
	public static String getTextContent(ChatMessage msg) {
		if (msg == null || TextUtils.isEmpty(msg.getContent())) {
			return null;
		}
		PayloadInfo info = ChatJsonUtil.parseFileInfo(msg.getContent());
		return TextUtils.isEmpty(info.text) ? null : info.text;
	}

	public static String formatItemContent(ChatMessage item) {
		if (!TextUtils.isEmpty(item.getSummary())) {
			return item.getSummary();
		}
		return item.getContent() == null ? "" : item.getContent();
	}

	public static String buildSummary(ChatMessageRecord record) {
		return record.getContent() == null ? "" : record.getContent();
	}

	public static String getLastMessageText(ChatMessageRecord record) {
		return buildSummary(record);
	}

	/**
	 * States 32 and 33 are the special states of a chat item (see ChatMessage.isSpecialState).
	 */
	public static boolean isSpecialState(int state) {
		return state == 32 || state == 33;
	}

	public static CharSequence formatSystemMessage(PayloadInfo info, boolean otherSender) {
		return formatText(info.text);
	}

	/**
	 * The text of the system message id: its title, then its content on the next line.
	 */
	public static String formatSystemMsg(long sysMsgId) {
		ContactInfo2 info = ChatInfoInvoke.getSysMsg(sysMsgId);
		if (info == null) {
			return "";
		}
		if (TextUtils.isEmpty(info.title)) {
			return info.content == null ? "" : info.content;
		}
		if (TextUtils.isEmpty(info.content)) {
			return info.title;
		}
		return info.title + "\n" + info.content;
	}

	public static CharSequence formatPayload(PayloadInfo info, int sourceType) {
		return formatText(info.text);
	}

	public static void loadAvatar(FriendPicLoader loader, ChatMessage message, ImageView view) {
		loader.display(view, message.getOwnerId());
	}

	public static Bitmap decodeBitmap(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap decodePic(String path) {
		return decodeBitmap(path);
	}

	public static Bitmap loadThumb(String path) {
		return decodeBitmap(path);
	}

	/**
	 * With small set the picture is read at a quarter of its width and height.
	 */
	public static Bitmap loadBitmap(String path, boolean small) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = small ? 4 : 1;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeThumbnail(String path, boolean small) {
		return loadBitmap(path, small);
	}

	/**
	 * Shows the public account picture of this address (url) once PublicPicModule has saved it;
	 * until then its download starts (event 4128 tells its end) and the view keeps its placeholder.
	 * The view is hidden when the address or the saved file gives no picture.
	 */
	public static void loadImage(ImageView image, String url) {
		PublicPicModule pics = PublicPicModule.getInstance();
		if (!pics.isPicCached(url) && pics.downloadByUrl(url)) {
			return;
		}
		Bitmap bitmap = decodeBitmap(pics.getLocalPath(url));
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setVisibility(View.GONE);
		}
	}

	public static void bindMessageEntry(MessageEntry entry, TextView titleView,
			TextView rightTitleView, TextView contentView, ImageView thumbView) {
		titleView.setText(entry.getTitle());
		rightTitleView.setText(entry.getSender());
		contentView.setText(formatText(entry.getBody()));
		if (!TextUtils.isEmpty(entry.getExtra())) {
			thumbView.setVisibility(View.VISIBLE);
			loadImage(thumbView, entry.getExtra());
		} else {
			thumbView.setVisibility(View.GONE);
		}
	}

	public static void bindPublicNews(MessageEntry entry, TextView titleView,
			TextView rightTitleView, TextView contentView, ImageView thumbView) {
		bindMessageEntry(entry, titleView, rightTitleView, contentView, thumbView);
	}
}
