/*
 * Chat row for a game invitation sent through the SDK. refresh formats the message content and
 * parses it into an InviteObject. It then fills the title, info and source labels, plus a
 * thumbnail taken from the shared picture cache. A picture that is not yet cached is only
 * requested, not shown, so the thumbnail stays empty until a later refresh finds it downloaded.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.chat.notify.ChatTextFormatter;
import com.quararex.tt.newmessage.account.CommonPicModule;
import com.quararex.tt.newmessage.account.SdkMessageParser;
import com.quararex.tt.sdk.InviteObject;
import com.quararex.tt.util.SystemUtils;

public class GameItem extends BaseChatItem {
	LinearLayout gameLayout;
	TextView nameText;
	ImageView gamePic;
	TextView infoText;
	TextView fromText;

	GameItem(Context cxt, ViewGroup root) {
		super(cxt, root);
		layoutRes = R.layout.chatting_item_left_game;
	}

	@Override
	public void clearView() {
		super.clearView();
		gameLayout = (LinearLayout) itemView.findViewById(R.id.msg_content_game_left);
		gameLayout.setOnClickListener(clickHandler);
		gameLayout.setOnLongClickListener(clickHandler);
		nameText = (TextView) itemView.findViewById(R.id.textview_GamName_left);
		gamePic = (ImageView) itemView.findViewById(R.id.imageViewGamePic_left);
		infoText = (TextView) itemView.findViewById(R.id.textViewGameInfo_left);
		fromText = (TextView) itemView.findViewById(R.id.textViewGameFrom_left);
	}

	@Override
	public void refresh() {
		super.refresh();
		
		CharSequence ttmsgContent = ChatTextFormatter
				.formatContent(message.getContent());
		// The formatted content is turned back into a String because the invite parser takes text.
		InviteObject inviteObj = SdkMessageParser.getInstance()
				.parseInviteMessage(String.valueOf(ttmsgContent));

		Bitmap thumnail = null;
		// A cached picture is decoded from its local path; thumnail stays null on the download
		// branch.
		if (CommonPicModule.getInstance().isPicDownloaded(
				inviteObj.gamePicUrl)) {
			String picPath = CommonPicModule.getInstance().getPicPath(
					inviteObj.gamePicUrl);
			thumnail = ChatTextFormatter.decodePic(picPath);
		} else {
			// A download is requested only when external storage is mounted. Without storage, the
			// row just shows no picture.
			if (SystemUtils.isExternalStorageMounted()) {
				CommonPicModule.getInstance().downloadPic(
						inviteObj.gamePicUrl);
			}
		}

		// A null field clears that label, so a reused row does not keep an earlier text.
		if (inviteObj.gameTitle != null) {
			nameText.setText(inviteObj.gameTitle);
		} else {
			nameText.setText("");
		}
		if (null != inviteObj.gameInfo) {
			infoText.setText(inviteObj.gameInfo);
		} else {
			infoText.setText("");
		}
		if (null != inviteObj.gameName) {
			// The source line fills a formatted string resource with the game name.
			fromText.setText(context.getString(
					R.string.ttsdk_invitecard_from, inviteObj.gameName));
		} else {
			fromText.setText("");
		}

		// Setting null explicitly removes any bitmap left from an earlier message on this reused
		// row.
		if (thumnail != null) {
			gamePic.setImageBitmap(thumnail);
		} else {
			gamePic.setImageBitmap(null);
		}
	}
}
