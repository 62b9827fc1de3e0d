/*
 * Orders GroupSortItem values. The result of DataUtil.compareSpecialFlags on the two group ids
 * decides first, and the sort names are compared only when it equals DataConfig.NO_STATUS.
 */
package com.quararex.tt.groupcontact;

import com.quararex.tt.dataprovider.DataConfig;
import com.quararex.tt.dataprovider.DataUtil;

import java.util.Comparator;

public class GroupInfoComparator implements Comparator
{

    public int compareGroups(GroupSortItem group1, GroupSortItem group2)
    {
        int status = DataUtil.compareSpecialFlags(group1.groupId, group2.groupId);
        if (status == DataConfig.NO_STATUS)
        {
            status = DataUtil.compareNames(group1.sortName, group2.sortName);
        }
        return status;
    }

    @Override
    public int compare(Object arg0, Object arg1)
    {
        return compareGroups((GroupSortItem)arg0, (GroupSortItem) arg1);
    }

}
