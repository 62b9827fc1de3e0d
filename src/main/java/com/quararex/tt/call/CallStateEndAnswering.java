package com.quararex.tt.call;

import com.quararex.tt.call.base.CallCenter;

/**
 * The end of the talk of a call answered here; CallDataProvider also holds the screen of a
 * several-friend yinyuan call in it, which endYinyuan closes.
 */
public class CallStateEndAnswering extends CallStateEnd
{
    @Override
    public void endYinyuan() {
        CallCenter.getCallController().endActivity();
    }
}
