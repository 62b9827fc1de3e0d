/*
 * Plays a looping tone from a raw resource id or a URI, with an optional repeating vibration, and
 * switches the audio route around it. Each start first stops any current playback, then records
 * the audio mode and speakerphone state before setting normal mode with speaker or in-call mode.
 * stopPlayer cancels the vibration and restores the recorded mode. The hands-free and mic-mute
 * flags are static and shared by all instances, so toggles made during one call affect the route
 * picked by the next startPlayer until resetStates clears them. Completion and error callbacks go
 * to RingPlayerListener.
 */
package com.quararex.tt.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.quararex.tt.service.NetWork;

public class RingPlayer {
    
    /**
     * Static and shared by every instance; toggled by toggleMicMute and cleared by resetStates.
     */
    public static boolean micMuted = false;
    /**
     * Picks the route in startPlayer: true plays through the speaker in normal mode, false plays
     * in in-call mode.
     */
    public static boolean handFreeOn = false;
    /**
     * Written by muteSpeakerphone and setAudioMode, then read back by restoreSpeakerphone, which
     * resets it to false, so a second restore turns the speaker off.
     */
    static boolean savedSpeakerphoneOn;
    
   
    Context context;
    
    MediaPlayer player;
    boolean playing;

    AudioManager audioManager;

    /**
     * The mode seen just before setAudioMode changed it; stopPlayer sets it back.
     */
    int previousAudioMode;

    Vibrator vibrator;
    long vibratePattern[];
    boolean vibrateOnStart;
    boolean vibrating;

    String defaultRingtoneUri;
    
   
    public RingPlayer(Context paramContext) {
        AppLogger.debug("RingPlayerEx", " RingPlayerEx ");
        this.context = paramContext;
        this.vibrateOnStart = false;
        this.vibrating = false;
        // Six 1000 ms steps that alternate off and on; startVibrate repeats from index 1, so the
        // pattern keeps running until stopVibrate cancels it.
        this.vibratePattern = new long[6];
        this.vibratePattern[0] = 1000L;
        this.vibratePattern[1] = 1000L;
        this.vibratePattern[2] = 1000L;
        this.vibratePattern[3] = 1000L;
        this.vibratePattern[4] = 1000L;
        this.vibratePattern[5] = 1000L;
        this.audioManager = ((AudioManager) this.context
                .getSystemService("audio"));
        this.playing = false;
        // Read once here; it is an empty string when the system has no default ringtone.
        this.defaultRingtoneUri = getDefaultRingtoneUri();
        this.vibrator = ((Vibrator) this.context.getSystemService("vibrator"));
    }

   
    public static boolean isRingerNormal(Context paramContext) {
        // Ringer mode 2 is AudioManager.RINGER_MODE_NORMAL, so silent and vibrate-only modes both
        // give false.
        return ((AudioManager)paramContext.getSystemService("audio" )).getRingerMode() ==   2; 
       }
    
    public static void muteSpeakerphone(Context paramContext) {
        AudioManager audiomanager = (AudioManager) paramContext
                .getSystemService("audio");
        savedSpeakerphoneOn = audiomanager.isSpeakerphoneOn();
        audiomanager.setSpeakerphoneOn(false);
    }

    public static void restoreSpeakerphone(Context paramContext) {
        AudioManager audiomanager = (AudioManager) paramContext
                .getSystemService("audio");
        audiomanager.setSpeakerphoneOn(savedSpeakerphoneOn);
        savedSpeakerphoneOn = false;
    }

    public static void resetStates() {
        handFreeOn = false;
        micMuted = false;
    }

    private void stopVibrate() {
        // Cancels only a vibration this instance marked as started, so a vibration from elsewhere
        // is left alone.
        if ((this.vibrator == null) || (this.audioManager == null)
                || (!this.vibrating)) {
            return;
        }
        this.vibrating = false;
        this.vibrator.cancel();
    }

    private String getDefaultRingtoneUri() {
        // Type 1 is RingtoneManager.TYPE_RINGTONE.
        Uri localUri = RingtoneManager.getActualDefaultRingtoneUri(this.context,1);
        if (localUri != null) {
            return localUri.toString();
        }
        return "";
    }

