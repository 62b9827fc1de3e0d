/*
 * Outgoing game invite row. refresh formats the message content, parses it into an InviteObject,
 * then fills the title, info, source line and icon. The icon is decoded only when CommonPicModule
 * already has the picture. Otherwise a download is requested if external storage is mounted, and
 * the icon stays empty for this refresh.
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

/**
 * 自己发送的游戏类型
 * 
 */
public class RightGameItem extends BaseSendItem {

	LinearLayout gameContainer;

	TextView gameTitle;

	ImageView gameIcon;

	TextView gameInfo;

	TextView gameSource;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param parent
	 */
	RightGameItem(Context context, ViewGroup parent) {
		super(context, parent);

		layoutRes = R.layout.chatting_item_right_game;
	}

	@Override
	public void clearView() {
		super.clearView();

		gameContainer = (LinearLayout) itemView
				.findViewById(R.id.msg_content_game_right);
		gameContainer.setOnClickListener(clickHandler);
		gameContainer.setOnLongClickListener(clickHandler);

		gameTitle = (TextView) itemView
				.findViewById(R.id.textview_GamName_right);
		gameIcon = (ImageView) itemView
				.findViewById(R.id.imageViewGamePic_right);
		gameInfo = (TextView) itemView
				.findViewById(R.id.textViewGameInfo_right);
		gameSource = (TextView) itemView
				.findViewById(R.id.textViewGameFrom_right);
	}

	@Override
	public void refresh() {
		super.refresh();

		CharSequence content = ChatTextFormatter.formatContent(message.getContent());
		// The parsed invite is dereferenced below without a null check.
		InviteObject ivt = SdkMessageParser.getInstance().parseInviteMessage(
				String.valueOf(content));
		Bitmap pic = null;
		if (CommonPicModule.getInstance().isPicDownloaded(ivt.gamePicUrl)) {
			pic = ChatTextFormatter.decodeBitmap(CommonPicModule.getInstance()
					.getPicPath(ivt.gamePicUrl));
		} else if (SystemUtils.isExternalStorageMounted()) {
			CommonPicModule.getInstance().downloadPic(ivt.gamePicUrl);
		}

		// A null field clears the view, so a reused row does not keep an earlier text.
		if (ivt.gameTitle != null) {
			gameTitle.setText(ivt.gameTitle);
		} else {
			gameTitle.setText("");
		}
		if (ivt.gameInfo != null) {
			gameInfo.setText(ivt.gameInfo);
		} else {
			gameInfo.setText("");
		}
		if (ivt.gameName != null) {
			// The game name fills the ttsdk_invitecard_from format string as its only argument.
			gameSource.setText(context.getString(R.string.ttsdk_invitecard_from,
					ivt.gameName));
		} else {
			gameSource.setText("");
		}

		// A missing or undecoded picture clears the icon instead of keeping the previous bitmap.
		if (pic != null) {
			gameIcon.setImageBitmap(pic);
		} else {
			gameIcon.setImageBitmap(null);
		}
	}
}
