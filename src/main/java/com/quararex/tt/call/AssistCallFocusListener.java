/*
 * Receives audio focus changes for the assist call screen and only logs them. Transient loss, gain
 * and permanent loss each write a debug line, and any other focus code is ignored without touching
 * the activity.
 */
package com.quararex.tt.call;

import android.media.AudioManager;

import com.quararex.tt.util.AppLogger;

/**
 * 音频焦点监听器
 * 
 */
class AssistCallFocusListener implements AudioManager.OnAudioFocusChangeListener
{
  final AssistCallActivity activity;

  AssistCallFocusListener(AssistCallActivity paramAssistCallActivity)
  {
    this.activity = paramAssistCallActivity;
  }

  public void onAudioFocusChange(int focusChange)
  {
    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
      AppLogger.debug("AssistCallActivity", "Loss Transient");
    }
    else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
      AppLogger.debug("AssistCallActivity", "Gain");
    else if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
      AppLogger.debug("AssistCallActivity", "Loss ");
  }
}