    public void stopPlayer() {
        AppLogger.debug("RingPlayerEx", " StopPlayer  mbPlaying: " + this.playing);
        try {

            // vibrateOnStart holds the flag from the last start, so vibration is stopped even when
            // no sound was playing.
            if (this.vibrateOnStart) {
                stopVibrate();
            }
            // Without a running player the audio mode is left as it is, so the recorded mode is
            // restored only after a start that reached playback.
            if ((!this.playing) || (this.player == null)) {
                return;
            }
           
            this.player.stop();
            this.player.reset();
            this.playing = false;
            this.audioManager.setSpeakerphoneOn(false);

            // Restores the mode saved by setAudioMode; the speaker has just been turned off rather
            // than put back to its saved state.
            this.audioManager.setMode(this.previousAudioMode);
        } catch (Exception localIllegalStateException) {
            AppLogger.error("RingPlayerEx", "StopPlayer "
                    + localIllegalStateException.toString());
        }
    }


    public void playResource(int paramInt) {
        startPlayer(false, paramInt, false);
    }

    public void setAudioMode(boolean isSpeaker) {
        AppLogger.debug("RingPlayerEx", " SetMode " + isSpeaker);
        // Saved before the switch so that stopPlayer can return to it; calling this twice without
        // a stop in between records the already changed mode.
        this.previousAudioMode = this.audioManager.getMode();
        savedSpeakerphoneOn = this.audioManager.isSpeakerphoneOn();
        if (isSpeaker) {
            this.audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            this.audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        this.audioManager.setSpeakerphoneOn(isSpeaker);
    }

    public void startPlayer(boolean bVibrate, int paramResouceId,
            boolean forcePlay) {
        AppLogger.debug("RingPlayerEx", " StartPlayer paramResouceId:"
                + paramResouceId + " mbPlaying: " + this.playing);

        // Stopping first lets a new start replace a running tone without leaving the old playback
        // or vibration going.
        stopPlayer();
        
        // forcePlay bypasses the ringer check, so playResourceForced sounds even in silent mode,
        // while playResource only logs there.
        if (forcePlay || isRingerNormal(this.context))
        {
            this.vibrateOnStart = bVibrate;

            if (this.player != null) {
                this.player.release();
            }
            // create returns null when the resource can't be loaded, which leads to the else
            // branch below; the listener is still built with that null.
            this.player = MediaPlayer.create(this.context, paramResouceId);
            try {
                this.vibrateOnStart = bVibrate;
                if (this.vibrateOnStart) {
                    startVibrate();
                }
                RingPlayerListener listener = new RingPlayerListener(this,
                        this.player);
                if (this.player != null) {
                    this.player.setOnCompletionListener(listener);
                    this.player.setOnErrorListener(listener);

                    // The route comes from the shared handFreeOn flag; this must run before start
                    // so that stopPlayer later restores the mode that was in effect before
                    // playback.
                    setAudioMode(handFreeOn);

                    // create hands back an already prepared player; stop followed by prepare
                    // returns it to the prepared state, after the mode change, before the looping
                    // start.
                    this.player.stop();
                    this.player.prepare();
                    this.player.setLooping(true);
                    this.player.start();
                    this.playing = true;
                } else {
                    AppLogger.error("RingPlayerEx", " StartPlayer mMediaPlayer == null");
                }
            } catch (Exception localException) {
                AppLogger.error("RingPlayerEx", " StartPlayer " + localException.toString());
            }
        }
        else
        {
            AppLogger.error("RingPlayerEx", " StartPlayer paramResouceId:"
                    + paramResouceId + " mbPlaying: " + this.playing);
        }

    }

    public void startPlayerUri(boolean bVibrate, String paramResouceId) {
        AppLogger.debug("RingPlayerEx", " StartPlayer bVibrate:" + bVibrate
                + " mbPlaying: " + this.playing);
        
        stopPlayer();
        
        this.vibrateOnStart = bVibrate;

        try {
            // Unlike startPlayer, vibration here starts before the ringer check and regardless of
            // it, so a silent or vibrate-only ringer still vibrates but plays no sound.
            if (this.vibrateOnStart) {
                startVibrate();
            }
            if (isRingerNormal(this.context)) {
                Uri localUri = Uri.parse(paramResouceId);
                if (this.player != null) {
                    this.player.release();
                }
                this.player = MediaPlayer.create(this.context, localUri);
                RingPlayerListener localRingPlayerListener = new RingPlayerListener(
                        this, this.player);
                if (this.player != null) {
                    this.player.setOnCompletionListener(localRingPlayerListener);

                    this.player.setOnErrorListener(localRingPlayerListener);

                    // URI playback always uses speaker mode and ignores handFreeOn.
                    setAudioMode(true);

                    this.player.stop();
                    this.player.prepare();
                    this.player.setLooping(true);
                    this.player.start();
                    this.playing = true;
                } else {
                    AppLogger.error("RingPlayerEx",
                            " StartPlayer mMediaPlayer == null");
                }
            }

        } catch (Exception localException) {
            AppLogger.error("RingPlayerEx", " StartPlayer " + localException.toString());
        }

    }

    public void startVibrate() {
        if ((this.vibrator == null) || (this.audioManager == null))
            return;
        // Follows the user's vibrate setting for ringing; when that setting says no, neither the
        // vibration nor the vibrating flag is set.
        if (!this.audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER))
        
            return;
        this.vibrating = true;
        // Repeat index 1 loops from the second pattern entry until cancelled.
        this.vibrator.vibrate(this.vibratePattern,1);
    }
  
