/*
 * Carries one search's four result lists to the callback as a Runnable that SearchCenter posts to
 * the main looper, so onSearchFinished runs there rather than on the search thread.
 */
package com.quararex.tt.search.engine;

import java.util.ArrayList;

class SearchResultNotifier implements Runnable {
    final SearchCenter owner;
    SearchCallback callback;

    ArrayList<UserSearchResult> userResults;
    /**
     * SearchCenter passes its group-name and member hits here, and they reach the callback as its
     * chatResults argument.
     */
    ArrayList<GroupSearchResult> messageResults;
    ArrayList<SearchResultGroup> groupResults;
    ArrayList<SearchResultGroup> contactResults;

    public SearchResultNotifier(SearchCenter owner, SearchCallback callback,
                                ArrayList<UserSearchResult> userResults, ArrayList<GroupSearchResult> messageResults,
                                ArrayList<SearchResultGroup> groupResults, ArrayList<SearchResultGroup> contactResults) {
        this.owner = owner;
        this.callback = callback;
        this.userResults = userResults;
        this.messageResults = messageResults;
        this.groupResults = groupResults;
        this.contactResults = contactResults;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onSearchFinished(userResults, messageResults, groupResults, contactResults);
        }
    }
}
