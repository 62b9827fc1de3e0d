/*
 * Holds a user id, nickname and third-party auth info together with an AccountModule reference,
 * all set once in the constructor.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.thirdauth.api.ThirdAuthInfo;

class ThirdAuthEntry {
    final AccountModule _this;
    public long userId;
    public String nickname;
    public ThirdAuthInfo authInfo;
    
    ThirdAuthEntry(AccountModule module,long userId, String nickname, ThirdAuthInfo authInfo)
    {
        _this = module;
        this.userId = userId;
        this.nickname = nickname;
        this.authInfo = authInfo;
    }
}
