/*
 * Downloads one fixed-size slice of a remote file into a shared local file, using an HTTP Range
 * request that starts where earlier attempts at that slice stopped. The owning FileDownloader
 * creates one thread per slice and passes in the block size, the bytes already saved for that
 * slice and a 1-based thread id. run() collects the response in a 1 MiB buffer and writes each
 * full buffer at the slice's offset through a RandomAccessFile. It reports every read through
 * append() and every saved total through update(). At the end it records statues, finish, message
 * and exception, which the downloader polls once a second, and setCancelDownload() may be called
 * from another thread to stop the read loop.
 */
package com.renvanex.sdk.download;

import android.content.Context;
import android.util.Log;

import com.renvanex.sdk.utils.LogManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 每个线程下载某一段文件
 */
public class DownloadThread extends Thread {

    private static final String TAG = "DownloadThread";

    private URL downUrl;

    private File saveFile;

    private byte[] buffer;

    private FileDownloader downloader;

    /**
     * 1-based slice index: slice n covers bytes block*(n-1) through block*n-1 of the file, so id 1
     * starts at offset 0.
     */
    private int threadId = -1;

    /**
     * Set to true only when the slice completed without cancellation; the downloader keeps polling
     * while any started thread has this false.
     */
    private boolean finish = false;

    /**
     * Bytes of this slice already on disk, including those from earlier runs; it grows only when a
     * buffer is actually written, never on a bare read.
     */
    private int downLength;

    /**
     * Size in bytes of every slice, and the target downLength must reach for the slice to count as
     * done.
     */
    private int block;

    /**
     * Volatile because setCancelDownload() runs on another thread, while the read loops check this
     * flag after every read returns.
     */
    private volatile boolean mIsCancelDownload = false;

    /**
     * Used for both the connect and the read timeout: 1000 * 60 * 1 = 60 000 ms.
     */
    private static final int READTIMEOUT = 1000 * 60 * 1;

    /**
     * Bytes held in buffer but not yet written; kept as a field so the finally block can still
     * flush them after an exception.
     */
    private int readLength = 0;

    /**
     * downLength as it was at construction, so downLength - lastDownLength is the number of bytes
     * written during this run.
     */
    private int lastDownLength = 0;

    /**
     * 0 while running, 1 when done, -1 for an exception the downloader may retry, -2 for an error
     * after which the downloader cancels everything.
     */
    private int statues;

    private String message;

    private Exception mException;

    private Context mContext;

    /**
     * 文件缓存
     */
    private static final int BYTE_LENGTH = 1024 * 1024;

    /**
     * downLength is the part of this slice already saved, so the request resumes from that point
     * instead of the slice start; each thread allocates its own 1 MiB buffer.
     */
    public DownloadThread(Context context, FileDownloader downloader, URL downUrl, File saveFile, int block, int downLength,
            int threadId) {
        this.mContext = context;
        this.downUrl = downUrl;
        this.saveFile = saveFile;
        this.block = block;
        this.downloader = downloader;
        this.threadId = threadId;
        this.downLength = downLength;
        this.lastDownLength = downLength;
        buffer = new byte[BYTE_LENGTH];
    }

    private static void print(String msg) {

        Log.i(TAG, msg);
    }

    public long getDownLength() {

        return downLength;
    }

    public Exception getException() {
        return mException;
    }

    public String getMessage() {
        return message;
    }

    public int getStatues() {
        return statues;
    }

