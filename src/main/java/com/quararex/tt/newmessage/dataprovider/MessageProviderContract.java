/*
 * Declares the fixed content URIs for one message provider authority and a temp file path. The
 * path is the external storage directory plus one of two hidden subfolder names, chosen by
 * TPPackageUtil.isTpPackage(). Every value is computed once, when the interface is first
 * initialized.
 */
package com.quararex.tt.newmessage.dataprovider;

import android.net.Uri;
import android.os.Environment;

import com.quararex.tt.tp.TPPackageUtil;

/**消息代理的URI定义
 */
public interface MessageProviderContract {
	/** the authority of messaging server */
	public static final Uri authorityUri = Uri.parse("content://com.quararex.tt.message.provider");

	/** Messages URI */
	public static final Uri messagesUri = Uri.parse("content://com.quararex.tt.message.provider/messages");

	/** Conversations URI */
	public static final Uri threadsUri = Uri.parse("content://com.quararex.tt.message.provider//threads");
	/**
	 * Interface fields are implicitly public static final, so these URIs are shared constants
	 * parsed only once.
	 */
	public static final Uri threadIdUri = Uri.parse("content://com.quararex.tt.message.provider//threadID");
	public static final Uri inboxUri = Uri.parse("content://com.quararex.tt.message.provider//msg-inbox");
	public static final Uri outboxUri = Uri.parse("content://com.quararex.tt.message.provider//msg-outbox");
	public static final Uri draftUri = Uri.parse("content://com.quararex.tt.message.provider//msg-draft");
	public static final Uri failedUri = Uri.parse("content://com.quararex.tt.message.provider//msg-failed");
	
	public static final Uri conversationUri = Uri.parse("content://com.quararex.tt.message.provider//msg-conversation");
	
	/** the temp file path */
	 public static final String tmpFilePath = TPPackageUtil.isTpPackage()?(Environment
	 .getExternalStorageDirectory() + "/tuopu/.tmpfile"):(Environment
	 .getExternalStorageDirectory() + "/tongtong/.tmpfile");
}
