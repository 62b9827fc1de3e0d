/*
 * Binds a centred system notice row: refresh maps the message status to the text shown. Status 0
 * shows the message content itself, and if that is empty it logs an error and hides the view.
 * Statuses 1 to 7 show fixed string resources, and 5 fills in the opponent's formatted name from
 * the target id. Any other status leaves visibility and text as the previous bind left them.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.util.AppLogger;

public class ChatSystemHolder extends BaseChatItem {
    
    TextView systemMsgView;
    
    ChatSystemHolder(Context context, ViewGroup parent) {
        super(context, parent);
        
        layoutRes = R.layout.chatting_item_gsystem;
    }

    @Override
    public void clearView() {
        super.clearView();
        
        systemMsgView = (TextView) itemView.findViewById(R.id.group_systemmsg_view);
        systemMsgView.setOnLongClickListener(clickHandler);
    }

    @Override
    public void refresh() {
        super.refresh();

        switch (message.getStatus()) {
        case 0 : {
            String content = message.getContent();
            if (!TextUtils.isEmpty(content))
            {
            	systemMsgView.setVisibility(View.VISIBLE);
            	systemMsgView.setText(content);
            }
            else
            {
            	AppLogger.error("ChatMsgAdapter", "ViewHolderPrompt content is null in bind");
            	// Hiding keeps a recycled row from showing the previous notice when the content is
            	// empty.
            	systemMsgView.setVisibility(View.GONE);
            }
            
        }
        break;
        
        case 1 :
            // Each case sets VISIBLE again because an empty status 0 bind may have hidden this
            // recycled view.
            systemMsgView.setVisibility(View.VISIBLE);
            systemMsgView.setText(R.string.first_ttcall_success);
            break;
            
        case 2 :
            systemMsgView.setVisibility(View.VISIBLE);
            systemMsgView.setText(R.string.setting_prevent_crank_call_msg_1);
            break;
            
        case 3 :
            systemMsgView.setVisibility(View.VISIBLE);
            systemMsgView.setText(R.string.setting_prevent_crank_call_msg_2);
            break;
            
        case 4 :
            systemMsgView.setVisibility(View.VISIBLE);
            systemMsgView.setText(R.string.setting_prevent_crank_call_tip_msg);
            break;
            
        case 5 :
        {
            systemMsgView.setVisibility(View.VISIBLE);
            String nick = ChatTextFormatter.formatOpponentName(message.getTargetId());
            // The formatted nickname is passed as the format argument of custom_msg_add_opp_tip,
            // resolved through the application context.
            systemMsgView.setText(TTApp.appContext.getString(R.string.custom_msg_add_opp_tip, nick));
        }
        break;
        
        case 6 :
            systemMsgView.setVisibility(View.VISIBLE);
            systemMsgView.setText(R.string.custom_msg_add_both_tip);
            break;

        case 7 :
            systemMsgView.setVisibility(View.VISIBLE);
            systemMsgView.setText(R.string.setting_call_blocked_tip_msg);
            break;
            
        // Unknown statuses change nothing, so a recycled view keeps its old text and visibility.
        default : break;
        }
    }
}
