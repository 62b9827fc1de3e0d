/*
 * Switches the AudioManager between speaker and earpiece while a ChattingActivity records or plays
 * voice messages, then restores what it saved. startRecording and startPlaying each save the state
 * they change and set a flag, so repeat calls do nothing, and the matching stop restores only if
 * its start ran. The route follows FriendSettings.isVoiceMsgSpeakerOn. onScreenChanged and
 * onAudioConfigChanged reapply it during playback and tell the activity which route is in use.
 */
package com.quararex.tt.chat.notify;

import android.content.Context;
import android.media.AudioManager;

import com.quararex.tt.chat.ui.ChattingActivity;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.util.AppLogger;

public class VoiceAudioController {
	
	private ChattingActivity activity;
	private boolean playing;
	private boolean recording;
	private AudioManager audioManager;
    private int savedAudioMode = AudioManager.MODE_NORMAL;
    private int savedRingerMode = AudioManager.RINGER_MODE_NORMAL;
    /**
     * One saved speaker flag serves both recording and playback, so if they overlap, the later
     * start's snapshot is what both stops restore.
     */
    private boolean savedSpeakerphone = false;

	public VoiceAudioController(ChattingActivity activity)
	{
		this.activity = activity;
		audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
	}
	public void startRecording()
	{
		if(!recording)
		{
			recording = true;
			savedSpeakerphone = audioManager.isSpeakerphoneOn();
			savedRingerMode = audioManager.getRingerMode();
			AppLogger.debug("TTVoiceControl", "startRecord " + savedAudioMode + " "+savedSpeakerphone);
			audioManager.setSpeakerphoneOn(false);
			// The ringer stays silent until stopRecording restores the saved mode.
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
	}
	
	/**
	 * Only acts during playback with the speaker setting on: closed true moves audio to the
	 * earpiece (speaker off, MODE_IN_CALL) and false back to the speaker.
	 */
	public void onScreenChanged(boolean closed)
	{
		AppLogger.debug("TTVoiceControl", "onScreenClose " + closed);
		if(!playing)
			return;
		if(FriendSettings.getInstance().isVoiceMsgSpeakerOn())
		{//扬声器播放模式
			if(closed)
			{
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				activity.onEarpieceRoute();
			}
			else
			{
				audioManager.setSpeakerphoneOn(true);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				activity.onSpeakerRoute();
			}
		}
	}
	public void stopRecording()
	{
		AppLogger.debug("TTVoiceControl","stopRecord " + recording);
		if(recording)
		{
			recording = false;
			audioManager.setSpeakerphoneOn(savedSpeakerphone);
			audioManager.setRingerMode(savedRingerMode);
		}
	}
	
	public void startPlaying()
	{
		if(!playing)
		{
			playing = true;
			// The mode and speaker state are read before anything is changed, so stopPlaying can
			// restore them.
			savedAudioMode = audioManager.getMode();
			savedSpeakerphone = audioManager.isSpeakerphoneOn();
			AppLogger.debug("TTVoiceControl", "startPlay " + savedAudioMode + " "+savedSpeakerphone);
			if(FriendSettings.getInstance().isVoiceMsgSpeakerOn())
			{
				audioManager.setSpeakerphoneOn(true);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}
			else
			{
				audioManager.setSpeakerphoneOn(false);
				// Speaker off plus MODE_IN_CALL sends playback to the earpiece.
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				activity.onEarpiecePlay();
			}
		}
	}
	
	public void stopPlaying()
	{
		AppLogger.debug("TTVoiceControl","stopPlay " + playing + " " + savedAudioMode + " " + savedSpeakerphone);
		if(playing)
		{
			playing = false;
			audioManager.setSpeakerphoneOn(savedSpeakerphone);
			audioManager.setMode(savedAudioMode);
		}
	}
	
	/**
	 * The activity is told the route even when idle, but the audio settings are changed only while
	 * playing.
	 */
	public void onAudioConfigChanged()
	{
		AppLogger.debug("TTVoiceControl", "onConfigChange " + playing);
		if(FriendSettings.getInstance().isVoiceMsgSpeakerOn())
		{
			activity.onSpeakerRoute();
			if(playing)
			{
				audioManager.setSpeakerphoneOn(true);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}
		}
		else
		{
			activity.onEarpieceRoute();
			if(playing)
			{
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
		}
	}
	
}
