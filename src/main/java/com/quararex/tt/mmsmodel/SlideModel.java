package com.quararex.tt.mmsmodel;

import android.net.Uri;

/**
 * One page of a slideshow: at most one image or video, one audio and one text.
 */
public class SlideModel extends Model {
    public Uri imageUri;
    public String imageType;
    public String imageName;
    public Uri videoUri;
    public String videoType;
    public String videoName;
    public Uri audioUri;
    public String audioType;
    public String audioName;
    public String text;

    public boolean hasImage() {
        return imageUri != null;
    }

    public boolean hasVideo() {
        return videoUri != null;
    }

    public boolean hasAudio() {
        return audioUri != null;
    }

    public boolean hasText() {
        return text != null;
    }
}
