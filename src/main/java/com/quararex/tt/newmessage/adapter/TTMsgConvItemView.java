package com.quararex.tt.newmessage.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.uifriend.dialog.FriendPicLoader;

/**
 * Row of a conversation: avatar, name, last message and its time, and in batch mode a check box.
 * Unread rows show the name in bold.
 */
public class TTMsgConvItemView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	private final CheckBox checkBox;
	private final ImageView avatarView;
	private final TextView nameView;
	private final TextView snippetView;
	private final TextView dateView;
	private ConvItemData itemData;
	private ConvActionCallback callback;

	public TTMsgConvItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (8 * density);
		setPadding(pad, pad, pad, pad);

		checkBox = new CheckBox(context);
		checkBox.setFocusable(false);
		checkBox.setOnCheckedChangeListener(this);
		addView(checkBox);

		avatarView = new ImageView(context);
		int size = (int) (48 * density);
		addView(avatarView, new LayoutParams(size, size));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, pad, 0);
		nameView = new TextView(context);
		nameView.setSingleLine(true);
		snippetView = new TextView(context);
		snippetView.setSingleLine(true);
		texts.addView(nameView);
		texts.addView(snippetView);
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		dateView = new TextView(context);
		addView(dateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void bind(ConvItemData data, FriendPicLoader picLoader, boolean batchMode, boolean selected,
			ConvActionCallback callback) {
		this.itemData = null;
		NotificationAdapterHelper conv = data.getConv();
		checkBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);
		checkBox.setChecked(selected);
		if (picLoader != null && !conv.isGroup() && data.getPeerId() != 0) {
			picLoader.display(avatarView, data.getPeerId());
		} else {
			avatarView.setImageResource(R.drawable.default_contact_icon);
		}
		nameView.setText(conv.getName());
		nameView.setTypeface(conv.isRead() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
		snippetView.setText(conv.getSnippet() == null ? "" : conv.getSnippet());
		dateView.setText(conv.getDate() > 0
				? DateUtils.formatSameDayTime(conv.getDate(), System.currentTimeMillis(),
						java.text.DateFormat.SHORT, java.text.DateFormat.SHORT)
				: "");
		this.callback = callback;
		this.itemData = data;
	}

	public ConvItemData getItemData() {
		return itemData;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (itemData != null && callback != null) {
			callback.onSelectionChanged(itemData.getConvId(), isChecked);
		}
	}
}
