/*
 * Loads one custom emoji animation in the background and puts it into an ImageView. doInBackground
 * takes the code from the first argument and asks CustomEmojiModule for its AnimationDrawable.
 * onPostExecute shows the animation through ThumbnailShowRunnable, or sets the invalid-picture
 * image when none came back. Neither step acts on an ImageView that is null or not visible.
 */
package com.quararex.tt.chat.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.account.CustomEmojiModule;

class ThumbnailLoadTask extends AsyncTask {
    final ChattingActivity activity;
    ImageView imageView;

    public ThumbnailLoadTask(ChattingActivity chattingactivity, ImageView imageView) {
        super();
        activity = chattingactivity;
        this.imageView = imageView;
    }

    protected AnimationDrawable loadAnimation(String aurlpath[]) {
        // A null or empty argument array yields null, which later shows the invalid image.
        if(imageView != null && imageView.getVisibility() == View.VISIBLE && aurlpath != null && aurlpath.length > 0){
            String code = aurlpath[0];
            return CustomEmojiModule.getInstance().getAnimation(code);
        }
        return null;
    }

    protected void showAnimation(AnimationDrawable animation){
        if(imageView != null && imageView.getVisibility() == View.VISIBLE){
            if(animation != null){
                // Posting defers setting and starting the animation to the view's message queue.
                imageView.post(new ThumbnailShowRunnable(this, animation));
            }else{
                imageView.setImageResource(R.drawable.ttmsg_pic_invalid);
            }
        }
    }

    protected Object doInBackground(Object aobj[]) {
        return loadAnimation((String[])aobj);
    }

    protected void onPostExecute(Object animation) {
        showAnimation((AnimationDrawable)animation);
    }
}
