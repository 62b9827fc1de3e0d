/*
 * Declares an empty class with only a public no-argument constructor.
 */
package com.quararex.tt.sns.module;

public class SnsEmptyModule {

    public SnsEmptyModule() {
    }
}
