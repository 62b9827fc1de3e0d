package com.quararex.tt.call;

/**
 * The back button of the voip call screen: the same shrink to the background as the other call
 * screens.
 */
class VoipCallBackRunnable extends ShrinkupListener {

    VoipCallBackRunnable(VoipCallActivity activity) {
        super(activity);
    }
}
