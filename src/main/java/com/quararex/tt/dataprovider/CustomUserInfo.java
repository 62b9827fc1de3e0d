/*
 * Plain data holder for one custom user, read field by field by CustomUserList.
 */
package com.quararex.tt.dataprovider;

public final class CustomUserInfo {

    // 用户ID
    long channelId;
    int contactId;

    // 用户信息
    String telNumber;
    long friendId;

    int resId; // 头像资源ID
    int bigResId; // 大头像资源ID
    String name;
    String nickname;
    String email;
    String signature;
}
