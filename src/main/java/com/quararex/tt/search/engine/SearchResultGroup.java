/*
 * Collects the text matches for one target, a user or a group by type, together with a display
 * name. Equality and hash use type, chatId and targetId, so SearchCenter can find an existing
 * entry with indexOf and append matches to it.
 */
package com.quararex.tt.search.engine;

import android.text.TextUtils;

import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResultGroup implements Serializable {
	public long chatId;
	public String name;
    public long targetId;
    public int type;
    public ArrayList<SearchMatch> matches;

    public SearchResultGroup(int type, long chatId, long targetId) {
        this.type = type;
        this.chatId = chatId;
        this.targetId = targetId;
    }

    /**
     * Leaves name non-null: a type other than 0 or 1, an unknown group or an empty name falls back
     * to the target id as text.
     */
    public void resolveName() {
        // type 0 targets a user, type 1 a group
        if (type == 0) {
            name = UserInfoInterface.getUserNickname(targetId);
        } else if (type == 1) {
            GroupData group = GroupDataProvider.getGroupData(targetId);
            if (group != null) {
                name = group.getName();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(targetId);
        }
    }

    public void addMatch(SearchMatch match) {
        // The list is created on first add, so matches stays null until then.
        if (matches == null) {
            matches = new ArrayList<SearchMatch>();
        }
        matches.add(match);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        SearchResultGroup other = (SearchResultGroup) o;
        if (type != other.type) {
            return false;
        }
        if (chatId != other.chatId) {
            return false;
        }
        if (targetId != other.targetId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + type;
        result = prime * result + (int) (chatId ^ (chatId >>> 32));
        result = prime * result + (int) (targetId ^ (targetId >>> 32));
        return result;
    }
}
