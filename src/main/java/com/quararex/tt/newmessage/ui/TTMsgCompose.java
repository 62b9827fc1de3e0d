package com.quararex.tt.newmessage.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import com.quararex.tt.chat.module.ChatModuleUtil;
import com.quararex.tt.chat.ui.ChattingActivity;
import com.quararex.tt.newmessage.adapter.ChatMessage;
import com.quararex.tt.newmessage.dataprovider.MessageProvider;

import java.io.File;

/**
 * The compose screen of one TT conversation. It is the chatting screen: the extras its callers
 * send ("uid" as a string, "group_id", a conversation Uri, a forwarded "msgItem", "shareUri") are
 * put into the form ChattingActivity reads before it starts.
 */
public class TTMsgCompose extends ChattingActivity {

	/** True while a context menu of the message list is shown. */
	public static boolean contextMenuOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIntent(toChatIntent(getIntent()));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(toChatIntent(intent));
	}

	private Intent toChatIntent(Intent intent) {
		Intent chat = new Intent(intent);
		long uid = 0;
		int threadType = 0;
		Object uidExtra = intent.getExtras() != null ? intent.getExtras().get("uid") : null;
		if (uidExtra instanceof String && !TextUtils.isEmpty((String) uidExtra)) {
			uid = Long.parseLong((String) uidExtra);
		} else if (uidExtra instanceof Long) {
			uid = (Long) uidExtra;
		}
		long groupId = intent.getLongExtra("group_id", 0);
		if (groupId != 0) {
			uid = groupId;
			threadType = 1;
		}
		Uri conv = intent.getData();
		if (uid == 0 && conv != null) {
			Cursor c = getContentResolver().query(
					Uri.parse("content://" + MessageProvider.AUTHORITY + "/threads/" + ContentUris.parseId(conv)),
					new String[] { "uid", "reserved_two" }, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					uid = c.getLong(0);
					if ("group".equals(c.getString(1)))
						threadType = 1;
				}
				c.close();
			}
		}
		chat.setData(null);
		chat.putExtra("uid", uid);
		chat.putExtra("thread_type", threadType);

		Uri shareUri = intent.getParcelableExtra("shareUri");
		if (shareUri != null) {
			chat.putExtra("imageUri", shareUri);
		}
		if (intent.getBooleanExtra("feedBack", false)) {
			ChatMessage msgItem = (ChatMessage) intent.getSerializableExtra("msgItem");
			if (msgItem != null) {
				if (msgItem.getMsgType() == 5 && !TextUtils.isEmpty(msgItem.getPicPath())) {
					chat.putExtra("imageUri", Uri.fromFile(new File(ChatModuleUtil.buildImagePath(msgItem.getPicPath(), false))));
				} else if (msgItem.getMsgType() == 1 && TextUtils.isEmpty(chat.getStringExtra("strText"))) {
					chat.putExtra("strText", msgItem.getContent());
				}
			}
		}
		return chat;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		contextMenuOpen = true;
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		contextMenuOpen = false;
	}
}
