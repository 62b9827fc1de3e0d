package com.quararex.tt.call;

import com.quararex.tt.util.RingPlayer;

/**
 * The assist call's guide prompt. CallDataUtil.playAssistGuide starts the assist_* sound that
 * fits the network on the session's RingPlayer; this player times, stops and resets it.
 */
public class PromptPlayer {
    private final RingPlayer ringPlayer;

    public PromptPlayer(RingPlayer ringPlayer) {
        this.ringPlayer = ringPlayer;
    }

    /**
     * Returns how long the prompt takes to play the given number of times, in milliseconds.
     */
    public int play(int times) {
        if (ringPlayer == null) {
            return 0;
        }
        return ringPlayer.getPlayDuration(times);
    }

    public void stop() {
        if (ringPlayer != null) {
            ringPlayer.stopPlayer();
        }
    }

    /**
     * Puts the speaker back to the hands-free choice that the prompt's audio mode overrode.
     */
    public void reset() {
        if (ringPlayer != null) {
            ringPlayer.resetHandFree();
        }
    }
}
