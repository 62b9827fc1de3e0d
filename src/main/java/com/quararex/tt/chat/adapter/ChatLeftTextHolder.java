/*
 * Binds a received text chat row, choosing what to show from the message type and state. Type 1
 * always shows the formatted content. Type 9 shows a spinner for states 17 and 18, a red failure
 * tip for 19, and formatted text for 20, 22 and 23. Any other type or state leaves the views as
 * the last bind set them.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;

public class ChatLeftTextHolder extends AvatarChatHolder {
    TextView     contentText;
    ProgressBar  progressBar;

    ChatLeftTextHolder(Context context, ViewGroup parent) {
        super(context, parent);
        layoutRes = R.layout.chatting_item_left_text;
    }

    @Override
    public void clearView() {
        super.clearView();

        contentText = (TextView) itemView.findViewById(R.id.msg_content_text_left);
        contentText.setOnTouchListener(clickHandler);
        contentText.setOnLongClickListener(clickHandler);

        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
    }

    @Override
    public void refresh() {
        super.refresh();

        // Text colour is set again on every text bind because a recycled row may still carry the
        // red colour from a state 19 bind.
        if (message.getType() == 1){
            contentText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            
            CharSequence cs = ChatTextFormatter.formatText(message.getContent());
            contentText.setText(cs);
            contentText.setTextColor(context.getResources().getColor(R.color.chat_item_text_color));
        }else if (message.getType() == 9){
            int status = message.getState();            
            if( status == 17 || status == 18){
                contentText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }else if(status == 19){
                contentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                
                contentText.setText(R.string.msg_tip_download_fail);
                // Opaque red in ARGB form; the text branches restore the theme colour from
                // chat_item_text_color.
                contentText.setTextColor(0xFFFF0000);
            }else if(status == 20 || status == 22 || status == 23){
                contentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                CharSequence cs = ChatTextFormatter.formatText(message.getContent());
                contentText.setText(cs);
                contentText.setTextColor(context.getResources().getColor(R.color.chat_item_text_color));
            }
        }
    }

}
