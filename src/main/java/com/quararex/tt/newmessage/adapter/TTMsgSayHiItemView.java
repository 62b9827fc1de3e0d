package com.quararex.tt.newmessage.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;

/**
 * Row of a greeting conversation: avatar, sender name, last message and its time. Unread rows
 * show the name in bold.
 */
public class TTMsgSayHiItemView extends LinearLayout implements View.OnClickListener {
	private final ImageView avatarView;
	private final TextView nameView;
	private final TextView snippetView;
	private final TextView dateView;
	private NotificationAdapterHelper itemData;
	private HiItemCallback callback;

	public TTMsgSayHiItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);

		avatarView = new ImageView(context);
		avatarView.setImageResource(R.drawable.default_contact_icon);
		avatarView.setOnClickListener(this);
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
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

	public void bind(NotificationAdapterHelper conv, HiItemCallback callback) {
		this.itemData = conv;
		this.callback = callback;
		nameView.setText(conv.getName());
		nameView.setTypeface(conv.isRead() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
		snippetView.setText(conv.getSnippet() == null ? "" : conv.getSnippet());
		dateView.setText(conv.getDate() > 0
				? DateUtils.formatSameDayTime(conv.getDate(), System.currentTimeMillis(),
						java.text.DateFormat.SHORT, java.text.DateFormat.SHORT)
				: "");
	}

	public NotificationAdapterHelper getItemData() {
		return itemData;
	}

	@Override
	public void onClick(View v) {
		if (callback != null && itemData != null) {
			callback.onAvatarClick(itemData);
		}
	}
}
