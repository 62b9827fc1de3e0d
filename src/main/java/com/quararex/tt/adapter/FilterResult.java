/*
 * Holds one search's keyword, the matching contacts and their MatchResults at the same indices, as
 * CalllogFilterAdapter reads them.
 */
package com.quararex.tt.adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FilterResult {

    private String keyword;
    private Vector  items;
    private List matches;

    public FilterResult(int i)
    {
        items = new Vector();
        matches = new ArrayList();
    }

    public String getKeyword()
    {
        return keyword;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public void setMatches(List matches)
    {
        this.matches = matches;
    }

    public void setItems(Vector items)
    {
        this.items = items;
    }

    public List getMatches()
    {
        return matches;
    }

    public Vector getItems()
    {
        return items;
    }

    /**
     * Empties both lists in place. setItems and setMatches keep the caller's lists, so those lists
     * are emptied too.
     */
    public void clearResults()
    {
        items.clear();
        matches.clear();
    }
}
