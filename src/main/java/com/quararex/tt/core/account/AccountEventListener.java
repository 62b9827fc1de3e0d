package com.quararex.tt.core.account;

/**
 * Marks a screen that follows the friend account; the screens take the account's events through
 * their own callbacks.
 */
public interface AccountEventListener {
}
