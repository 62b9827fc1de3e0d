/*
 * Adapts a contact screen to an expandable list with one header per entry of the title array.
 * Group 3 lists GroupData chat groups from groupList, and every other group lists ContactItem rows
 * from the matching inner list of friendGroups. getGroupView and getChildView recycle views
 * through holders and hand off to bindGroupHeader, bindDeleteGroupItem (group 3) or
 * bindFriendItem, which rebuild visibility, icons and listeners on each bind. Shared state is
 * editMode, wifiOnly and the static selectedIds set. setHandler and setAvatarLoader must be called
 * first, because long presses send to the handler and friend rows call the avatar loader without
 * null checks.
 */
package com.quararex.tt.newmessage.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ImageTTUploader;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.chat.ui.ChatListActivity;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.icon.AvatarHelper;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.FriendCardDialogActivity;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.util.AppPreferences;
import com.quararex.tt.util.ListStyles;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MakeFriendListAdapter extends BaseExpandableListAdapter {
	/**
	 * When true, group 3 rows and its header are hidden, subtitles are hidden, checkboxes appear
	 * on ordinary contacts, and long presses on friend rows do nothing.
	 */
	boolean editMode;
	/**
	 * List of lists of ContactItem, indexed by group position; the inner list at a position
	 * supplies that group's rows.
	 */
	private List friendGroups;
	private List groupList;
	private FriendPicLoader avatarLoader;
	/**
	 * Loaded once from resources; its length fixes the group count, and index 3 is the chat-group
	 * header title.
	 */
	private String[] titles;
	private LayoutInflater inflater;
	private boolean wifiOnly;
	protected ImageTTUploader uploader;
	private String logTag = "TTMakeFriendListAdapterExp";
	/**
	 * Pixel width of one swipe action button; a friend row's swipe area is 0, 1 or 2 times this.
	 */
	private int swipeWidth = 0;
	ItemActionListener clickListener = null;

	/**
	 * The context field is assigned first because the title lookup and dimension reads below go
	 * through it.
	 */
	public MakeFriendListAdapter(Context ctx, boolean wifiOnly,
			ImageTTUploader uploader, List friendGroups, List groupList,
			ItemActionListener listener) {
		this.context = ctx;

		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titles = context.getResources().getStringArray(R.array.mf_list_title);
		this.editMode = false;
		this.wifiOnly = wifiOnly;
		this.uploader = uploader;
		this.friendGroups = friendGroups;
		this.groupList = groupList;
		this.swipeWidth = this.context.getResources().getDimensionPixelSize(
				R.dimen.frilst_swipe_width);
		this.clickListener = listener;
	}

	/**
	 * Returns null for a null or empty name, otherwise the name cut with a trailing ellipsis to
	 * fit. The space is screen width minus four fixed dimensions, minus the width of "(count)" in
	 * the view's own paint. Example: width 1080 with dimensions summing to 400 leaves 680; if
	 * "(12)" measures 40 px, the name is ellipsized to 640 px.
	 */
	private String ellipsizeName(TextView textView, String nickName, int count) {
		// 需要确定nickname的最大的长度，使用textview的measuretext去算，会把(1)也统计进去
		String after_ellipsize_nickname = null;
		if (nickName != null && nickName.length() > 0) {

			Context context = this.context;

			int maxWidth = context.getResources().getDisplayMetrics().widthPixels
					- context.getResources().getDimensionPixelSize(
							R.dimen.makefri_item_right)
					// TODO 对于除了wifi标识之外的其他标识（如签名、未注册、不能统计的）没有考虑
					- context.getResources().getDimensionPixelSize(
							R.dimen.list_imageview_left)
					- context.getResources().getDimensionPixelSize(
							R.dimen.list_status_width)
					- context.getResources().getDimensionPixelSize(
							R.dimen.list_imageview);

			TextPaint paint = textView.getPaint();
			paint.setTextSize(textView.getTextSize());
			int countWidth = (int) (paint.measureText("(" + count + ")"));

			after_ellipsize_nickname = (String) TextUtils.ellipsize(nickName, paint,
					maxWidth - countWidth, TextUtils.TruncateAt.END);

		}
		return after_ellipsize_nickname;
	}

	/**
	 * Binds one chat-group row for group 3 outside edit mode; in edit mode only the container is
	 * hidden. Friend rows share this layout, so each view that a friend bind may have changed is
	 * reset here.
	 */
	private void bindDeleteGroupItem(ContactViewHolder vh, int position) {

		if (!isEditMode()) {
			if (groupList != null && groupList.size() != 0) {
				final GroupData g = (GroupData) groupList.get(position);
				if (g != null) {

					int widthLeft = swipeWidth;
					// 区分item的左右侧
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							widthLeft, LayoutParams.FILL_PARENT);
					vh.itemView.setLayoutParams(params);

					vh.rightText.setVisibility(View.GONE);
					vh.leftText.setVisibility(View.VISIBLE);
					// The single swipe button reports onItemClick with action 3 and the group's
					// position to the ItemActionListener, if one is set.
					vh.leftText.setText(R.string.friendlst_swipe_delgroup);
					final int pos = position;
					vh.leftText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (clickListener != null) {
								clickListener.onItemClick(v, 3, pos);
							}
						}
					});


					vh.container.setVisibility(View.VISIBLE);
					vh.container.setMinimumHeight((int) ListStyles
							.getListItemHeight());
					vh.container.setBackgroundResource(R.drawable.list_item_bg_selector);

					vh.titleView
							.setTextSize(
									TypedValue.COMPLEX_UNIT_PX,
									ListStyles
											.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));

					// Wifi icon, checkbox and subtitle may still be visible from a recycled friend
					// row, so they are hidden explicitly.
					vh.wifiView.setVisibility(View.GONE);
					vh.checkBox.setVisibility(View.GONE);
					vh.subtitleView.setVisibility(View.GONE);

					AvatarHelper.displayAvatar(vh.photoView, g.getGroupId());
					// Clears any certificate or assistant icon left on the title by a recycled
					// friend row.
					vh.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							0, 0);

					String t;
					// Falls back to the numeric group id when the name is empty, then appends the
					// member count, e.g. name "Hiking" with 5 members shows "Hiking(5)".
					if (TextUtils.isEmpty(g.getName()))
						t = String.valueOf(g.getGroupId());
					else
						t = g.getName();
					t = ellipsizeName(vh.titleView, t, g.getMemberCount());
					t = t + "(" + g.getMemberCount() + ")";
					vh.titleView.setText(t);
					vh.container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ChatListActivity.startChatting(context, 1,
									g.getGroupId());
						}
					});

					// An empty listener replaces the ItemClickGuard that a recycled friend row may
					// have set on the photo.
					vh.photoView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});

					// A long press sends message 5 to the handler with the group id under "gid" in
					// a Bundle, and returns true so no click follows.
					vh.container
							.setOnLongClickListener(new View.OnLongClickListener() {
								public boolean onLongClick(View v) {
									Message msg = handler.obtainMessage();
									msg.what = 5;
									Bundle bundle = new Bundle();
									bundle.putLong("gid", g.getGroupId());
									msg.obj = bundle;

									handler.sendMessage(msg);
									return true;
								}
							});
				}
			}
		} else {
			vh.container.setVisibility(View.GONE);
		}
	}

	private void bindFriendItem(ContactViewHolder vh, int group, int position) {

		// Silently skips binding when there is no data or the position is past the end of this
		// group's list, leaving the recycled view as it was.
		if (friendGroups == null || friendGroups.size() == 0)
			return;

		if (((List) friendGroups.get(group)).size() <= position) {
			return;
		}

		final ContactItem cn = (ContactItem) ((List) friendGroups.get(group))
				.get(position);

		if (cn == null)
			return;

		final ChatMessage c = cn.contact;
		long cUserId = c.localId;

		// Swipe area width: 0 for the getSelfImid() row and the 10000 row (no actions), one
		// swipeWidth for related contacts (delete only), and two for the others (delete plus
		// block).
		if (cUserId != MessageInterface.getSelfImid() && cUserId != 10000) {
			if (c.isRelated()) {

				int widthLeft = swipeWidth;
				// 区分item的左右侧
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						widthLeft, LayoutParams.FILL_PARENT);
				vh.itemView.setLayoutParams(params);

				vh.rightText.setVisibility(View.GONE);
				vh.leftText.setVisibility(View.VISIBLE);
				vh.leftText.setText(R.string.friendlst_swipe_delpublic);

				vh.leftText.setOnClickListener(new ItemClickListener(this, group,
						position));

			} else {

				int widthLeft = swipeWidth * 2;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						widthLeft, LayoutParams.FILL_PARENT);
				vh.itemView.setLayoutParams(params);

				vh.rightText.setVisibility(View.VISIBLE);
				vh.leftText.setVisibility(View.VISIBLE);
				vh.leftText.setText(R.string.friendlst_swipe_delfriend);

				vh.leftText.setOnClickListener(new DeleteFriendClickListener(this, group,
						position));

				vh.rightText.setOnClickListener(new BlockClickListener(this, group,
						position));

			}
		} else {
			vh.rightText.setVisibility(View.GONE);
			vh.leftText.setVisibility(View.GONE);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LayoutParams.FILL_PARENT);
			vh.itemView.setLayoutParams(params);
		}

		vh.container.setMinimumHeight((int) ListStyles.getListItemHeight());

		vh.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles
				.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
		vh.subtitleView
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						ListStyles
								.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));

		// Contacts still flagged as new get a flat highlight color instead of the selector;
		// clearNewFlag removes the flag.
		if (cn.flagState != null && cn.flagState.enabled) {
			vh.container
					.setBackgroundColor(this.context.getResources().getColor(
							R.color.common_list_bg_new));
		} else {
			vh.container.setBackgroundResource(R.drawable.list_item_bg_selector);
		}
		vh.container.setVisibility(View.VISIBLE);
		// Default title; the self and assistant branches below replace it when the contact has no
		// displayName.
		vh.titleView.setText(ChatTextFormatter.getDisplayName(c.localId));
		vh.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		// Subtitle precedence: hidden in edit mode, else the old-version tag when
		// needsPublicFetch, else the remark, else hidden.
		if (editMode) {
			vh.subtitleView.setVisibility(View.GONE);
		} else {
			if (c.needsPublicFetch()) {
				vh.subtitleView.setVisibility(View.VISIBLE);
				vh.subtitleView.setText(R.string.friendlst_old_version);
				vh.subtitleView.setTextColor(context.getResources().getColor(
						R.color.text_color_oldver));
				vh.subtitleView
						.setBackgroundResource(R.drawable.bg_sign_oldver);
			} else if (!TextUtils.isEmpty(c.remark)) {
				vh.subtitleView.setVisibility(View.VISIBLE);
				vh.subtitleView.setText(c.remark);
				vh.subtitleView.setTextColor(context.getResources().getColor(
						R.color.text_color_blue));
				vh.subtitleView.setBackgroundResource(R.drawable.bg_sign_fri);
			} else {
				vh.subtitleView.setVisibility(View.GONE);
			}
		}
		

		// The tag is reset before the self or assistant branch may set "self" or "assist", so a
		// recycled view never keeps a stale tag.
		vh.photoView.setTag(null);
		if (c.localId == MessageInterface.getSelfImid()) {
			vh.photoView.setTag("self");
			if (c.displayName == null || c.displayName.length() <= 0) {
				vh.titleView.setText(R.string.contactscard_myself_name);
			}

			// An unregistered self row shows the unregistered sign, overriding the subtitle chosen
			// above unless in edit mode.
			if (!AppPreferences.getInstance().getRegisterStatus()) {
				if (editMode) {
					vh.subtitleView.setVisibility(View.GONE);
				} else {
					vh.subtitleView.setVisibility(View.VISIBLE);
					vh.subtitleView.setTextColor(context.getResources()
							.getColor(R.color.text_color_blue));
					vh.subtitleView
							.setBackgroundResource(R.drawable.bg_sign_fri);
					vh.subtitleView.setText(R.string.makefriend_list_unregister_sign);
				}
			}

			// Without a middle picture, any pending load for this view is cancelled so a late
			// async result cannot replace the default icon; the default depends on registration
			// status.
			if (!PicPathUtil.hasMiddlePic(MessageInterface
					.getSelfImid())) {
				avatarLoader.cancelView(vh.photoView);
				if (AppPreferences.getInstance().getRegisterStatus()) {
					vh.photoView
							.setImageResource(R.drawable.default_photo_icon_selector);
				} else {
					vh.photoView
							.setImageResource(R.drawable.default_contact_icon_selector);
				}
			} else {
				avatarLoader.display(vh.photoView, c.localId);
			}

		} else if (cUserId == 10000) {
			vh.photoView.setTag("assist");

			avatarLoader.cancelView(vh.photoView);
			if (AppPreferences.isTTAssistHide()) {
				vh.titleView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_tt_v, 0, 0, 0);
				vh.photoView.setImageResource(R.drawable.tt_image);
				if (c.displayName == null || c.displayName.length() <= 0) {
					vh.titleView
							.setText(R.string.contact_assistant_call);
				}
			} else {
				if (group == 0) {
					vh.titleView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_tt_v, 0, 0, 0);
					vh.photoView.setImageResource(R.drawable.tt_image);
					if (c.displayName == null || c.displayName.length() <= 0) {
						vh.titleView.setText(R.string.contact_assistant_call);
					}

					if (editMode) {
						vh.subtitleView.setVisibility(View.GONE);
					} else {
						vh.subtitleView.setVisibility(View.VISIBLE);
						vh.subtitleView
								.setText(R.string.contact_assistant_sign_call);
						vh.subtitleView
								.setTextColor(this.context
										.getResources()
										.getColor(
												R.color.sign_assist_text));
						vh.subtitleView
								.setBackgroundResource(R.drawable.bg_sign_assist);
					}

				} else {
					vh.container.setVisibility(View.GONE);
				}
			}
		} else {
			avatarLoader.display(vh.photoView, c.localId);
		}

		// Checkboxes appear only in edit mode and never for the self or 10000 rows; checked state
		// mirrors whether selectedIds holds this id (autoboxed to Long).
		if (editMode && cUserId != MessageInterface.getSelfImid() && cUserId != 10000) {
			vh.subtitleView.setVisibility(View.GONE);
			vh.checkBox.setVisibility(View.VISIBLE);
			if (selectedIds.contains(cUserId)) {
				vh.checkBox.setChecked(true);
			} else {
				vh.checkBox.setChecked(false);
			}
		} else {
			vh.checkBox.setVisibility(View.GONE);
		}

		// Pending contacts get the certificate icon, replacing any left title icon set earlier in
		// this bind.
		if (c.isPending()) {
			vh.titleView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_public_cert, 0, 0, 0);
		}

		int onlineStatus = 0;
		byte sendMsgType = 0;

		// Status for the getSelfImid() row comes from isFriLoggedIn() and wifiOnly. For everyone
		// else it comes from the contact.
		if (c.localId == MessageInterface.getSelfImid()) {
			if (MessageInterface.isFriLoggedIn()) {
				onlineStatus = 1;
				if (wifiOnly) {
					sendMsgType = 1;
				} else {
					sendMsgType = 0;
				}
			} else {
				onlineStatus = 2;
			}
		} else {
			sendMsgType = c.getSendType();
			onlineStatus = c.getOnlineState();
		}

		vh.wifiView.setVisibility(View.VISIBLE);
		// Only status 1 counts as online; type 1 picks the wifi icon and any other type the 3G
		// icon.
		if (onlineStatus == 1) {
			if (sendMsgType == 1) {
				vh.wifiView.setImageResource(R.drawable.ic_lst_wifi);
			} else {
				vh.wifiView.setImageResource(R.drawable.ic_lst_3g);
			}
		} else {
			vh.wifiView.setImageResource(R.drawable.pic_state_none);
		}

		// Listeners are rebuilt on every bind because the holder is reused for other positions and
		// groups.
		vh.container.setOnClickListener(new SelectClickListener(this, cUserId, vh,
				group, position));

		vh.photoView.setOnClickListener(new ItemClickGuard(this, group, position));

		// Outside edit mode a long press clears the new flag. For ordinary contacts it also opens
		// the context menu on the container's parent, which needs the context to be an Activity; a
		// failed cast is caught and printed. Returning true keeps the press from also firing a
		// click.
		vh.container.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				if (!editMode) {

					clearNewFlag(cn);
					if (c.localId == MessageInterface.getSelfImid()
							|| c.localId == 10000) {
						// Do Nothing.
					} else {
						try {
							((Activity) context).openContextMenu((View) v
									.getParent());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				return true;
			}
		});

	}

	/**
	 * Group 3's header shows only outside edit mode and when groupList has entries. Every other
	 * header is hidden when friendGroups is empty, group 0's header is always hidden, and the rest
	 * hide when their list is empty. Visible headers get the title, an expand-state arrow, and a
	 * background: the new-contact color for group 1, grey otherwise.
	 */
	private void bindGroupHeader(GroupViewHolder hodler, int groupPosition,
			boolean isExpanded) {

		if (groupPosition == 3) {
			if (!isEditMode()) {
				if (groupList == null || groupList.size() == 0) {
					hodler.layout.setVisibility(android.view.View.GONE);
					return;
				}
			} else {
				hodler.layout.setVisibility(android.view.View.GONE);
				return;
			}
		} else {
			if (friendGroups == null || friendGroups.size() == 0) {
				hodler.layout.setVisibility(android.view.View.GONE);
				return;
			}
		}

		if (groupPosition == 3) {
			hodler.layout.setBackgroundColor(0xffeeeeee);
			hodler.layout.setVisibility(View.VISIBLE);
			hodler.label.setText(this.titles[3]);
			if (isExpanded) {
				hodler.label.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_explst_expanded, 0, 0, 0);
			} else {
				hodler.label.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_explst_unexpanded, 0, 0, 0);
			}

		} else {
			if (groupPosition == 0) {
				hodler.layout.setVisibility(android.view.View.GONE);
			} else {
				if ((friendGroups.get(groupPosition) == null)
						|| (((List) friendGroups.get(groupPosition)).size() <= 0)) {
					hodler.layout.setVisibility(android.view.View.GONE);
				} else {
					if (groupPosition == 1) {
						hodler.layout.setBackgroundColor(this.context.getResources().getColor(R.color.common_list_bg_new));
					} else {
						hodler.layout.setBackgroundColor(0xffeeeeee);
					}
					hodler.layout.setVisibility(View.VISIBLE);
					hodler.label.setText(this.titles[groupPosition]);
					if (isExpanded) {
						hodler.label
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.ic_explst_expanded, 0, 0, 0);
					} else {
						hodler.label
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.ic_explst_unexpanded, 0, 0,
										0);
					}
				}

			}
		}
	}

	/**
	 * Only swaps the reference; no notifyDataSetChanged is issued here, so the caller must refresh
	 * the list.
	 */
	public void setFriendGroups(List friendGroups) {
		this.friendGroups = friendGroups;
	}

	public void setWifiOnly(boolean wifiOnly) {
		this.wifiOnly = wifiOnly;
	}

	public void setGroupList(List groupList) {
		this.groupList = groupList;
	}

	/**
	 * Used for resources and starting activities, and cast to Activity when a context menu is
	 * opened.
	 */
	Context context;
	/**
	 * Receives message 5 on chat-group long presses and message 10 from sendHandlerMessage.
	 */
	Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setAvatarLoader(FriendPicLoader loader) {
		this.avatarLoader = loader;
	}

	protected void sendHandlerMessage() {
		handler.sendEmptyMessage(10);
	}

	/**
	 * Mirrors getChildrenCount: group 3 reads groupList, others read friendGroups, and null is
	 * returned when the source is empty.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition == 3) {
			if (groupList == null || groupList.size() == 0) {
				return null;
			}
			return groupList.get(childPosition);
		}
		if (friendGroups == null || friendGroups.size() == 0) {
			return null;
		}
		return ((List) friendGroups.get(groupPosition)).get(childPosition);
	}

	/**
	 * Ids are child positions, unique only within a group, which matches hasStableIds returning
	 * false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Both child kinds inflate the same layout, so a recycled view can move between group 3 and
	 * friend groups; the binders reset everything they use.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean arg2, View convertView, ViewGroup arg4) {

		ContactViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.makefriend_list_item_child, null);

			viewHolder = new ContactViewHolder(this);
			viewHolder.wifiView = (ImageView) convertView
					.findViewById(R.id.imageview_wifi);
			viewHolder.photoView = (ImageView) convertView
					.findViewById(R.id.imageview_photo);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.textview_nickname);
			viewHolder.subtitleView = (TextView) convertView
					.findViewById(R.id.textview_signature);
			viewHolder.container = (RelativeLayout) convertView
					.findViewById(R.id.layout_border);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_msg_delete);

			viewHolder.itemView = convertView.findViewById(R.id.item_right);
			viewHolder.leftText = (TextView) convertView
					.findViewById(R.id.item_right_delete);
			viewHolder.rightText = (TextView) convertView
					.findViewById(R.id.item_right_black);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ContactViewHolder) convertView.getTag();
		}

		// The container's layout params are reset on every bind before the row-specific binder
		// runs.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		viewHolder.container.setLayoutParams(params);

		if (groupPosition == 3) {
			bindDeleteGroupItem(viewHolder, childPosition);
		} else {
			bindFriendItem(viewHolder, groupPosition, childPosition);
		}

		return convertView;
	}

	/**
	 * Group 3 still reports its real count in edit mode; bindDeleteGroupItem hides those rows
	 * instead.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == 3) {
			if (groupList == null || groupList.size() == 0) {
				return 0;
			} else {
				return groupList.size();
			}
		}
		if (friendGroups == null || friendGroups.size() == 0) {
			return 0;
		} else {
			return ((List) friendGroups.get(groupPosition)).size();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return titles[groupPosition];
	}

	/**
	 * The count comes from the title array, not the data; empty groups are hidden by header
	 * binding rather than removed.
	 */
	@Override
	public int getGroupCount() {
		return titles.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean arg1, View convertView,
			ViewGroup arg3) {

		GroupViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.makefriend_list_item_group,
					null);
			viewHolder = new GroupViewHolder(this);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout_title);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.textview_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}

		bindGroupHeader(viewHolder, groupPosition, arg1);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * Static, so the selection is shared by every adapter instance and survives adapter
	 * recreation; it holds contact ids as Long.
	 */
	public static Set selectedIds = new HashSet();

	public void clearSelection() {
		if (selectedIds != null) {
			selectedIds.clear();
		}
	}

	/**
	 * For the self row, registered users with a middle picture get the friend card, registered
	 * users without one get the photo picker, and unregistered users get nothing. Every other
	 * contact opens the friend card. The new flag is cleared first.
	 */
	protected void onChildClick(int groupPosition, int childPosition) {
		ContactItem cn = (ContactItem) ((List) friendGroups.get(groupPosition))
				.get(childPosition);

		this.clearNewFlag(cn);

		if (cn == null)
			return;
		ChatMessage c = cn.contact;
		if (c.localId == MessageInterface.getSelfImid()) {
			if (AppPreferences.getInstance().getRegisterStatus()) {
				if (PicPathUtil.hasMiddlePic(MessageInterface
						.getSelfImid())) {
					openFriendCard(cn);
					return;
				}
				uploader.createPickPhotoDialog().show();
			}
		} else
			openFriendCard(cn);
	}



	/**
	 * Like onChildClick, but the self row opens the card whenever registered. Opening the 10000
	 * row sets the assistant-hide preference, which changes how bindFriendItem draws that row
	 * afterwards.
	 */
	protected void onChildAction(int groupPosition, int childPosition) {
		ContactItem cn = (ContactItem) ((List) friendGroups.get(groupPosition))
				.get(childPosition);

		this.clearNewFlag(cn);

		if (cn == null)
			return;
		ChatMessage c = cn.contact;

		if (c.localId == MessageInterface.getSelfImid()) {
			if (AppPreferences.getInstance().getRegisterStatus()) {
				openFriendCard(cn);
			}
		} else if (c.localId == 10000) {

			AppPreferences.setTTAssistHide(true);
			openFriendCard(cn);
		} else
			openFriendCard(cn);
	}

	/**
	 * Uses the contact's summary as the card name when it is non-empty, otherwise the item's
	 * fallbackName, and passes the current wifiOnly setting along.
	 */
	private void openFriendCard(ContactItem cn) {
		String name;
		if (cn.contact != null
				&& !TextUtils.isEmpty(cn.contact.summary))
			name = cn.contact.summary;
		else
			name = cn.fallbackName;

		FriendCardDialogActivity.start(context, wifiOnly, cn.contact.localId,
				name, 10);
	}

	/**
	 * Acts only when the new flag is set: it drops the last-friend record, broadcasts data event
	 * 77, clears the flag locally and in storage, and refreshes. The local flag is cleared before
	 * notifyDataSetChanged so the rebind draws the normal background.
	 */
	private void clearNewFlag(ContactItem cn) {
		if (cn.flagState != null && cn.flagState.enabled) {
			FriendListLoader.removeLastFriend();
			DataCenter.notifyDataChange(77, 0, null);

			// Clear new status
			cn.flagState.enabled = false;
			UserInfoInterface.setUserFlag(cn.contact.localId, false);
			this.notifyDataSetChanged();
		}
	}
}
