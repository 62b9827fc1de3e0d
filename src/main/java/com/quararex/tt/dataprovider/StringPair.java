/*
 * Plain holder for two public Strings, first and second, both null until assigned.
 */
package com.quararex.tt.dataprovider;

public class StringPair {

    public String first;

    public String second;

    public StringPair() {
    }

}
