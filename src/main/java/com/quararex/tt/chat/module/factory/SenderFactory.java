package com.quararex.tt.chat.module.factory;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatViewCallback;
import com.quararex.tt.chat.module.send.BaseSender;
import com.quararex.tt.chat.module.send.ByteArraySender;
import com.quararex.tt.chat.module.send.FileSender;
import com.quararex.tt.chat.module.send.LongTextSender;
import com.quararex.tt.chat.module.send.PictureSender;
import com.quararex.tt.chat.module.send.PlainTextSender;
import com.quararex.tt.chat.module.send.ShortTextSender;
import com.quararex.tt.chat.module.send.StreamSender;

public class SenderFactory {
/**
 * Picks the sender by type. Only types 4 and 5 look at the state: a new message records or copies
 * its media (StreamSender, PictureSender), a failed one (state 3) resends the file it already has
 * (ByteArraySender, FileSender). Unknown types use ShortTextSender, the same as type 255.
 */
public static BaseSender createSender(ChatMessage msg, ChatViewCallback callback) {
    BaseSender sender;

    switch (msg.getType()) {
    case 1:
    case 18:
    case 19:
    case 20:
    case 22:
    case 255:
        sender = new ShortTextSender(msg, callback);
        break;
    case 4:
        if (msg.getState() == 3)
            sender = new ByteArraySender(msg, callback);
        else
            sender = new StreamSender(msg, callback);
        break;
    case 5:
        if (msg.getState() == 3)
            sender = new FileSender(msg, callback);
        else
            sender = new PictureSender(msg, callback);
        break;
    case 9:
        sender = new LongTextSender(msg, callback);
        break;
    case 258:
        sender = new PlainTextSender(msg, callback);
        break;
    default:
        sender = new ShortTextSender(msg, callback);
        break;
    }
    return sender;
}
}
