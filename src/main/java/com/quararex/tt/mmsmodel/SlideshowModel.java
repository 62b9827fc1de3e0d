package com.quararex.tt.mmsmodel;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.android.mms.MmsException;

import java.util.ArrayList;

/**
 * The slides of a multimedia message, read from the parts of the message in the device's MMS
 * provider (content://mms/ID/part) in their order. An image, video or audio part opens a new
 * slide when the current one already holds media of that kind; a text part goes to the current
 * slide. The SMIL part only lays the slides out and is skipped.
 */
public class SlideshowModel extends Model {

    public static final int ATTACHMENT_NONE = 0;
    public static final int ATTACHMENT_IMAGE = 1;
    public static final int ATTACHMENT_VIDEO = 2;
    public static final int ATTACHMENT_AUDIO = 3;
    public static final int ATTACHMENT_SLIDESHOW = 4;

    private final ArrayList<SlideModel> mSlides = new ArrayList<SlideModel>();

    public static SlideshowModel createFromMessageUri(Context context, Uri uri) throws MmsException {
        long msgId;
        try {
            msgId = ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            throw new MmsException("Bad message uri: " + uri);
        }
        Uri partUri = Uri.parse("content://mms/" + msgId + "/part");
        Cursor c = null;
        try {
            c = context.getContentResolver().query(partUri,
                    new String[] { "_id", "ct", "name", "cl", "text" }, null, null, "seq");
        } catch (RuntimeException e) {
            throw new MmsException(e);
        }
        if (c == null) {
            throw new MmsException("No parts for " + uri);
        }
        SlideshowModel model = new SlideshowModel();
        try {
            SlideModel slide = null;
            while (c.moveToNext()) {
                long partId = c.getLong(0);
                String type = c.getString(1);
                String name = c.getString(2) != null ? c.getString(2) : c.getString(3);
                Uri dataUri = Uri.parse("content://mms/part/" + partId);
                if (type == null || "application/smil".equals(type)) {
                    continue;
                }
                if (type.startsWith("text/")) {
                    if (slide == null || slide.hasText()) {
                        slide = model.newSlide();
                    }
                    slide.text = c.getString(4);
                } else if (type.startsWith("image/")) {
                    if (slide == null || slide.hasImage() || slide.hasVideo()) {
                        slide = model.newSlide();
                    }
                    slide.imageUri = dataUri;
                    slide.imageType = type;
                    slide.imageName = name;
                } else if (type.startsWith("video/")) {
                    if (slide == null || slide.hasImage() || slide.hasVideo()) {
                        slide = model.newSlide();
                    }
                    slide.videoUri = dataUri;
                    slide.videoType = type;
                    slide.videoName = name;
                } else if (type.startsWith("audio/") || "application/ogg".equals(type)) {
                    if (slide == null || slide.hasAudio()) {
                        slide = model.newSlide();
                    }
                    slide.audioUri = dataUri;
                    slide.audioType = type;
                    slide.audioName = name;
                }
            }
        } finally {
            c.close();
        }
        return model;
    }

    private SlideModel newSlide() {
        SlideModel slide = new SlideModel();
        mSlides.add(slide);
        return slide;
    }

    public int size() {
        return mSlides.size();
    }

    public SlideModel get(int location) {
        return mSlides.get(location);
    }

    public void add(SlideModel slide) {
        mSlides.add(slide);
        notifyModelChanged(true);
    }

    /**
     * Several slides make a slideshow; one slide is known by its media, video before image
     * before audio.
     */
    public int getAttachmentType() {
        if (mSlides.size() > 1) {
            return ATTACHMENT_SLIDESHOW;
        }
        if (mSlides.size() == 1) {
            SlideModel slide = mSlides.get(0);
            if (slide.hasVideo()) {
                return ATTACHMENT_VIDEO;
            }
            if (slide.hasImage()) {
                return ATTACHMENT_IMAGE;
            }
            if (slide.hasAudio()) {
                return ATTACHMENT_AUDIO;
            }
        }
        return ATTACHMENT_NONE;
    }

    /**
     * The text of all slides, one line each, or null when no slide has text.
     */
    public String getText() {
        StringBuilder sb = null;
        for (SlideModel slide : mSlides) {
            if (slide.hasText()) {
                if (sb == null) {
                    sb = new StringBuilder();
                } else {
                    sb.append('\n');
                }
                sb.append(slide.text);
            }
        }
        return sb == null ? null : sb.toString();
    }
}
