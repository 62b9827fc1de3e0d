/*
 * Maps a ChatMessage to the object that acts on it: createAction returns a ChatActionBase and
 * createStep a ChatStepBase, each newly built on every call. Both methods check the message state
 * before its type, so a matching state overrides any type. In createAction the isPic flag chooses
 * between two actions for some types, and type 255 parses the message content with ChatJsonUtil to
 * decide. Neither method keeps state, and any type not listed falls back to a default.
 */
package com.quararex.tt.chat.module.factory;

import com.quararex.tt.chat.module.ChatJsonUtil;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.action.BaseRemoveAction;
import com.quararex.tt.chat.module.action.ChatActionBase;
import com.quararex.tt.chat.module.action.ChatStepBase;
import com.quararex.tt.chat.module.action.CollectAction;
import com.quararex.tt.chat.module.action.CopyAction;
import com.quararex.tt.chat.module.action.DeleteAction;
import com.quararex.tt.chat.module.action.EmojiAction;
import com.quararex.tt.chat.module.action.ForwardAction;
import com.quararex.tt.chat.module.action.ForwardCheckAction;
import com.quararex.tt.chat.module.action.MarkReadAction;
import com.quararex.tt.chat.module.action.NoopAction;
import com.quararex.tt.chat.module.action.PinAction;
import com.quararex.tt.chat.module.action.RecallAction;
import com.quararex.tt.chat.module.action.ReportAction;
import com.quararex.tt.chat.module.action.ResendAction;
import com.quararex.tt.chat.module.action.SearchAction;
import com.quararex.tt.chat.module.action.ShareAction;
import com.quararex.tt.chat.module.action.StarAction;
import com.quararex.tt.chat.module.action.TopAction;
import com.quararex.tt.chat.module.action.TranslateAction;

public class ChatActionFactory {
/**
 * msg must not be null. States 19, 24, 32 and 33 give SearchAction whatever the type; otherwise
 * the type decides, and isPic matters only for types 4, 5 and 9. For example, type 5 with isPic
 * true gives RecallAction, and with isPic false gives ShareAction.
 */
public static ChatActionBase createAction(ChatMessage msg, boolean isPic) {
    ChatActionBase action;
    if (msg.getState() == 19
            || msg.getState() == 24
            || msg.getState() == 32
            || msg.getState() == 33)
        action = new SearchAction();
    else
        switch (msg.getType()) {
        // This group gets CollectAction, which is also the default result, so dropping the group
        // would not change the outcome for these types.
        case 1:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 22:
            action = new CollectAction();
            break;
        case 4:
            if (isPic)
                action = new DeleteAction();
            else
                action = new TopAction();
            break;
        case 5:
            if (isPic)
                action = new RecallAction();
            else
                action = new ShareAction();
            break;
        case 7:
            action = new ForwardAction();
            break;
        case 9:
            if (isPic)
                action = new StarAction();
            else
                action = new TranslateAction();
            break;
        // Type 255 with status 1 uses the parsed file type: 1 gives ForwardCheckAction for the
        // user's own message and CollectAction for a received one, 2 gives CollectAction, anything
        // else ForwardCheckAction. For example, a received status-1 message whose content parses
        // to type 1 gets CollectAction. Any other status gives CollectAction.
        case 255:
            if (msg.getStatus() == 1) {
                // The type field of the parsed result is read directly, so a null result here
                // would throw NullPointerException.
                switch (ChatJsonUtil.parseFileInfo(msg.getContent()).type) {
                case 1:
                    action = msg.isSelf() ? new ForwardCheckAction() : new CollectAction();
                    break;
                case 2:
                    action = new CollectAction();
                    break;
                default:
                    action = new ForwardCheckAction();
                    break;
                }
            } else
                action = new CollectAction();
            break;
        // Type 258 gets EmojiAction unless the state check above has already chosen SearchAction.
        case 258:
            action = new EmojiAction();
            break;
        default:
           action = new CollectAction();
            break;
        }
    return action;
}

/**
 * State 3 takes priority over any type. Types 16 and 17 have their own case in createAction but
 * fall to the default ReportAction here.
 */
public static ChatStepBase createStep(ChatMessage msg) {
    ChatStepBase step;
    if (msg.getState() == 3)
        step = new MarkReadAction();
    else
        switch (msg.getType()) {
        case 1:
        case 18:
        case 19:
        case 20:
        case 22:
        	step = new ReportAction();
            break;
        // Types 4, 5 and 9 each map to a single step, because createStep takes no isPic flag to
        // choose between two.
        case 4:
        	step = new PinAction();
        	break;
        case 5:
            step = new ResendAction();
            break;
        case 9:
            step = new BaseRemoveAction();
            break;
        case 255:
            // Here type 255 is checked for status 0, not status 1 as in createAction. Content
            // types 1 and 2 get CopyAction.
            if (msg.getStatus() == 0) {
                int type = ChatJsonUtil.parseType(msg.getContent());

                switch (type) {
                case 1:
                case 2:
                    step = new CopyAction();
                    break;
                default:
                    step = new ReportAction();
                    break;
                }
            } else
                step = new ReportAction();
            break;
        // In createStep, type 258 is the only type that maps to NoopAction.
        case 258:
            step = new NoopAction();
            break;
        default:
            step = new ReportAction();
            break;
        }
    return step;
}
}
