package com.quararex.tt.newmessage.account;

/**
 * EventBus event without data.
 */
public class MessagesReadyEvent {
}
