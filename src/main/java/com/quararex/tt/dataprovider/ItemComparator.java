package com.quararex.tt.dataprovider;

import java.util.Comparator;

public class ItemComparator implements Comparator<ContactInfo3>
{
    /**
     * Custom users (negative ids) go first, as DataUtil.compareSpecialFlags orders them. When it
     * returns DataConfig.NO_STATUS, an entry with sortPosition 0 goes first, else sortKey names
     * decide.
     */
    public int compareItems(ContactInfo3 a, ContactInfo3 b)
    {
        int ret = DataUtil.compareSpecialFlags(a.contactId, b.contactId);
        if (ret == DataConfig.NO_STATUS)
        {
            if (a.sortPosition == 0 && b.sortPosition != 0)
            {
                ret = -1;
            }
            else if (b.sortPosition == 0 && a.sortPosition != 0)
            {
                ret = 1;
            }
            else
            {
                ret = DataUtil.compareNames(a.sortKey, b.sortKey);
            }
        }
        return ret;
    }

    @Override
    public int compare(ContactInfo3 object1, ContactInfo3 object2)
    {
        return compareItems(object1, object2);
    }
    
}
