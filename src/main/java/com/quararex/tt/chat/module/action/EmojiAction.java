package com.quararex.tt.chat.module.action;

/**
 * An emoji message (type 258) is stored, announced and notified like the other messages that
 * CollectAction handles.
 */
public class EmojiAction extends CollectAction
{
    public EmojiAction()
    {
    }
}
