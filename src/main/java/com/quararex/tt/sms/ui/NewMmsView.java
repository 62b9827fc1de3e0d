/*
 * Shows one MMS slide inside a LinearLayout: text, an image, a video thumbnail with a play
 * overlay, and an audio info row. Each child is found or created the first time its setter runs.
 * The set* calls store URIs, names and types and fill the child views, while reset hides the views
 * and releases any audio player. Audio plays through a MediaPlayer that is prepared
 * asynchronously; mIsPrepared, mStartWhenPrepared and mSeekWhenPrepared record what to do while
 * preparation is pending. Size changes go to a registered listener, less the room for the audio
 * row.
 */
package com.quararex.tt.sms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quararex.tt.R;

import java.io.IOException;
import java.util.Map;

public class NewMmsView extends LinearLayout implements AdaptableSlideViewInterface {
    private static final String TAG = "NewMmsView";
    private static final boolean DEBUG = false;

    /**
     * Height in pixels taken off the view's height before it is reported to the size listener.
     */
    private static final int AUDIO_INFO_HEIGHT = 82;

    Uri mImageUri = null;
    String mImageType = null;
    private ImageView mVideoView;
    private String mVideoName = null;
    Uri mVideoUri = null;
    String mVideoType = null;
    private ImageView mImageView;
    private ScrollView mScrollText;
    private TextView mTextView;
    MediaPlayer mAudioPlayer;
    private View mAudioInfoView;
    /**
     * Set by startAudio when playback cannot begin at once, and cleared by pauseAudio and by a
     * direct start.
     */
    boolean mStartWhenPrepared;
    boolean mStopWhenPrepared;
    int mSeekWhenPrepared; // recording the seek position while
                           // preparing
    boolean mIsPrepared;
    /**
     * Minimum size in pixels given to the image view in setImage, so it lays out at least 240 wide
     * and 180 high.
     */
    private static final int IMAGE_MIN_HEIGHT = 180;
    private static final int IMAGE_MIN_WIDTH = 240;

    // This is so presenters can find out how big their media elements
    // are supposed to be.
    private AdaptableSlideViewInterface.OnSizeChangedListener mSizeChangedListener;

    public NewMmsView(Context context) {
        super(context);
    }

    public NewMmsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registered on every MediaPlayer that startAudio creates, and built with a reference to this
     * view.
     */
    MediaPlayer.OnPreparedListener mPreparedListener = new AudioPreparedListener(this);

    /**
     * Only shows a row that initAudioInfoView has already inflated; before that it does nothing.
     */
    final void displayAudioInfo() {
        if (mAudioInfoView != null) {
            mAudioInfoView.setVisibility(VISIBLE);
        }
    }

    /**
     * A ViewStub can inflate only once, so the row is cached in mAudioInfoView. Later calls just
     * update the name, show the row and attach a new click listener.
     */
    private void initAudioInfoView(String name) {
        if (mAudioInfoView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.audioInfoSlideView);
            mAudioInfoView = stub.inflate();
        }
        TextView nameView = (TextView) mAudioInfoView.findViewById(R.id.name);
        nameView.setText(name);