    public boolean isFinish() {

        return finish;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        int gzip = 0;
        MultiMemberGZIPInputStream gis = null;
        RandomAccessFile randOut = null;
        BufferedInputStream bis = null;
        // A slice whose saved length already reached block sends no request at all and goes to the
        // else branch.
        if (downLength < block) { // 未下载完成
            try {
                HttpURLConnection http = (HttpURLConnection) downUrl.openConnection();
                http.setReadTimeout(READTIMEOUT);
                http.setConnectTimeout(READTIMEOUT);
                http.setRequestMethod("GET");
                http.setUseCaches(false);
                http.setRequestProperty("Connection", "close");
                // Example: block 1000, threadId 2, downLength 300 gives startPos 1000*1+300 = 1300
                // and endPos 1000*2-1 = 1999, so the header asks for bytes=1300-1999.
                int startPos = block * (threadId - 1) + downLength;// 开始位置
                // Identity asks the server not to compress the range; a response still marked gzip
                // is wrapped in MultiMemberGZIPInputStream below instead.
                http.setRequestProperty("Accept-Encoding", "identity");
                int endPos = block * (threadId) - 1;
                LogManager.e("=========Thread appname:" + downloader.getApkName() + "startPos:" + startPos + ",endPos:" + endPos);
                http.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
                // Each thread opens its own handle on the shared file and seeks to its own start,
                // so slices written in parallel land in separate regions; "rwd" makes each write
                // go to storage before returning.
                randOut = new RandomAccessFile(saveFile, "rwd"); // 本地访问文件
                randOut.seek(startPos);
                String ce = http.getContentEncoding();
                if ("gzip".equals(ce)) {
                    gzip = 1;
                    gis = new MultiMemberGZIPInputStream(http.getInputStream());
                } else {
                    bis = new BufferedInputStream(http.getInputStream());
                }
                // For a Range response this is the length of the remaining part of the slice, 700
                // in the example above; 0 or -1 (unknown) is treated as a final -2 error without
                // reading anything.
                int contentLength = http.getContentLength();
                if (contentLength <= 0) {
                    statues = -2;
                    finish = false;
                    downloader.update(this.threadId, 0);
                    LogManager.e("=========Thread出错  获取长度不对");
                    message = "下载出错";
                    mException = new RuntimeException("download error");
                } else {

                    readLength = 0;
                    statues = 0;
                    if (gzip != 0) {
                        while (true) { // 没有下完
                            // Each read fills the buffer from readLength onward, so several short
                            // reads pile up into one 1 MiB write; append() counts bytes as soon as
                            // they are read, update() only once they are written.
                            int offset = gis.read(buffer, readLength, BYTE_LENGTH - readLength);

                            // On end of stream or cancellation the partial buffer is flushed
                            // first, and readLength is reset so the finally block does not write
                            // the same bytes twice.
                            if (offset == -1 || mIsCancelDownload) { // 读取结束或已取消
                                if (readLength > 0) {
                                    randOut.write(buffer, 0, readLength);
                                    downLength += readLength;
                                    downloader.update(this.threadId, downLength);
                                    readLength = 0;
                                }
                                break;
                            }
                            readLength += offset;
                            downloader.append(offset);

                            // Example: reads of 400 KiB, 400 KiB and 224 KiB bring readLength to 1
                            // MiB, which triggers one write and resets the buffer position to 0.
                            if (readLength >= BYTE_LENGTH) {
                                randOut.write(buffer, 0, readLength);
                                downLength += readLength;
                                downloader.update(this.threadId, downLength);
                                readLength = 0;
                            }
                        }
                    } else {
                        // Same loop as the gzip branch, reading from the plain buffered stream.
                        while (true) { // 没有下完
                            int offset = bis.read(buffer, readLength, BYTE_LENGTH - readLength);

                            if (offset == -1 || mIsCancelDownload) { // 读取结束或已取消
                                if (readLength > 0) {
                                    randOut.write(buffer, 0, readLength);
                                    downLength += readLength;
                                    downloader.update(this.threadId, downLength);
                                    readLength = 0;
                                }
                                break;
                            }
                            readLength += offset;
                            downloader.append(offset);

                            if (readLength >= BYTE_LENGTH) {
                                LogManager.e("更新==========================:" + downloader.getAppid());
                                randOut.write(buffer, 0, readLength);
                                downLength += readLength;
                                downloader.update(this.threadId, downLength);
                                readLength = 0;
                            }
                        }

                    }

                    LogManager.e("=========downLength?" + downLength + "\t block:" + block + "\ttotalLength:" + contentLength);
                    if (!mIsCancelDownload) {
                        // Bytes written in this run are checked against the range length; with
                        // contentLength 700 and only 650 written, statues becomes -2, and the 0
                        // sent to update() here is replaced by downLength in the finally block.
                        if (downLength - lastDownLength < contentLength) {
                            statues = -2;// 下载过程中出错
                            finish = false;
                            downloader.update(this.threadId, 0);
                            LogManager.e("=========Thread出错");
                            message = "下载出错";
                            mException = new RuntimeException("download error");
                        } else {
                            statues = 1;
                            finish = true;
                            LogManager.e("=========Thread完成");
                        }
                    } else {
                        // A cancelled thread also ends with statues -2 and finish false, even if
                        // its bytes so far were saved.
                        statues = -2;
                        finish = false;
                        downloader.update(this.threadId, 0);
                        LogManager.e("=========Thread出错");
                        message = "下载出错";
                        mException = new RuntimeException("download error");
                    }
                    // 下载完成
                    buffer = null;
                    print("Thread " + this.threadId + " download finish");
                }
            } catch (Exception e) {
                // Any exception defaults to statues -1, which the downloader may retry; the
                // exception text is then matched to choose the message.
                finish = false;
                String ex = e.toString();
                statues = -1;
                LogManager.e("下载过程异常:" + ex);
                if (ex.contains("Connection timed out") || ex.contains("SocketTimeoutException")
                        || ex.contains("unexpected end of stream")) {
                    LogManager.e("超时异常");
                } else if (ex.contains("FileNotFoundException")) {
                    statues = -2;
                    finish = false;
                    downloader.update(this.threadId, 0);
                    message = "安装包文件被删，请点击重试重新下\ufffd?";
                    mException = new RuntimeException("file is delete");
                } else {
                    LogManager.e("其他异常:" + ex);
                }
                // Every case other than -2, timeouts included, gets the connection message and
                // keeps the original exception for the listener.
                if (statues != -2) {
                    message = "与服务器连接超时，请稍后再试";
                    mException = e;
                }
            } finally {
                // Flushes bytes still buffered when an exception cut the loop short; a failing
                // write here is only printed.
                if (readLength > 0) {
                    try {
                        randOut.write(buffer, 0, readLength);
                        downLength += readLength;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The final downLength is pushed into the downloader's map and saveData() persists
                // the whole map, so a later run resumes this slice from here.
                downloader.update(this.threadId, downLength);
                downloader.saveData();
                if (null != randOut) {
                    try {
                        randOut.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (null != bis) {
                    try {
                        bis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (null != gis) {
                    try {
                        gis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Only an exact match sets statues 1; finish is left as it was.
            if (downLength == block) {
                statues = 1;
                LogManager.e("下载===========");
            }
        }
    }

    /**
     * Takes effect at the next flag check after a read returns, so a blocked read can delay it by
     * up to the read timeout.
     */
    public void setCancelDownload(boolean isCancel) {
        mIsCancelDownload = isCancel;
    }

    public void setStatues(int statues) {
        this.statues = statues;
    }
}
