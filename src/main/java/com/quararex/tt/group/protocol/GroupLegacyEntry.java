/*
 * Deprecated plain holder for a flag, a uin and a time.
 */
package com.quararex.tt.group.protocol;

import java.io.Serializable;

@Deprecated
public class GroupLegacyEntry implements Serializable {
    public int flag;
    public long uin;
    public long time;
}
