package com.quararex.tt.sms.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;

/**
 * Row of the conversation list (layout conversation_list_item): sender, message count, draft
 * mark, snippet, date and photo; in batch-delete mode a check box selects the thread for
 * ConversationListAdapter.batchDeleteSet.
 */
public class ConversationHeaderView extends RelativeLayout {

	/** Sent to the list's handler when a row's batch-delete selection changes. */
	public static final int MSG_BATCH_SELECTION_CHANGED = 2;

	private TextView mFromView;
	private TextView mSubjectView;
	private TextView mDateView;
	private TextView mCountView;
	private ImageView mAvatarView;
	private CheckBox mCheckBox;
	private ConversationHeader mConversationHeader;
	private Handler mMsgItemHandler;

	public ConversationHeaderView(Context context) {
		super(context);
	}

	public ConversationHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFromView = (TextView) findViewById(R.id.from);
		mSubjectView = (TextView) findViewById(R.id.subject);
		mDateView = (TextView) findViewById(R.id.date);
		mCountView = (TextView) findViewById(R.id.total_count);
		mAvatarView = (ImageView) findViewById(R.id.avatar);
		mCheckBox = (CheckBox) findViewById(R.id.checkbox_batchdelselect);
	}

	public void setMsgItemHandler(Handler handler) {
		mMsgItemHandler = handler;
	}

	public ConversationHeader getConversationHeader() {
		return mConversationHeader;
	}

	public final void bind(Context context, ConversationHeader header) {
		bind(context, header, false);
	}

	public final void bind(Context context, ConversationHeader header, boolean batchDelete) {
		mConversationHeader = header;
		header.setWaitingView(this);
		onHeaderLoaded(header);
		mSubjectView.setText(header.getSubject());
		mDateView.setText(header.getDate());
		if (header.mPhotoLoader != null) {
			header.mPhotoLoader.loadPhoto(mAvatarView, 0, header.getPhoneNumber());
		}

		final Long threadId = Long.valueOf(header.getThreadId());
		mCheckBox.setOnCheckedChangeListener(null);
		if (batchDelete) {
			mCheckBox.setVisibility(View.VISIBLE);
			mCheckBox.setChecked(ConversationListAdapter.batchDeleteSet.contains(threadId));
			mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					if (checked) {
						ConversationListAdapter.batchDeleteSet.add(threadId);
					} else {
						ConversationListAdapter.batchDeleteSet.remove(threadId);
					}
					if (mMsgItemHandler != null) {
						mMsgItemHandler.sendEmptyMessage(MSG_BATCH_SELECTION_CHANGED);
					}
				}
			});
		} else {
			mCheckBox.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the sender string of the header; until the recipients are known it shows "...". As in
	 * the batch-delete rows, the count follows only for more than one message, then the draft
	 * label.
	 */
	public void onHeaderLoaded(ConversationHeader header) {
		String from = header.getFrom();
		mFromView.setText(from == null ? "..." : from);
		StringBuilder buf = new StringBuilder();
		if (header.getMessageCount() > 1) {
			buf.append(" (").append(header.getMessageCount()).append(") ");
		}
		if (header.hasDraft()) {
			buf.append(" ").append(getContext().getString(R.string.has_draft));
		}
		mCountView.setText(buf);
	}
}
