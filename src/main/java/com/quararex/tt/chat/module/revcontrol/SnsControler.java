/*
 * Handles rich messages: execute parses the content with ChatJsonUtil.parseRichMessage, passes the
 * result's tag to MediaFileHelper.saveMediaFile with 1, and then completes the message.
 */
package com.quararex.tt.chat.module.revcontrol;

import com.quararex.tt.chat.module.ChatJsonUtil;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatViewListener;
import com.quararex.tt.newmessage.account.SnsExtInfo;
import com.quararex.tt.sns.facade.MediaFileHelper;

public class SnsControler extends BaseRevControler {
    public SnsControler(ChatMessage s, ChatViewListener l) {
        super(s, l);
    }

    /**
     * info is dereferenced directly, so parseRichMessage must return a non-null result.
     */
    private void shareSnsItem(SnsExtInfo info) {
        MediaFileHelper.saveMediaFile(info.tag, 1);
    }

    private void shareFromMessage() {
        String content = session.getContent();
        SnsExtInfo info = ChatJsonUtil.parseRichMessage(content);
        shareSnsItem(info);
    }

    @Override
    public boolean execute() {
        shareFromMessage();
        return completeRev();
    }
}
