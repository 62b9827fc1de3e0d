/*
 * Logs audio focus changes for the VoIP call screen under the CallActivity tag. Transient loss,
 * gain and full loss each produce a debug line, and no state on the activity or session changes.
 */
package com.quararex.tt.call;

import android.media.AudioManager;

import com.quararex.tt.util.AppLogger;

/**
 * 音频焦点监听器
 *
 */
class VoipAudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
  final VoipCallActivity activity;

  VoipAudioFocusListener(VoipCallActivity paramCallActivity)
  {
    this.activity = paramCallActivity;
  }

  public void onAudioFocusChange(int focusChange)
  {
    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
      AppLogger.debug("CallActivity", "Loss Transient");
    }
    else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
      AppLogger.debug("CallActivity", "Gain");
    else if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
      AppLogger.debug("CallActivity", "Loss ");
  }
}
