/*
 * Unwraps JSON-wrapped text. execute removes line breaks and parses the content as a JSON object.
 * It replaces the content with the "content" field, stores the "id" in the summary, reports the id
 * through MpUrlBuilder.sendChatEvent, and then completes the message.
 */
package com.quararex.tt.chat.module.revcontrol;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatViewListener;
import com.quararex.tt.newmessage.friendlist.MpUrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTextControler extends BaseRevControler {
    public JsonTextControler(ChatMessage s, ChatViewListener l) {
        super(s, l);
    }

    /**
     * Both \n and \r are removed everywhere, including inside string values, so "a\nb" becomes
     * "ab" before parsing. Null content is left untouched.
     */
    private void stripLineBreaks() {
        String content = session.getContent();
        if (content == null)
            return;
        if (content.indexOf("\n") >= 0)
            content = content.replace("\n", "");
        if (content.indexOf("\r") >= 0)
            content = content.replace("\r", "");
        session.setContent(content);
    }

    private void parseJsonMessage() {
        // If parsing or either field lookup throws, only the stack trace is printed. Content and
        // summary stay unchanged and no event is sent, yet execute still completes the message.
        try {
            JSONObject jo = new JSONObject(session.getContent());
            String content = jo.getString("content");
            long id = jo.getLong("id");

            session.setContent(content);
            session.setSummary(String.valueOf(id));
            MpUrlBuilder.sendChatEvent(session.getOwnerId(),
                    session.isGroupChat(), session.getUniqueKey(), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean execute() {
        stripLineBreaks();
        parseJsonMessage();
        return completeRev();
    }
}
