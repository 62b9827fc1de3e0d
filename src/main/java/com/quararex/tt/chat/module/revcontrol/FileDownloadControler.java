/*
 * Resolves a file reference in the message content to a local name, then completes it, fails it or
 * downloads it. execute reads the file1, file2 and filetype query parameters, builds the summary
 * name, and checks whether the image path already exists. When a download starts, PicDownloader
 * reports back through onResult, which ends in completeRev or failRev.
 */
package com.quararex.tt.chat.module.revcontrol;

import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatModuleUtil;
import com.quararex.tt.chat.module.ChatViewListener;
import com.quararex.tt.chat.module.ChatDownloadListener;
import com.quararex.tt.chat.module.PicDownloader;
import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.account.MuLoginStatusModule;
import com.quararex.tt.util.SystemUtils;

import java.math.BigInteger;

public class FileDownloadControler extends BaseRevControler implements
        ChatDownloadListener {
    public FileDownloadControler(ChatMessage s, ChatViewListener l) {
        super(s, l);
    }

    @Override
    public void onProgress(long max, long cur) {
    }

    /**
     * b alone selects the outcome; e is not read.
     */
    @Override
    public void onResult(boolean b, int e) {
        if (b) {
            completeRev();
        } else {
            failRev();
        }
    }

    @Override
    public boolean execute() {
        boolean res = false;

        String china = session.getContent();
        BigInteger file1 = SystemUtils.parseBigInteger(SystemUtils.getQueryParam(china,
                "file1="));
        BigInteger file2 = SystemUtils.parseBigInteger(SystemUtils.getQueryParam(china,
                "file2="));

        // Both numbers must parse. Otherwise the message goes to state 19, onEnd is called, and
        // execute returns false.
        if (file1 != null && file2 != null) {
            // Each number is written in hex before padTo16, so 255 becomes "ff". The two padded
            // parts are joined, and an extension from imageExtension is added.
            String str = SystemUtils.padTo16(file1.toString(16));
            str += SystemUtils.padTo16(file2.toString(16));
            str += "."
                    + ChatModuleUtil.imageExtension(SystemUtils.getQueryParam(china,
                            "filetype="));
            session.setSummary(str);

            // An existing file completes at once. When canDownloadNow returns true, the message is
            // failed with no download; only otherwise does PicDownloader start.
            if (SystemUtils.fileExists(ChatInfoInvoke.getImagePath(str,
                    false))) {
                completeRev();
            } else if (canDownloadNow()) {
                failRev();
            } else {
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

    /**
     * This is true when the login module is ready and the network is not Wi-Fi, and that makes
     * execute fail instead of download. RetryControler overrides it to return false.
     */
    public boolean canDownloadNow() {
        return MuLoginStatusModule.getInstance().isReady()
                && !NetWorkUtil.isWifi();
    }
}
