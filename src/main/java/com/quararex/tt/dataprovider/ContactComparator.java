package com.quararex.tt.dataprovider;

import java.util.Comparator;

public class ContactComparator implements Comparator {

	public ContactComparator() {
	}

	@Override
	public int compare(Object obj, Object obj1) {
		ContactInfo3 c1 = (ContactInfo3) obj;
		ContactInfo3 c2 = (ContactInfo3) obj1;
		int status1 = DataCenter.getFriendStatusByContactId(c1.contactId);
		int status2 = DataCenter.getFriendStatusByContactId(c2.contactId);
		// Only when compareSpecialFlags yields NO_STATUS are friend statuses compared,
		// lower first. Equal statuses then fall back to compareNames on the pinyin.
		int d = DataUtil.compareSpecialFlags(c1.contactId, c2.contactId);
		if (d == DataConfig.NO_STATUS) {

			if (status1 < status2)
				d = -1;
			else if (status1 > status2)
				d = 1;
			else {
				String n1 = DataCenter.getPinYinByContactId(c1.contactId);
				String n2 = DataCenter.getPinYinByContactId(c2.contactId);

				d = DataUtil.compareNames(n1, n2);
			}
		}

		return d;
	}
}
