package com.quararex.tt.chat.adapter;

/**
 * Registered per ChatMessage and run by MessageAdapter.invokeCallback for that item.
 */
public interface ItemRefreshCallback {
    public void onItemChanged();
}
