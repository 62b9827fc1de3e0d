package com.quararex.tt.newmessage.account;

import com.quararex.tt.dataprovider.DataUtil;

import java.util.Comparator;

/**
 * Friends sort before non-friends. Within each group, sort keys (kept in picUrl) are compared with
 * DataUtil.compareNames.
 */
public class ArNameComparator implements Comparator {
    public int compareItems(ConversationBuilder o1, ConversationBuilder o2) {
        if(o1.isFriend &&!o2.isFriend) {
            return -1;
        }
        else if(!o1.isFriend && o2.isFriend) {
            return 1;
        }
        else {
            String name2 = o2.entry.picUrl;
            return DataUtil.compareNames(o1.entry.picUrl, name2);
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((ConversationBuilder) o1, (ConversationBuilder) o2);
    }

}
