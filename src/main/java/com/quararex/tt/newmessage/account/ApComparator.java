/*
 * Orders ContactItem objects for sorting a contact list. When sortFirst is set, contacts with app
 * type 5 come first, then contacts with online state 1, and, among two online contacts, those with
 * send type 1. Any pair those rules leave tied, and every pair when sortFirst is false, is ordered
 * by comparing the spaced-pinyin forms of their display names with DataUtil.compareNames.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.dataprovider.DataUtil;

import java.util.Comparator;

public class ApComparator implements Comparator {
    public boolean sortFirst = true; //需要置顶排序
    public int compareItems(ContactItem o1, ContactItem o2) {
        if(sortFirst) {
            if(o1.contact.getAppType() == 5 && o2.contact.getAppType() != 5) {
                return -1;
            }
            else if(o1.contact.getAppType() != 5 && o2.contact.getAppType() == 5) {
                return 1;
            }
            else if(o1.contact.getOnlineState() == 1 && o2.contact.getOnlineState() != 1) {
                return -1;
            }
            else if(o1.contact.getOnlineState() != 1 && o2.contact.getOnlineState() == 1) {
                return 1;
            }
            else if(o1.contact.getOnlineState() == 1 && o2.contact.getOnlineState() == 1) {
                if(o1.contact.getSendType() == 1 && o2.contact.getSendType() != 1) {
                    return -1;
                }
                else if(o1.contact.getSendType() != 1 && o2.contact.getSendType() == 1) {
                    return 1;
                }
            }
        }
        // Reached when no earlier rule split the pair; for example, two offline contacts of app
        // type 3 are ordered by name alone.
        return DataUtil.compareNames(DataUtil.formatSpacedPinyin(o1.getDisplayName()), DataUtil.formatSpacedPinyin(o2.getDisplayName()));
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((ContactItem) o1, (ContactItem) o2);
    }

}
