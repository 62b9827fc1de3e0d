/*
 * Receives the four sorted result lists of one search; it extends Serializable so SearchRequests
 * can carry it inside a Bundle.
 */
package com.quararex.tt.search.engine;

import java.io.Serializable;
import java.util.ArrayList;

public interface SearchCallback extends Serializable{
    public void onSearchFinished(ArrayList<UserSearchResult> userResults,
    							 ArrayList<GroupSearchResult> chatResults, ArrayList<SearchResultGroup> groupResults,
                                 ArrayList<SearchResultGroup> contactResults);
}
