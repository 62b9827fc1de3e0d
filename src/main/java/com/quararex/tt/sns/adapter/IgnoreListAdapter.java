/*
 * Lists contacts for the hidden-users screen: a ContactItem row is visible only when
 * ShieldListFacade reports that user hidden, and otherwise collapses to GONE while still counted.
 * getView reuses an IgnoreViewHolder, and bindItem fills the name and avatar and wires two
 * listeners. Tapping the row clicks its remove button, which is handled by IgnoreClickListener.
 * ignoredUsers is shared with that listener and the caller and holds ids whose button was already
 * tapped. setAvatarLoader must be called before any visible row binds, since bindItem calls the
 * loader without a null check.
 */
package com.quararex.tt.sns.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.ChatMessage;
import com.quararex.tt.newmessage.account.ContactItem;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;
import com.quararex.tt.sns.facade.ShieldListFacade;
import com.quararex.tt.util.ListStyles;

import java.util.List;
import java.util.Set;

public class IgnoreListAdapter extends BaseAdapter {
	private String tag = "OpenListAdapter";
	private LayoutInflater inflater;
	private Context context;
	private List items;
	/**
	 * Package-visible so IgnoreClickListener can add ids; it is the same Set object the
	 * constructor received.
	 */
	Set ignoredUsers;
	private FriendPicLoader avatarLoader;
	

	/**
	 * Only clears the avatar loader's pending requests; it neither changes data nor notifies the
	 * list.
	 */
	public void refresh() {
		if (null != avatarLoader) {
			avatarLoader.clearPending();
		}
	}

	public void setAvatarLoader(FriendPicLoader avatarLoader) {
		this.avatarLoader = avatarLoader;
	}

	public IgnoreListAdapter(Context c, List items, Set set) {
		this.context = c;
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ignoredUsers = set;
	}

	/**
	 * A null entry returns early and leaves a recycled row as it was.
	 */
	private void bindItem(IgnoreViewHolder holder, int position) {
		ContactItem item = (ContactItem) this.items.get(position);
		if (null == item) {
			return;
		}
		ChatMessage user = item.contact;

		// Hidden users are the ones shown here; a row for any other user is collapsed and left
		// otherwise unbound.
		if(ShieldListFacade.isHidden(user.localId)) {
			holder.layoutUser.setVisibility(View.VISIBLE);
		} else {
			holder.layoutUser.setVisibility(View.GONE);
			return;
		}
		holder.layoutUser.setMinimumHeight((int) ListStyles.getListItemHeight());
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles
				.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
		String nickname = UserInfoInterface.getUserNickname(user.localId);
		if (TextUtils.isEmpty(nickname)) {
			// An empty or null nickname falls back to the numeric localId.
			nickname = String.valueOf(user.localId);
		}
		holder.nameView.setText(nickname);

		avatarLoader.display(holder.photoView, user.localId);

		// An already-tapped user gets the spinner and a blank, disabled button; others get the
		// enabled remove label. Both branches set all three views because rows are recycled.
		if (ignoredUsers.contains(user.localId)) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.removeButton.setEnabled(false);
			holder.removeButton.setText("");
		} else {
			holder.progressBar.setVisibility(View.GONE);
			holder.removeButton.setEnabled(true);
			holder.removeButton.setText(R.string.setting_sns_remove);
		}
		// A tap on the row is forwarded through the holder to the remove button, which reaches the
		// IgnoreClickListener set just below.
		holder.layoutUser.setOnClickListener(new RemoveButtonClickListener(
				this, holder));
		holder.removeButton.setOnClickListener(new IgnoreClickListener(this,
				user));

	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when items is null or position is past the end.
		return this.items != null && items.size() > position ? items
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IgnoreViewHolder holder = null;
		if (null == convertView) {
			convertView = this.inflater.inflate(
					R.layout.layout_sns_ignore_item, null);
			holder = new IgnoreViewHolder(this);
			holder.layoutUser = (RelativeLayout) convertView
					.findViewById(R.id.layout_user);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.textview_name);
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.imageview_photo);
			holder.removeButton = (Button) convertView
					.findViewById(R.id.btn_remove);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressbar_remove);
			convertView.setTag(holder);
		} else {
			holder = (IgnoreViewHolder) convertView.getTag();
		}

		bindItem(holder, position);
		return convertView;
	}
}
