package com.quararex.tt.group.member;

/** Callback for group fetch */
public interface GroupListListener {
    /**
     * Group ids fetched successfully
     */
    public void onGroupIdsFetched(long[] gids);

    public void onFetchFailed();
}
