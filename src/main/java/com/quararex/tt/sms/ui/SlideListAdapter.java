package com.quararex.tt.sms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quararex.tt.R;
import com.quararex.tt.mmsmodel.SlideModel;
import com.quararex.tt.mmsmodel.SlideshowModel;

/**
 * The slides of a multimedia message, one row each, for the preview screen.
 */
public class SlideListAdapter extends BaseAdapter {
    private final Context mContext;
    private final NewMmsListViewActivity mActivity;
    private final LayoutInflater mInflater;
    private SlideshowModel mModel;

    public SlideListAdapter(Context context, NewMmsListViewActivity activity) {
        mContext = context;
        mActivity = activity;
        mInflater = LayoutInflater.from(context);
    }

    public void setModel(SlideshowModel model) {
        mModel = model;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mModel == null ? 0 : mModel.size();
    }

    @Override
    public Object getItem(int position) {
        return mModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewMmsView view = convertView instanceof NewMmsView ? (NewMmsView) convertView
                : (NewMmsView) mInflater.inflate(R.layout.mms_slide_item, parent, false);
        view.reset();
        SlideModel slide = mModel.get(position);
        if (slide.hasImage()) {
            view.setImageType(slide.imageType);
            view.setImageUri(slide.imageUri);
            view.setImage(slide.imageName, MmsThumbnailPresenter.decodeBitmap(mContext, slide));
            view.setImageVisibility(true);
        }
        if (slide.hasVideo()) {
            view.setVideoType(slide.videoType);
            view.setVideo(slide.videoName, slide.videoUri);
            view.setVideoVisibility(true);
        }
        if (slide.hasAudio()) {
            view.setAudioType(slide.audioType);
            view.setAudio(slide.audioUri, slide.audioName, null);
        }
        if (slide.hasText()) {
            view.setText(null, slide.text);
            view.setTextVisibility(true);
        }
        return view;
    }
}
