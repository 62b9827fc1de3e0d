/*
 * Binds a received rich-link chat row: refresh parses the content into SnsExtInfo, then shows a
 * cached thumbnail and the description. The thumbnail path comes from MediaFileHelper using the
 * info's tag and kind 1. When that file is absent, a placeholder is shown and, only if external
 * storage is mounted, saveMediaFile is called with the same tag and kind.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.module.ChatJsonUtil;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.newmessage.account.SnsExtInfo;
import com.quararex.tt.sns.facade.MediaFileHelper;
import com.quararex.tt.util.SystemUtils;

public class ChatLeftUrlHolder extends AvatarChatHolder{
	LinearLayout container;
	
	ImageView thumbImage;
    TextView description;

    ChatLeftUrlHolder(Context context, ViewGroup parent) {
        super(context, parent);
        layoutRes = R.layout.chatting_item_left_url;
    }

	@Override
	public void clearView() {
		super.clearView();
		
		container = (LinearLayout) itemView.findViewById(R.id.msg_content_url_left);
		container.setOnClickListener(clickHandler);
		container.setOnLongClickListener(clickHandler);

		thumbImage = (ImageView)container.findViewById(R.id.imageView_thumb_pic);
		description = (TextView)container.findViewById(R.id.textview_description);
	}
	
	@Override
	public void refresh() {		
		super.refresh();
		
		SnsExtInfo sei = ChatJsonUtil.parseRichMessage(message.getContent());
		// Content that does not parse resets both views so a recycled row shows no stale link.
		if(sei == null){
			thumbImage.setImageResource(R.drawable.pressed_item_foreground);
			description.setText("");
			return;
		}
		
		String mediaPath = MediaFileHelper.getMediaPath(sei.tag, 1);
		if(SystemUtils.fileExists(mediaPath)){
			Bitmap bitmap = ChatTextFormatter.loadThumb(mediaPath);
			if(bitmap != null){
				thumbImage.setImageBitmap(bitmap);
			}else {
				thumbImage.setImageResource(R.drawable.pressed_item_foreground);
			}
		}
		else {
			thumbImage.setImageResource(R.drawable.pressed_item_foreground);
			// With storage unmounted nothing is requested, so the placeholder stays until a later
			// refresh runs with storage available.
			if(SystemUtils.isExternalStorageMounted()){
				MediaFileHelper.saveMediaFile(sei.tag, 1);
			}
		}
		String desc = sei.description;
		// A null description clears the text instead of leaving the previous row's description.
		if(desc != null){
			description.setText(desc);
		}else{
			description.setText("");
		}
	}
	
}
