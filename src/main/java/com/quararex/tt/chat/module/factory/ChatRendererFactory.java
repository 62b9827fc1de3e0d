package com.quararex.tt.chat.module.factory;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatViewListener;
import com.quararex.tt.chat.module.revcontrol.BaseRevControler;
import com.quararex.tt.chat.module.revcontrol.CancelControler;
import com.quararex.tt.chat.module.revcontrol.EmptyControler;
import com.quararex.tt.chat.module.revcontrol.FileDownloadControler;
import com.quararex.tt.chat.module.revcontrol.GroupControler;
import com.quararex.tt.chat.module.revcontrol.JsonTextControler;
import com.quararex.tt.chat.module.revcontrol.RetryControler;
import com.quararex.tt.chat.module.revcontrol.SnsControler;
import com.quararex.tt.chat.module.revcontrol.StreamControler;
import com.quararex.tt.chat.module.revcontrol.StreamFileControler;
import com.quararex.tt.chat.module.revcontrol.StreamRetryControler;
import com.quararex.tt.chat.module.revcontrol.SyncControler;
import com.quararex.tt.chat.module.revcontrol.ZipFileControler;

public class ChatRendererFactory {
/**
 * The type is checked first: voice (4) and long text (9) streams, group notices (7). For types 4, 7
 * and 9, state 19 selects the first branch just as isPic does. For type 5, states 19 and 24 select
 * RetryControler and isPic is ignored.
 */
public static BaseRevControler createItemRenderer(ChatMessage msg, boolean isPic,
        ChatViewListener callback) {
    BaseRevControler renderer;

    // Type 17 gets JsonTextControler and type 22 gets SnsControler. Type 255 and any unknown type
    // fall back to EmptyControler.
    switch (msg.getType()) {
    case 1:
    case 16:
    case 18:
    case 19:
    case 20:
        renderer = new EmptyControler(msg, callback);
        break;
    case 4:
    	if (msg.getState() == 19
                || isPic)
        renderer = new StreamRetryControler(msg, callback);
        else
        	renderer = new StreamFileControler(msg, callback);
        break;
    case 5:
        if (msg.getState() == 19
                || msg.getState() == 24)
            renderer = new RetryControler(msg, callback);
        else
            renderer = new FileDownloadControler(msg, callback);
        break;
    case 7:
        if (msg.getState() == 19
                || isPic)
            renderer = new SyncControler(msg, callback);
        else
            renderer = new GroupControler(msg, callback);
        break;
    case 9:
        if (msg.getState() == 19
                || isPic)
            renderer = new CancelControler(msg, callback);
        else
            renderer = new StreamControler(msg, callback);
        break;
    case 17:
        renderer = new JsonTextControler(msg, callback);
        break;
    case 22:
    	 renderer = new SnsControler(msg, callback);
        break;
    case 255:
        renderer = new EmptyControler(msg, callback);
        break;
    case 258:
        renderer = new ZipFileControler(msg, callback);
        break;
    default:
        renderer = new EmptyControler(msg, callback);
        break;
    }
    return renderer;
}
}
