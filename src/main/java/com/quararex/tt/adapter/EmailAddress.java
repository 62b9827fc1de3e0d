package com.quararex.tt.adapter;

public class EmailAddress extends NamedTagValue {

    public EmailAddress(String address, int type) {
        super(address, type);
    }
}
