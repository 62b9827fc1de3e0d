/*
 * Declares an empty public class with no members.
 */
package com.quararex.tt.weibo.api;

public class WeiboStub {
}
