package com.quararex.tt.call.base;

/**
 * What a call state can ask of the call screen.
 */
public interface CallStateListener {

    void showPeerInfo();

    void setPeopleCount(int count);

    void showIncomingButtons();

    void hideIncomingButtons();

    void showTalkLayout();

    void showHangUpButton();

    void disableHangUp();

    void updateSpeakerButton();

    void updateMuteButton();

    void refreshStatus();

    void closeCallView();
}