        mAudioInfoView.setVisibility(VISIBLE);
        mAudioInfoView.setOnClickListener(new AudioInfoClickListener(this));
    }

    public String getAudioName() {
        return mAudioName;
    }

    public Uri getAudioUri() {
        return mAudioUri;
    }

    public Uri getImageUri() {
        return mImageUri;
    }

    public String getVideoName() {
        return mVideoName;
    }

    public Uri getVideoUri() {
        return mVideoUri;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mSizeChangedListener != null) {
            // With h = 500 the listener receives 500 - 82 = 418, the height left after the audio
            // info row. The width passes through unchanged.
            mSizeChangedListener.onSizeChanged(w, h - AUDIO_INFO_HEIGHT);
        }
    }

    /**
     * Pauses only a prepared player that is playing, but always clears mStartWhenPrepared so no
     * start stays pending.
     */
    public void pauseAudio() {
        if (mAudioPlayer != null && mIsPrepared) {
            if (mAudioPlayer.isPlaying()) {
                mAudioPlayer.pause();
            }
        }
        mStartWhenPrepared = false;
    }

    public void pauseVideo() {
        if (mVideoView != null) {
        }

    }

    /**
     * Uses GONE, so hidden children take no layout space, and releases the player through
     * stopAudio. Views that were never created are skipped, so this may run before any setter.
     */
    public void reset() {
        if (mTextView != null) {
            mTextView.setVisibility(GONE);
        }

        if (mImageView != null) {
            mImageView.setVisibility(GONE);
        }

        if (mAudioPlayer != null) {
            stopAudio();
        }

        if (mAudioInfoView != null) {
            mAudioInfoView.setVisibility(GONE);
        }

        if (mVideoView != null) {
            mVideoView.setVisibility(GONE);
        }
    }

    public void seekAudio(int seekTo) {
        // Until the player is prepared the position cannot be applied, so it is kept in
        // mSeekWhenPrepared instead.
        if (mAudioPlayer != null && mIsPrepared) {
            mAudioPlayer.seekTo(seekTo);
        } else {
            mSeekWhenPrepared = seekTo;
        }
    }

    public void seekVideo(int seekTo) {
        if (mVideoView != null && seekTo > 0) {
        }
    }

    /**
     * Requires a non-null URI. It records the URI and name and shows the info row, but creates no
     * player until startAudio runs.
     */
    public void setAudio(Uri audio, String name, Map extras) {
        if (audio == null) {
            throw new IllegalArgumentException("Audio URI may not be null.");
        }
        mAudioUri = audio;
        mAudioName = name;

        initAudioInfoView(name);
    }

    /**
     * Read by the audio getters, and the URI is the data source that startAudio opens.
     */
    Uri mAudioUri = null;
    String mAudioName = null;
    String mAudioType = null;

    public void setAudioType(String type) {
        mAudioType = type;
    }

    /**
     * The image view is looked up on the first call only. A null bitmap is replaced by the
     * missing-picture drawable, and each call reapplies the minimum size, center-crop scaling and
     * the click listener.
     */
    public void setImage(String name, Bitmap bitmap) {
        if (mImageView == null) {
            mImageView = (ImageView) findViewById(R.id.imageSlideView);
            if (mImageType.equalsIgnoreCase("image/gif")) {
                Log.i(TAG, "mImageType.equalsIgnoreCase==image/gif");
            }
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_missing_thumbnail_picture);
        }
        mImageView.setImageBitmap(bitmap);
        mImageView.setMinimumHeight(IMAGE_MIN_HEIGHT);
        mImageView.setMinimumWidth(IMAGE_MIN_WIDTH);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setOnClickListener(new ImageClickListener(this));
    }

    public void setImageRegion(int left, int top, int width, int height) {
        if (mImageView != null) {
        }
    }

    public void setImageRegionFit(String fit) {
    }

    public void setImageType(String type) {
        mImageType = type;
    }

    public void setImageUri(Uri uri) {
        mImageUri = uri;
    }

    public void setImageVisibility(boolean visible) {
        if (mImageView != null) {
            // INVISIBLE keeps the view's layout space, unlike the GONE used by reset. The text and
            // video visibility setters follow the same rule.
            mImageView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }
    
    public void setOnSizeChangedListener(AdaptableSlideViewInterface.OnSizeChangedListener l) {
        mSizeChangedListener = l;
    }

    @Override
    public void setText(String name, String text) {
        if (mTextView == null) {
            mTextView = (TextView) findViewById(R.id.textSlideView);
            // HideReturnsTransformationMethod keeps carriage returns in the text from being shown.
            mTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // strip trailing NUL characters
        String t = text;
        // For example "hi\0\0" becomes "hi", and text made only of NULs ends up empty because the
        // loop stops at length 0. The text must not be null.
        while (t.length() > 0 && t.codePointAt(t.length() - 1) == 0)
            t = t.substring(0, t.length() - 1);
        mTextView.setText(t);
    }

    /**
     * Builds its own ScrollView and TextView when none exist and adds them to this layout. A
     * TextView already found by the other setText is reused and is not moved into the new scroll
     * view. Trailing NULs are not stripped here.
     */
    public void setText(String name, String text, int textHeight) {
        if (mScrollText == null) {
            mScrollText = new ScrollView(getContext());
            mScrollText.setScrollBarStyle(SCROLLBARS_OUTSIDE_INSET);
            addView(mScrollText, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (mTextView == null) {
            mTextView = new TextView(getContext());
            mTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mScrollText.addView(mTextView);
        }
        mScrollText.requestFocus();
        mTextView.setText(text);
    }

    public void setTextRegion(int left, int top, int width, int height) {
        if (mScrollText != null) {
        }
    }

    public void setTextVisibility(boolean visible) {
        if (mTextView != null) {
            mTextView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * The thumbnail view is cached after the first lookup, but the play overlay is looked up on
     * every call. If no thumbnail can be made from the URI, the missing-video drawable is shown.
     * The name and URI are kept for the video getters.
     */
    public void setVideo(String name, Uri uri) {
        if (mVideoView == null) {
            mVideoView = (ImageView) findViewById(R.id.video_thumbnail);
        }
        ImageButton btnPlay = (ImageButton) findViewById(R.id.video_overlay);
        btnPlay.setVisibility(VISIBLE);
        Bitmap videoThumbnail = VideoAttachmentView.createVideoThumbnail(
                getContext(), uri);
        if (videoThumbnail == null) {
            videoThumbnail = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_missing_thumbnail_video);
        }
        mVideoView.setImageBitmap(videoThumbnail);
        mVideoName = name;
        mVideoUri = uri;
        btnPlay.setOnClickListener(new VideoOverlayClickListener(this));
    }

    public void setVideoRegion(int left, int top, int width, int height) {
        if (mVideoView != null) {
        }
    }

    public void setVideoType(String type) {
        mVideoType = type;
    }

    public void setVideoVisibility(boolean visible) {
        if (mVideoView != null) {
            mVideoView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public void setVisibility(boolean visible) {
    }

    /**
     * Any earlier player is reset and released first, so only one player is held at a time.
     */
    public void startAudio() {
        if (mAudioPlayer != null) {
            mAudioPlayer.reset();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        mIsPrepared = false;
        try {
            mAudioPlayer = new MediaPlayer();
            mAudioPlayer.setOnPreparedListener(mPreparedListener);
            mAudioPlayer.setDataSource(getContext(), mAudioUri);
            mAudioPlayer.prepareAsync();
        } catch (IOException ex) {
            // On a bad data source the new player is released and the field is left null.
            Log.e(TAG, "Unexpected IOException.", ex);
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        // Just after prepareAsync the player is normally not prepared yet. In that case the start
        // is recorded in mStartWhenPrepared instead of being run here.
        if (mAudioPlayer != null && mIsPrepared) {
            mAudioPlayer.start();
            mStartWhenPrepared = false;
            displayAudioInfo();
        } else {
            mStartWhenPrepared = true;
        }
    }

    public void startVideo() {
        if (mVideoView != null) {
        }

    }

    public void stopAudio() {
        if (mAudioPlayer != null) {
            // stop() is called only on a prepared player. release runs either way, and the field
            // is nulled so later calls see no player.
            if (mIsPrepared) {
                mAudioPlayer.stop();
            }
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    public void stopVideo() {
        if (mVideoView != null) {
        }
    }
}