    public void playResourceForced(int paramInt) {
        startPlayer(false, paramInt, true);
    }

    public int getPlayDuration(int times) {
        int duration = 1000;
        try {
            // Counts below 1 are treated as one play, and a 3000 ms sound with times 2 gives 6000.
            // With no player, or a failing call, the result stays at the default 1000 ms.
            int repeat = times < 1 ? 1 : times;
            duration = player.getDuration() * repeat;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public void vibrateShort() {
        if ((this.vibrator == null) || (this.audioManager == null))
            return;
        if (!this.audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER))
            return;
        // A single 50 ms pulse with no repeat, gated by the same vibrate setting as startVibrate.
        this.vibrator.vibrate(50);
    }
    
    /*
     * toggles the microphone mute
     * return  : whether the microphone is now muted
     */
    public boolean toggleMicMute() {
        AppLogger.debug("RingPlayerEx", " swtichMicrophoneMute " + micMuted);
        boolean retVal = false;
        // With no audio manager nothing changes and false is returned, even if the mic is marked
        // muted.
        if (this.audioManager != null ){
            if(micMuted == true){
                //unmute mic
                NetWork.SetMicVolue(1.0F);
                micMuted = false;
                retVal = false;
            } else {
                //mute mic
                NetWork.SetMicVolue(0.0F);
                micMuted = true;
                retVal = true;
            }
        }
        return retVal;
    }
   
    public boolean toggleHandFree() {
        AppLogger.debug("RingPlayerEx", " SwitchHandFree " + handFreeOn);
        boolean retVal = false;
        if (this.audioManager != null) {
            // Decides from the device's actual speakerphone state, not from handFreeOn, so after a
            // toggle the flag follows the device.
            if (this.audioManager.isSpeakerphoneOn()) {
                AppLogger.logAtLevel("RingPlayerEx", "set Speaker off",
                        AppLogger.D);
                this.audioManager.setSpeakerphoneOn(false);
                retVal = false;
                handFreeOn = false;
            } else {
                AppLogger
                        .logAtLevel("RingPlayerEx", "set Speaker on",
                                AppLogger.D);

                this.audioManager.setSpeakerphoneOn(true);
                retVal = true;
                handFreeOn = true;
            }
        }
        return retVal;
    }
    public boolean resetHandFree() {
        AppLogger.debug("RingPlayerEx", " reSetHandFree");
        boolean retVal = false;
        if (this.audioManager != null) {
            // Reapplies the stored handFreeOn flag to the device and returns it.
            if (handFreeOn) {
                AppLogger.logAtLevel("RingPlayerEx", "reSetHandFree on",AppLogger.D);

                this.audioManager.setSpeakerphoneOn(true);
                handFreeOn = true;
                retVal = true;
            } else {
                AppLogger.logAtLevel("RingPlayerEx","reSetHandFree off"
                                ,AppLogger.D);

                this.audioManager.setSpeakerphoneOn(false);
                handFreeOn = false;
                retVal = false;
            }
        }
        return retVal;
    }

}
