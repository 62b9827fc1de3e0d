package com.quararex.tt.call.base;

import com.quararex.tt.TTApp;

/**
 * Call entry points for screens that hold no call state of their own.
 */
public class CallHelper {

    /**
     * Calls the number; without an activity context the desktop-client check is skipped.
     */
    public static void callNumber(String number) {
        CallCenter.sendCallByNumber(null, number);
    }

    public static void startCall(long uid, boolean isYinyuan) {
        CallCenter.sendMakeFriendCall(uid, isYinyuan);
    }

    /**
     * A peer whose capability byte is set is called as a yinyuan call.
     */
    public static void startCall(long uid, byte capability) {
        startCall(uid, capability != 0);
    }

    /**
     * The TT assistant is the contact with record id -2.
     */
    public static void callTtAssistant() {
        CallCenter.sendCallByRecordId(TTApp.appContext, -2);
    }
}
