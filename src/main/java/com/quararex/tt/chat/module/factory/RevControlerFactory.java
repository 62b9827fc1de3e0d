/*
 * Chooses the BaseRevControler that handles a ChatMessage, based on its type and, for types 4, 5,
 * 7 and 9, also on its state or the isPic flag. Each call builds a new controller that holds the
 * message and the ChatViewListener callback, and the factory itself keeps no state.
 */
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

public class RevControlerFactory {
/**
 * The type is checked first: voice (4) and long text (9) streams, group notices (7). For types 4, 7
 * and 9, state 19 selects the first branch just as isPic does. For type 5, states 19 and 24 select
 * RetryControler and isPic is ignored.
 */
public static BaseRevControler createControler(ChatMessage msg, boolean isPic,
        ChatViewListener callback) {
    // msg must not be null. Each case assigns controler exactly once, so it is always set before
    // the return.
    BaseRevControler controler;

    switch (msg.getType()) {
    // These types map to EmptyControler, the same as type 255 and the default. Types 17 and 22 get
    // their own controllers instead.
    case 1:
    case 16:
    case 18:
    case 19:
    case 20:
        controler = new EmptyControler(msg, callback);
        break;
    case 4:
    	// Example: type 4 with state 19 and isPic false still gives StreamRetryControler; type 4
    	// with state 0 and isPic false gives StreamFileControler.
    	if (msg.getState() == 19
                || isPic)
        controler = new StreamRetryControler(msg, callback);
        else
        	controler = new StreamFileControler(msg, callback);
        break;
    case 5:
        // Type 5 with state 24 also gives RetryControler; every state other than 19 and 24 gives
        // FileDownloadControler.
        if (msg.getState() == 19
                || msg.getState() == 24)
            controler = new RetryControler(msg, callback);
        else
            controler = new FileDownloadControler(msg, callback);
        break;
    case 7:
        if (msg.getState() == 19
                || isPic)
            controler = new SyncControler(msg, callback);
        else
            controler = new GroupControler(msg, callback);
        break;
    case 9:
        if (msg.getState() == 19
                || isPic)
            controler = new CancelControler(msg, callback);
        else
            controler = new StreamControler(msg, callback);
        break;
    case 17:
        controler = new JsonTextControler(msg, callback);
        break;
    case 22:
    	 controler = new SnsControler(msg, callback);
        break;
    case 255:
        controler = new EmptyControler(msg, callback);
        break;
    // Type 258 is the only type mapped to ZipFileControler.
    case 258:
        controler = new ZipFileControler(msg, callback);
        break;
    default:
        controler = new EmptyControler(msg, callback);
        break;
    }
    return controler;
}
}
