/*
 * Resolves an archive reference in message content. execute builds a key from the file1 and file2
 * numbers, then either completes at once for a known custom emoji key or downloads key plus ".zip"
 * with PicDownloader. onResult completes the message for any outcome. Missing numbers put the
 * message in state 19 and make execute return false.
 */
package com.quararex.tt.chat.module.revcontrol;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatViewListener;
import com.quararex.tt.chat.module.ChatDownloadListener;
import com.quararex.tt.chat.module.PicDownloader;
import com.quararex.tt.newmessage.friendlist.CustomEmojiInterface;
import com.quararex.tt.util.SystemUtils;

import java.math.BigInteger;

public class ZipFileControler extends BaseRevControler implements
        ChatDownloadListener {
    public ZipFileControler(ChatMessage s, ChatViewListener l) {
        super(s, l);
    }

    @Override
    public void onProgress(long max, long cur) {
    }

    @Override
    public void onResult(boolean b, int e) {
        completeRev();
    }

    @Override
    public boolean execute() {
        boolean res = false;
        String china = session.getContent();
        BigInteger file1 = SystemUtils.parseBigInteger(SystemUtils.getQueryParam(china,
                "file1="));
        BigInteger file2 = SystemUtils.parseBigInteger(SystemUtils.getQueryParam(china,
                "file2="));
        if (file1 != null && file2 != null) {
            // The key is built exactly as in FileDownloadControler: hex, padTo16, then joined. For
            // example, 255 gives "ff" before padding.
            String str = SystemUtils.padTo16(file1.toString(16));
            str += SystemUtils.padTo16(file2.toString(16));
            // If isCustomEmoji knows the key, the summary is the bare key and nothing is downloaded.
            // Otherwise ".zip" is appended and the file is fetched.
            if (CustomEmojiInterface.isCustomEmoji(str)) {
                session.setSummary(str);
                completeRev();
            } else {
                session.setSummary(str + ".zip");
                PicDownloader dl = new PicDownloader(session);
                dl.setListener(this);
                dl.download(false);
            }
            res = true;
        } else {
            session.setState(19);
            listener.onEnd();
        }
        return res;
    }
}
