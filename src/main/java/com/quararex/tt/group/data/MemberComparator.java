/*
 * Orders group members so that those with role 2 come first, with null entries placed ahead of
 * everything. All other members compare as equal.
 */
package com.quararex.tt.group.data;

import java.util.Comparator;

class MemberComparator implements Comparator {
    // Members with role 2 sort before all others
    public int compareMembers(MemberData data1, MemberData data2) {
        if (data1 == null && data2 != null) {
            return -1;
        } else if (data1 != null && data2 == null) {
            return 1;
        } else if (data1 != null && data2 != null) {
            // Any two members that are both role 2, or both not role 2, compare as 0. A stable
            // sort such as Collections.sort therefore keeps their original relative order.
            if (data1.getRole() == 2 && data2.getRole() == 2) {
                return 0;
            } else if (data1.getRole() == 2 && data2.getRole() != 2) {
                return -1;
            } else if (data1.getRole() != 2 && data2.getRole() == 2) {
                return 1;
            } else if (data1.getRole() != 2 && data2.getRole() != 2) {
                return 0;
            }
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {

        // Both arguments are cast to MemberData, so a list holding other types throws
        // ClassCastException during sorting.
        return compareMembers((MemberData)lhs, (MemberData)rhs);
    }
}
