/*
 * Lists users from an array of uids given at construction, with no setter to replace it. Each row
 * inflates friend_call_item, caches its views in a CallItemHolder tag, and bindView looks up the
 * user's base info for that position. When info is found, the row shows avatar, name, gender icon,
 * zodiac name, full name in the location field and age group. It also wires an avatar click to
 * FriendPhotoClickListener and the call button to CallClickListener. When no info is found, the
 * row is blanked.
 */
package com.quararex.tt.friend.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.ContactInfo;
import com.quararex.tt.friend.dataprovider.ConstellationUtil;
import com.quararex.tt.makefriend.MakeFriendUserRequests;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;

public class FriendCallAdapter extends BaseAdapter {

	/**
	 * Private, so only this class can log under this tag.
	 */
	private String TAG = FriendCallAdapter.class.getSimpleName();

	/**
	 * Package-visible so the click listeners can start activities with it.
	 */
	Context context;
	/**
	 * Indexed directly by position in bindView; a null array makes the list empty.
	 */
	private long[] uids;
	private LayoutInflater inflater;
	private FriendPicLoader callback;

	public FriendCallAdapter(Context context, long[] uids, FriendPicLoader albumImageLoader) {
		this.context = context;
		this.uids = uids;
		callback = albumImageLoader;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return uids == null ? 0 : uids.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the uid autoboxed as a Long, or null when there is no array.
		return uids == null ? null : uids[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CallItemHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.friend_call_item, null);

			holder = new CallItemHolder(this);
			holder.avatarView = (ImageView) view.findViewById(R.id.friend_call_avatar);

			holder.callButton = (Button) view.findViewById(R.id.btn_yinyuan_call);
			holder.nameView = (TextView) view.findViewById(R.id.friend_call_name);
			holder.locationView = (TextView) view.findViewById(R.id.friend_call_location);
			
			holder.genderView = (ImageView) view.findViewById(R.id.imageview_call_gender);
			holder.constellationView = (TextView) view.findViewById(R.id.friend_call_constellation);
			holder.ageView = (TextView) view.findViewById(R.id.friend_call_age);
			view.setTag(holder);
		} else {
			holder = (CallItemHolder) view.getTag();
		}
		// Binding runs for new and recycled views, so each field is written again for the current
		// position.
		bindView(holder, position);
		return view;
	}

	private void bindView(CallItemHolder holder, int position) {
		// When the lookup returns null the row is cleared, so a recycled row drops the previous
		// user's data and listeners.
		final ContactInfo contact = MakeFriendUserRequests.getUserBaseInfo(uids[position]);
		if (contact != null) {
			callback.display(holder.avatarView, contact.userId);
			// New listener objects are made on each bind and capture this row's contact, so a
			// click acts on the user now shown rather than one from an earlier binding.
			holder.avatarView.setOnClickListener(new FriendPhotoClickListener(this, contact));

			holder.callButton.setOnClickListener(new CallClickListener(this, contact));

			holder.nameView.setText(contact.firstName);

			// Only gender 1 maps to the male icon; every other value, including 0, shows the
			// female icon.
			if (contact.gender == 1) {
				holder.genderView.setImageResource(R.drawable.ic_user_male);
			} else {
				holder.genderView.setImageResource(R.drawable.ic_user_female);
			}

			holder.constellationView.setText(ConstellationUtil.getConstellationNameById(contact.getZodiac()));

			holder.locationView.setText(contact.getFullName());

			// An age group of 0 shows an empty field rather than the digit 0; any other value is
			// printed as a number, e.g. 3 shows as "3".
			byte age = contact.getAgeGroup();
			if (age == 0) {
				holder.ageView.setText("");
			} else {
				holder.ageView.setText(String.valueOf(age));
			}
		} else {
			holder.avatarView.setImageDrawable(null);
			holder.avatarView.setOnClickListener(null);
			holder.callButton.setOnClickListener(null);
			holder.nameView.setText("");
			holder.genderView.setImageDrawable(null);
			holder.constellationView.setText("");
			holder.locationView.setText("");
			holder.ageView.setText("");
		}
	}
}
