/*
 * Binds a sent sticker row, choosing the image from the sticker name in the message summary. A
 * sticker outside the built-in catalog gets a no-storage placeholder while external storage is
 * unmounted. Otherwise the listener's hidden flag selects a static bitmap, and its absence selects
 * the animated drawable, which AnimationStarter starts 100 ms later.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.newmessage.account.CustomEmojiModule;
import com.quararex.tt.util.SystemUtils;

public class ChatRightEmojiHolder extends BaseSendItem{
	ImageView image;
	
	ChatRightEmojiHolder(Context context, ViewGroup parent) {
        super(context, parent);
        layoutRes = R.layout.chatting_item_right_emoji;
    }

	@Override
	public void clearView() {
		super.clearView();
		
		image = (ImageView) itemView.findViewById(R.id.ttmsg_item_pic_right);   
		image.setOnClickListener(clickHandler);
		image.setOnLongClickListener(clickHandler);
	}
	
	@Override
	public void refresh() {
		super.refresh();
		
		String name = message.getSummary();
		if (!CustomEmojiModule.getInstance().isBuiltinCatalog(name)
				&& !SystemUtils.isExternalStorageMounted()) {
			image.setImageResource(R.drawable.ttmsg_pic_nosdcard_right);
		} else if (listener.hidden) {
			Bitmap bmp = CustomEmojiModule.getInstance().getBitmap(name);
			image.setImageDrawable(new BitmapDrawable(TTApp
					.getAppContext().getResources(), bmp));
			// The tag holds the name only in the static-bitmap branch; the animated branch clears
			// it and the storage branch leaves it unchanged.
			image.setTag(name);
		} else {
			final AnimationDrawable ttpicAnimation = CustomEmojiModule
					.getInstance().getAnimation(name);
			if (ttpicAnimation != null) {
				image.setImageDrawable(ttpicAnimation);
				image.postDelayed(new AnimationStarter(this, ttpicAnimation), 100);
			} else {
				// A name with no animation falls back to the invalid-picture drawable, and the tag
				// is still cleared below.
				image.setImageResource(R.drawable.ttmsg_pic_invalid);
			}
			image.setTag(null);
		}

	}

    /**
     * Returns the sticker image view, which is null until clearView has run.
     */
    public ImageView updateSendState() {
        return image;
    }
	
}
