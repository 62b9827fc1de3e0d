package com.quararex.tt.adapter;

/**
 * A contact data value with its type code (Phone.TYPE_*, Email.TYPE_* ...).
 */
public class NamedTagValue {

    private final String value;
    private final int type;

    public NamedTagValue(String value, int type) {
        this.value = value;
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
