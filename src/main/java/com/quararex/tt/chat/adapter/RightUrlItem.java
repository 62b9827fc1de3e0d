/*
 * Outgoing link row. The message content is parsed as rich message info: its tag locates a cached
 * thumbnail, and its description fills the text. A missing or undecodable thumbnail shows the
 * pressed_item_foreground drawable, and a null parse result clears both views.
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

/**
 * 自己发送的链接类型
 * 
 */
public class RightUrlItem extends BaseSendItem {

	LinearLayout urlContainer;

	ImageView thumbImage;

	TextView descView;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param parent
	 */
	RightUrlItem(Context context, ViewGroup parent) {
		super(context, parent);

		layoutRes = R.layout.chatting_item_right_url;
	}

	@Override
	public void clearView() {
		super.clearView();

		urlContainer = (LinearLayout) itemView
				.findViewById(R.id.msg_content_url_right);
		urlContainer.setOnClickListener(clickHandler);
		urlContainer.setOnLongClickListener(clickHandler);

		thumbImage = (ImageView) urlContainer
				.findViewById(R.id.imageView_thumb_pic);
		descView = (TextView) urlContainer.findViewById(R.id.textview_description);
	}

	@Override
	public void refresh() {
		super.refresh();

		SnsExtInfo smi = ChatJsonUtil.parseRichMessage(message.getContent());
		if (smi != null) {
			String picPath = MediaFileHelper.getMediaPath(smi.tag, 1);
			// The thumbnail path is built from the tag with type 1. When that file is missing,
			// saveMediaFile is asked to store it, but only while external storage is mounted, and
			// this refresh keeps the placeholder.
			if (SystemUtils.fileExists(picPath)) {
				Bitmap pic = ChatTextFormatter.decodeBitmap(picPath);
				if (pic != null) {
					thumbImage.setImageBitmap(pic);
				} else {
					thumbImage.setImageResource(R.drawable.pressed_item_foreground);
				}
			} else {
				thumbImage.setImageResource(R.drawable.pressed_item_foreground);
				if (SystemUtils.isExternalStorageMounted()) {
					MediaFileHelper.saveMediaFile(smi.tag, 1);
				}
			}

			String shortContent = smi.description;
			// A null description clears the text so a reused row drops the previous link's text.
			if (shortContent != null) {
				descView.setText(shortContent);
			} else {
				descView.setText("");
			}
		} else {
			thumbImage.setImageResource(R.drawable.pressed_item_foreground);
			descView.setText("");
		}
	}
}
