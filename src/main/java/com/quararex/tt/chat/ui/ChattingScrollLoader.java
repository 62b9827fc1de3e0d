/*
 * Loads animated emoji thumbnails for the visible chat rows one at a time. Each run scans the
 * list's children from position and starts a ThumbnailLoadTask for the first emoji image that is
 * visible and still tagged. It clears that tag so the image is not loaded twice, then reposts
 * itself 200 ms later to resume at the next child. A run that finds nothing ends the chain.
 */
package com.quararex.tt.chat.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.quararex.tt.chat.adapter.ChatItemView;
import com.quararex.tt.chat.adapter.ChatRightEmojiHolder;
import com.quararex.tt.chat.adapter.EmojiItem;

class ChattingScrollLoader implements Runnable {
    /**
     * Set by setListView; while it is null, run does nothing.
     */
    AbsListView listView;
    /**
     * Child index where the next scan begins, counted among visible children, not adapter
     * positions.
     */
    int position;
    final ChattingActivity activity;
    
    ChattingScrollLoader(ChattingActivity chattingactivity) {
        super();
        activity = chattingactivity;
    }

    public void setListView(AbsListView absListView) {
        position = 0;
        listView = absListView;
    }

    public void run() {
        if(this.listView == null) {
            return; 
        }

        int count = this.listView.getChildCount();
        for(int i = this.position; i < count; i++) {
            View view = this.listView.getChildAt(i);
            ChatItemView itemView = (ChatItemView)view.getTag();
            if(itemView == null) {
                continue; 
            }

            ImageView imageView = null;
            if(itemView instanceof EmojiItem) {
                imageView = ((EmojiItem)itemView).getImageView();
            }else if (itemView instanceof ChatRightEmojiHolder) {
                // For ChatRightEmojiHolder, the ImageView is whatever updateSendState returns.
                imageView = ((ChatRightEmojiHolder)itemView).updateSendState();
            }

            // Skips rows with no image, an image that is not visible, or a tag already cleared by
            // an earlier run.
            if(imageView == null || imageView.getVisibility() != View.VISIBLE || imageView.getTag() == null){
                continue;
            }
            // Load one image per run, then schedule the next
            this.position = i + 1;
            String tag = String.valueOf(imageView.getTag());
            new ThumbnailLoadTask(this.activity, imageView).execute(new String[]{tag});
            imageView.setTag(null);
            // Example: with emoji at children 1 and 4, the first run loads child 1 and sets
            // position to 2. The second loads child 4 and sets position to 5. The third finds none
            // and stops.
            this.activity.uiHandler.postDelayed(activity.scrollLoader, 200);
            return;
          }
    }
}
