/*
 * Orders ContactSummary entries with enabled ones first, then by contactType from highest to
 * lowest; a pair involving null compares as equal.
 */
package com.quararex.tt.dataprovider;

import java.util.Comparator;

public class MessageComparator implements Comparator {
	
    public MessageComparator(UserPicDataCenter paramUserPicDataCenter)
    {
        this.owner = paramUserPicDataCenter;
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
    	// enabled entries first, then higher contactType first
        int result = -1;
        ContactSummary lhvalue = ((ContactSummary)lhs);
        ContactSummary rhvalue = (ContactSummary)rhs;
        if(lhvalue != null && rhvalue != null)
        {
        	// Entries that are both enabled or both disabled fall through to the contactType
        	// comparison.
        	if(lhvalue.enabled && !rhvalue.enabled)
        	{
        	    result = -1;            	
        	}else if(rhvalue.enabled && !lhvalue.enabled)
        	{
        		result = 1;           		
        	}else if(lhvalue.contactType < rhvalue.contactType)
        	{
            	// Example: both enabled with types 2 and 5 gives 1, placing the type-5 entry
            	// first.
            	result = 1;            		
        	}else if(lhvalue.contactType > rhvalue.contactType)
        	{
        		result = -1;
        	}else
        	{
        		result = 0;
        	}       	
        }else
        {
            result = 0;
        }
        return result;
    }
	
	final UserPicDataCenter owner;
}
