/*
 * Binds a sent call-record row: refresh maps the message status to an icon and label, and shows
 * the call duration from the content only for status 4. Statuses 2 and 3 use the cancel icon with
 * an empty time. Any other status leaves the views as the last bind set them.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.util.TimeFormatter;

public class ChatRightCallHolder extends BaseSendItem{
	LinearLayout callLayout;
	ImageView callIcon;
	TextView callText;
	TextView callTime;
	
	ChatRightCallHolder(Context context, ViewGroup parent) {
        super(context, parent);
        layoutRes = R.layout.chatting_item_right_call;
    }
	
	@Override
	public void clearView() {
		super.clearView();
		
        callLayout = (LinearLayout) itemView.findViewById(R.id.msg_content_call_right);
        callLayout.setOnClickListener(clickHandler);
        callLayout.setOnLongClickListener(clickHandler);
        callIcon = (ImageView) itemView.findViewById(R.id.msg_content_call_icon_right);
        callText = (TextView) itemView.findViewById(R.id.msg_content_call_text_right);
        callTime = (TextView) itemView.findViewById(R.id.msg_content_call_time_right);
		
	}
	
	@Override
	public void refresh() {
		super.refresh();
		
		// The time is cleared for statuses 2 and 3 so a recycled row does not keep an earlier
		// call's duration.
		switch (message.getStatus()) {
		case 2:
			callIcon.setImageResource(R.drawable.ttmsg_call_icon_right_cancel);
			callText.setText(R.string.btn_cancel);
			callTime.setText("");
			break;
		case 3:
			callIcon.setImageResource(R.drawable.ttmsg_call_icon_right_cancel);
			callText.setText(R.string.ttmsg_call_no_answer);
			callTime.setText("");
			break;
		case 4:
			callIcon.setImageResource(R.drawable.ttmsg_call_icon_right);
			callText.setText(R.string.main_title_free);
			callTime.setText(TimeFormatter.formatDuration(message.getContent()));
			break;
		}		
	}
	
}
