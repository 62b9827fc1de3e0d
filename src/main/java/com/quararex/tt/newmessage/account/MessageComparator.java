/*
 * Orders ContactSummary objects: enabled entries come before disabled ones and compare equal among
 * themselves, while disabled entries sort by ascending contactType; a null on either side compares
 * equal.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.dataprovider.ContactSummary;

import java.util.Comparator;

public class MessageComparator
	implements Comparator
{

	public MessageComparator(UserPicModule _outer)
	{
		_this = _outer;
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		ContactSummary c1 = (ContactSummary)o1;
		ContactSummary c2 = (ContactSummary)o2;
		if(c1 == null || c2 == null) {
			return 0;
		}
		
		int result = c2.enabled ? 0 : -1;
		if (!c1.enabled) {
			if (c2.enabled) {
				return 1;
			}
			if (c1.contactType < c2.contactType) {
				result = -1;
			} else {
				return (c1.contactType > c2.contactType) ?1:0;
			}
		}
		return result;
	}

    final UserPicModule _this;
}
