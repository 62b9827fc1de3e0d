package com.quararex.tt.sms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quararex.tt.mmsmodel.Model;
import com.quararex.tt.mmsmodel.SlideModel;
import com.quararex.tt.mmsmodel.SlideshowModel;
import com.quararex.tt.ui.ViewInterface;

import java.io.InputStream;

/**
 * Shows the first slide of a message in its list row: the still of a video, else the picture,
 * else the audio.
 */
public class MmsThumbnailPresenter extends Presenter {

    public MmsThumbnailPresenter(Context context, ViewInterface view, Model model) {
        super(context, view, model);
    }

    @Override
    public void present() {
        SlideshowModel slideshow = (SlideshowModel) mModel;
        SlideViewInterface view = (SlideViewInterface) mView;
        view.reset();
        if (slideshow.size() == 0) {
            return;
        }
        SlideModel slide = slideshow.get(0);
        if (slide.hasVideo()) {
            view.setVideo(slide.videoName, slide.videoUri);
        } else if (slide.hasImage()) {
            view.setImage(slide.imageName, decodeBitmap(mContext, slide));
        } else if (slide.hasAudio()) {
            view.setAudio(slide.audioUri, slide.audioName, null);
        }
    }

    static Bitmap decodeBitmap(Context context, SlideModel slide) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(slide.imageUri);
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // closing only
                }
            }
        }
    }

    @Override
    public void onModelChanged(Model model, boolean dataChanged) {
        if (dataChanged) {
            present();
        }
    }
}
