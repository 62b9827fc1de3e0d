/*
 * Turns a list of group ids into a sorted map from id to name and rewrites that list in the same
 * sorted order.
 */
package com.quararex.tt.groupcontact;

import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GroupListBuilder
{
    /**
     * Each id is looked up through DataCenter.getContactByContactId, and ids whose display name is
     * null or empty are dropped. The rest get a pinyin sort name, are sorted by
     * GroupInfoComparator, and replace the contents of groupOrder. A null list returns an empty
     * map and changes nothing.
     */
    public static HashMap buildGroupMap(ArrayList groupOrder)
    {
        HashMap retMap = new HashMap();
        List groupItems = new ArrayList();
        ArrayList synOrder = groupOrder;

        if (synOrder == null)
        {
            return retMap;
        }

        for (Iterator weightIt = synOrder.iterator(); weightIt
                .hasNext();)
        {
            Integer weight = (Integer) weightIt.next();
            GroupSortItem item = new GroupSortItem();
            ContactInfo3 groupData = DataCenter.getContactByContactId(weight.intValue());
            String name = groupData.getDisplayName();
            if ((name == null) || (name.equals("")))
            {
                continue;
            }
            item.groupId = weight;
            item.groupName = name;

            item.sortName = DataUtil.formatSpacedPinyin(item.groupName);
            groupItems.add(item);
        }
        Collections.sort(groupItems, new GroupInfoComparator());
        groupOrder.clear();

        for (Iterator weightIt = groupItems.iterator(); weightIt
                .hasNext();)
        {
            GroupSortItem groupItem = (GroupSortItem) weightIt.next();

            groupOrder.add(groupItem.groupId);

            retMap.put(groupItem.groupId, groupItem.groupName);

        }
        return retMap;
    }

}
