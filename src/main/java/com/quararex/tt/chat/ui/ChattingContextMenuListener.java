/*
 * Builds the long-press context menu for one chat message in ChattingActivity. The row position
 * from the adapter menu info indexes the activity's messageList, and that message's type, status
 * and state decide which items are added. Once a menu is built, the activity's static isMenuOpened
 * flag is set. Each menu.add call gives an item id, which identifies the chosen action, and an
 * order value, which sets the on-screen position regardless of the order of the calls.
 */
package com.quararex.tt.chat.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.tt.R;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

class ChattingContextMenuListener implements View.OnCreateContextMenuListener {
    final ChattingActivity activity;

    ChattingContextMenuListener(ChattingActivity activity) {
        this.activity = activity;
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AppLogger.debug("ChattingActivity", "mMsgListMenuCreateListener.onCreateContextMenu()");
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Guards against a stale position. If the list has shrunk since the row was drawn, no
        // items are added and isMenuOpened is left as it was.
        if (this.activity.messageList.size() > info.position) {
            ChatMessage msg = this.activity.messageList.get(info.position);
            short type = msg.getType();
            short status = msg.getStatus();
            // Returning here, before the title is set, leaves the menu empty. This happens for
            // type 260, for type 7 unless its status is 1, and for type 255 with status 1.
            if (type == (short) 260 || (type == (short) 7 && status != (short) 1) || (type == (short) 255 && status == (short) 1)) {
                return;
            }
            menu.setHeaderTitle(R.string.dialog_longclick_title);
            menu.add(0, 6, 2, R.string.friend_menu_dellog);
            // Copy is offered for types 1, 9, 16 and 261, and for type 17 only when
            // ChatTextFormatter finds text in it.
            if ((type == (short) 1 || type == (short) 9 || (type == 17 && ChatTextFormatter.getTextContent(msg) != null) || type == 16) || type == (short) 261) {
                menu.add(0, 40, 1, R.string.ttmsg_menu_copy_text);
            }
            // Forward is offered only when neither a retry-send item nor a retry-receive or
            // download item was added below.
            boolean foward = true;
            // Retry sending appears for the user's own messages in state 3, except for type 3.
            if (msg.isSelf() && type != (short) 3 && msg.getState() == 3) {
                menu.add(0, 38, 3, R.string.menu_retry_sending);
                foward = false;
            }
            // Item 52 carries one of two labels. It reads retry-receive for state 19 or 24 on
            // types 9, 4 or 5; otherwise it reads download for a type 5 whose image file (summary
            // mapped with false) is absent.
            if ((msg.getState() == 19 || msg.getState() == 24) && (type == (short) 9 || type == (short) 4 || type == (short) 5)) {
                menu.add(0, 52, 4, R.string.menu_retry_receive);
                foward = false;
            } else if (type == (short) 5 && !SystemUtils.fileExists(ChatInfoInvoke.getImagePath(msg.getSummary(), false))) {
                menu.add(0, 52, 4, R.string.ttmsg_pic_msg_download);
                foward = false;
            }
            if (foward && ((type == (short) 1 || type == (short) 9 || (type == 17 && ChatTextFormatter.getTextContent(msg) != null) || type == 16 || type == (short) 5) || type == (short) 258 || type == (short) 18 || type == (short) 19 || type == (short) 22)) {
                menu.add(0, 39, 5, R.string.menu_forward);
            }
            ChattingActivity.isMenuOpened = true;
        }
    }
}
