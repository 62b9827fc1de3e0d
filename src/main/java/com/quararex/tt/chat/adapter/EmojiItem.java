/*
 * Chat row for a custom emoji message whose catalog path is the message summary. refresh draws a
 * still bitmap when the listener is hidden. Otherwise it sets an animation and starts it through a
 * delayed EmojiAnimationRunner. getImageView hands the view to callers.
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

public class EmojiItem extends BaseChatItem {
	ImageView emojiView;

	EmojiItem(Context cxt, ViewGroup root) {
		super(cxt, root);
		layoutRes = R.layout.chatting_item_left_emoji;
	}

	@Override
	public void clearView() {
		super.clearView();
		emojiView = (ImageView) itemView
				.findViewById(R.id.ttmsg_item_pic_left);
		emojiView.setOnClickListener(clickHandler);
		emojiView.setOnLongClickListener(clickHandler);
	}

	@Override
	public void refresh() {
		super.refresh();

		String picPath = message.getSummary();
		// Emojis from the built-in catalog display even without external storage. Other emojis
		// need storage to be mounted; without it the no-storage placeholder is shown.
		if (CustomEmojiModule.getInstance().isBuiltinCatalog(picPath)
				|| SystemUtils.isExternalStorageMounted()) {
			// While hidden, only a still bitmap is drawn, and the emoji path is stored as the view
			// tag.
			if (listener.hidden) {
				Bitmap bitmap = CustomEmojiModule.getInstance().getBitmap(picPath);
				emojiView.setImageDrawable(new BitmapDrawable(TTApp.getAppContext().getResources(), bitmap));
				emojiView.setTag(picPath);
			} else {
				AnimationDrawable animation = CustomEmojiModule.getInstance()
						.getAnimation(picPath);
				if (animation != null) {
					emojiView.setImageDrawable(animation);
					// The animation is started 100 ms later through the view's message queue
					// rather than here.
					emojiView.postDelayed(new EmojiAnimationRunner(this,
							animation), 100);
				} else {
					emojiView.setImageResource(R.drawable.ttmsg_pic_invalid);
				}
				// The tag is cleared in the animated branch, so a non-null tag marks a row that is
				// showing the still bitmap.
				emojiView.setTag(null);
			}
		} else {
			emojiView.setImageResource(R.drawable.ttmsg_pic_nosdcard_left);
		}
	}

	public ImageView getImageView() {
		return emojiView;
	}
	
	
}
