package com.quararex.tt.newmessage.logic;

/**
 * EventBus event posted once the contacts are loaded.
 */
public class ContactsLoadedEvent {
}
