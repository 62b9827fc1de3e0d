package com.quararex.tt.mibar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.core.account.AccountHelper;
import com.quararex.tt.friend.baseui.AvatarPicLoader;
import com.quararex.tt.mibar.logic.HostStruct;
import com.quararex.tt.mibar.ui.MibarHostActivity;
import com.quararex.tt.mibar.ui.MibarRoomActivity;

import java.util.ArrayList;

/**
 * Rows of the hall: a host's portrait, name, sign and status. A row opens the host's room, or the
 * host screen when the host is the user.
 */
public class MibarHallAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList items;
	private AvatarPicLoader picLoader;

	public MibarHallAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public void setPicLoader(AvatarPicLoader picLoader) {
		this.picLoader = picLoader;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return ((HostStruct) items.get(position)).hostId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_mibar_hall_item, parent, false);
		}
		final HostStruct host = (HostStruct) items.get(position);
		ImageView portrait = (ImageView) convertView.findViewById(R.id.imageview_portrait);
		TextView name = (TextView) convertView.findViewById(R.id.textview_name);
		TextView sign = (TextView) convertView.findViewById(R.id.textview_sign);
		TextView status = (TextView) convertView.findViewById(R.id.textview_status);
		if (host.friendInfo != null) {
			name.setText(host.friendInfo.getName());
			sign.setText(host.friendInfo.getSign());
		} else {
			name.setText("");
			sign.setText("");
		}
		int state = host.status == null ? 0 : host.status.state;
		int drawableId;
		int stringId;
		switch (state) {
		case 1:
			drawableId = R.drawable.ic_online;
			stringId = R.string.yinyuan_mibar_online;
			break;
		case 2:
			drawableId = R.drawable.ic_busy;
			stringId = R.string.yinyuan_mibar_busy;
			break;
		default:
			drawableId = R.drawable.ic_offline;
			stringId = R.string.yinyuan_mibar_offline;
			break;
		}
		status.setText(stringId);
		status.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
		if (picLoader != null) {
			picLoader.loadPhoto(portrait, host.hostId);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Class target = host.hostId == AccountHelper.getUserId() ? MibarHostActivity.class
						: MibarRoomActivity.class;
				Intent intent = new Intent(context, target);
				intent.putExtra("hoststuct", host);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
