/*
 * Manages the download of one file by splitting it into equal slices, running one DownloadThread
 * per slice and saving per-slice offsets through a DownloadDao so an interrupted download can
 * resume. The constructor calls connectServer(), which reads the file size, picks temp and final
 * names, loads saved offsets when the temp file still exists and computes block. download() must
 * be called next: it starts the threads and blocks its caller in a one-second polling loop.
 * Threads feed shared state through the synchronized append() (bytes read) and update() (bytes
 * written per slice). The loop uses that state to report speed, restart failed slices and finally
 * rename the temp file.
 */
package com.renvanex.sdk.download;

import android.content.Context;

import com.renvanex.sdk.dao.DownloadDao;
import com.renvanex.sdk.utils.LogManager;
import com.renvanex.sdk.utils.Utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

// 针对一个文件作管理，会产生一堆下载任务，本文件在于控制如何稳定，分组下载 一个文件，以及更新下载进度，并保存下载信息到数据库
public class FileDownloader {

    private static final String TAG = "FileDownloader";

    private static final int RESPONSE_CODE = 200;

    public static final String URLERRPR = "don't connection this url";
    public static final String RESPONSERROR = "server no response";

    /**
     * Total bytes counted so far: saved offsets when resuming, plus every read reported through
     * append() by the threads.
     */
    private int downloadSize = 0;

    /**
     * Content-Length from the first connection; connectServer rejects any value of 0 or less.
     */
    private int fileSize = 0;

    /**
     * One slot per slice; index i holds thread id i+1, and a null slot counts as already finished.
     */
    private DownloadThread[] threads;

    /**
     * Single file shared by all slices; it is renamed to saveTrueFile only after every slice
     * finished without cancellation.
     */
    private File saveTmpFile;

    private File saveTrueFile;

    /**
     * Maps each 1-based thread id to the bytes written in that slice; a concurrent map because
     * threads update it while download() reads it.
     */
    private Map data = new ConcurrentHashMap();

    /**
     * Slice size: fileSize divided by the number of threads, rounded up.
     */
    private int block;

    /**
     * Volatile because cancelDownload() may run on a thread other than the polling loop that reads
     * it.
     */
    private volatile boolean mIsCancelDownload = false;

    private URL mUrl;
    // 应用id
    private int appId;

    private File mNewFile;

    private String mTrueFileName;

    private String mTempFileName;

    private File mSourceFile;

    private File mFileSaveDir;

    private Context mContext;

    private int statues = 0;

    private String message = "";

    private Exception exception = null;

    /**
     * Restart counter shared by all slices of this download, not kept per slice.
     */
    private int mReconnect = 0;

    private int count = 0;

    private DownloadDao mDownloadDao;

    private ApkInfo mApkInfo;

    private long startTime, curTime;

    /**
     * Number of consecutive polling rounds whose computed speed was 0.
     */
    private int mZeroCount;

    private int usedTime = 0;

    /**
     * downloadSize at the previous polling round, used to compute speed.
     */
    private int lastDownloadSize = 0;

    private HttpURLConnection mHttpURLConnection;

    private String downloadUrl;

    /**
     * downloads--init
     * 
     * @param fileSaveDir
     *            file save folder
     * @param threadNum
     *            downThread count
     * @param apkInfo
     *            apkInfo
     * @param sqliteDao
     *            sqliteDao，update download percent
     */
    public FileDownloader(Context context, File fileSaveDir, int threadNum, ApkInfo apkInfo, DownloadDao sqliteDao) {
        mContext = context;
        mApkInfo = apkInfo;
        appId = apkInfo.getAppid();
        mDownloadDao = sqliteDao;
        mFileSaveDir = fileSaveDir;
        downloadUrl = apkInfo.getDown_url();
        // connectServer performs network I/O, so constructing this object blocks the calling
        // thread and throws RuntimeException on any failure.
        connectServer(threadNum);
    }

    private String getFileName() {
        // Takes the text after the last '/', e.g. ".../app.apk" gives "app.apk"; a URL ending in
        // '/' gives an empty name, which is replaced by a random UUID name.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);

        if (fileName == null || "".equals(fileName.trim())) { // 如果获取不到文件名称
            fileName = UUID.randomUUID() + ".tmp"; // 默认取一个文件名
        }
        return fileName;
    }

    private int getFileSize(String stringUrl) {
        return 0;
    }

    public static Map getHttpResponseHeader(HttpURLConnection http) {
        // Reads header fields by index until getHeaderField returns null; the LinkedHashMap keeps
        // response order, and a repeated key keeps only its last value.
        Map header = new LinkedHashMap();
        for (int i = 0;; i++) {
            String mine = http.getHeaderField(i);

            if (mine == null) {
                break;
            }
            header.put(http.getHeaderFieldKey(i), mine);
        }
        return header;
    }

    private String getTempFileName() {

        // Replaces the part after the last dot with ".tmp": "app.apk" gives "app.tmp", "a.b.apk"
        // gives "a.b.tmp", and a name without a dot just gets ".tmp" added.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
        if (fileName == null || "".equals(fileName.trim())) { // 如果获取不到文件名称
            fileName = UUID.randomUUID() + ".tmp"; // 默认取一个文件名
        } else {
            if (fileName.indexOf(".") != (-1)) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
            fileName = fileName + ".tmp";

        }

        return fileName;

    }

    /*
     * update downloadSize
     */
    protected synchronized void append(int size) {

        // Called by every DownloadThread after each read, hence synchronized; it counts bytes
        // read, including ones not yet written to disk.
        downloadSize += size;

    }

    /*
     * cancel this download
     */
    public void cancelDownload() {
        // Sets the flag that ends the polling loop and the flag of each running thread; threads
        // stop after their current read, and the temp file is then not renamed.
        if (threads != null) {
            mIsCancelDownload = true;
            for (int i = 0; i < threads.length; i++) {
                if (threads[i] != null) {
                    threads[i].setCancelDownload(true);
                }
            }
        }
    }

    /**
     * init download
     * 
     * @param threadNum
     *            download thread count
     */
    public void connectServer(int threadNum) {
        // Opens a plain connection only to read Content-Length; an unknown (-1) or zero size
        // aborts, and every failure is rethrown wrapped in RuntimeException.
        try {
            LogManager.d("url:" + downloadUrl);
            mUrl = new URL(downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
            connection.connect();
            fileSize = connection.getContentLength();
            connection.disconnect();

            // The size is written to the DAO before it is checked, so a rejected size is stored as
            // well.
            mDownloadDao.updateFileSize(downloadUrl, fileSize); // 获取长度

            LogManager.d("fileSize:" + fileSize);

            if (fileSize <= 0) {
                throw new RuntimeException("Unkown file size ");
            }

            mTrueFileName = getFileName();
            mTempFileName = getTempFileName();
            saveTmpFile = new File(mFileSaveDir, mTempFileName);
            saveTrueFile = new File(mFileSaveDir + "/" + mTrueFileName);

            // SqliteDao扫描数据库中是否存在记录
            Map logdata = mDownloadDao.getData(this.downloadUrl);

            // Saved offsets are used only when the temp file still exists; the thread count then
            // comes from the number of saved entries, not from threadNum.
            if (logdata.size() > 0 && saveTmpFile.exists()) {
                threads = new DownloadThread[logdata.size()];
                for (Iterator it = logdata.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    data.put((Integer) entry.getKey(), (Integer) entry.getValue());
                }

            } else {
                threads = new DownloadThread[threadNum];
            }

            // downloadSize starts from the saved offsets only when there is one entry per slice,
            // looked up as ids 1..n; otherwise download() resets every slice to 0.
            if (data.size() == threads.length) {
                for (int i = 0; i < threads.length; i++) {
                    downloadSize += (Integer) data.get(i + 1);
                }
            }

            // Example: fileSize 1001 with 4 threads gives 1001/4 = 250 remainder 1, so block is
            // 251 and slices start at 0, 251, 502 and 753.
            if (fileSize % threads.length == 0) {
                block = fileSize / threads.length;
            } else {
                block = fileSize / threads.length + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /*
     * @param listener notify progress
     */
    public int download(DownloadProgressListener listener) {
        try {
            // A saved map that does not match the thread count is discarded, and every slice
            // restarts from 0.
            if (data.size() != threads.length) {// old 下载线程个数不等于 情况重新下载
                data.clear();
                for (int i = 0; i < threads.length; i++) {
                    data.put(i + 1, 0);
                }
            }
            for (int i = 0; i < threads.length; i++) { // 开启线程进行下载

                int downloadLength = (Integer) data.get(i + 1);
                // A thread is started only for an incomplete slice while the total is still short
                // of fileSize; otherwise the slot is null and counts as done.
                if (downloadLength < block && downloadSize < fileSize) {// 未下载完成
                    threads[i] = new DownloadThread(mContext, this, mUrl, saveTmpFile, block, (Integer) data.get(i + 1), i + 1);// 初始化特定id的线程
                    threads[i].setPriority(Thread.MAX_PRIORITY);
                    DownloadExecutorServiceUtil.getInstance().execute(threads[i]);

                } else {
                    threads[i] = null;
                }

            }
            // Replaces the saved rows with the current map before polling, so the DAO holds one
            // row per slice from the start.
            mDownloadDao.delete(this.downloadUrl);
            mDownloadDao.save(this.downloadUrl, data); // 数据库初始化 指定分段的idd进度
            boolean notFinish = true;// downloaded not finished
            int speed = 0;

            startTime = System.currentTimeMillis();
            statues = 0;
            // Each pass sleeps one second, then scans all slots; the loop continues while any
            // non-null thread still reports finish false.
            while (notFinish) {// 循环判断所有线程是否完成下载
                Thread.sleep(1000);
                notFinish = false;// assume that all download finished
                for (int i = 0; i < threads.length; i++) {
                    if (threads[i] != null && !threads[i].isFinish()) {// 如果发现线程未完成下载
                        notFinish = true;// set if flag is false,if one threads is not finish,set flag to true.
                        // A negative thread status is copied into this object so the listener
                        // receives it together with the thread's message and exception.
                        if (threads[i].getStatues() < 0) {
                            statues = threads[i].getStatues();
                            message = threads[i].getMessage();
                            this.exception = threads[i].getException();
                            LogManager.e("下载出错:" + statues + "\t appid=" + this.appId);
                            // 状态为-2时不重试
                            if (statues == -2) {
                                // A -2 from a thread is reported as -1 and cancels the whole
                                // download; continue moves to the next slot, and the cancel check
                                // below ends the loop.
                                statues = -1;
                                this.cancelDownload();
                                continue;
                            }
                            LogManager.e("下载出错状态:" + statues + " 之前已经重复的次数" + this.mReconnect + "\t appid=" + this.appId);
                            if (!Utils.isNetWorkAvaiable(mContext)) { // 网络断开 无法重试
                                statues = -1;
                                this.cancelDownload();
                                LogManager.e("检测不到网络，请查看网络设置后再试 \t appid=" + this.appId);
                                this.message = "检测不到网络，请查看网络设置后再试  ";
                                break;
                            } else {// 可以进行重试 (网络断开恢复或则其他偶尔发生的情况重试)
                                // 如果重试次数没超过限定值，重试
                                if (this.mReconnect <= 20) {
                                    // Counter values 0 through 20 still allow a restart, so at
                                    // most 21 restarts happen in total across all slices.
                                    mReconnect++;
                                    Thread.sleep(200);
                                    LogManager.e("下载出错状态:" + statues + "有网络重试, 重试的次数:" + this.mReconnect + "\t appid=" + this.appId);

                                    // The new thread resumes from the offset stored in data, which
                                    // the failed thread's finally block updated.
                                    threads[i] = new DownloadThread(mContext, this, this.mUrl, saveTmpFile, block,
                                            (Integer) data.get(i + 1), i + 1);// 分段下载

                                    statues = 0;
                                    threads[i].setPriority(Thread.MAX_PRIORITY);
                                    DownloadExecutorServiceUtil.getInstance().execute(threads[i]);

                                    LogManager.e("下载出错状态:" + statues + " 最新已经重复的次数" + this.mReconnect + "\t appid=" + this.appId);

                                } else {
                                    // 重试次数超过限定值，停止下载

                                    LogManager.e("重试次数超过规定限制\t appid=" + this.appId);
                                    statues = -1;
                                    this.cancelDownload();
                                    break;

                                }

                            }

                        }
                    }

                }
                if (listener != null) {
                    // query download rate
                    curTime = System.currentTimeMillis();

                    // Speed is bytes per second over whole elapsed seconds: 3 000 000 before and 4
                    // 000 000 now across 1 s gives 1 000 000. The first round keeps speed 0, since
                    // lastDownloadSize is still 0.
                    if (this.lastDownloadSize > 0 && (curTime - startTime) / 1000 > 0) {
                        speed = (int) ((downloadSize - lastDownloadSize) / ((curTime - startTime) / 1000));
                    }
                    startTime = curTime;
                    lastDownloadSize = downloadSize;

                    // 连续20次以上速度为0则取消下载
                    if (speed == 0) {
                        mZeroCount++;
                    } else {
                        mZeroCount = 0;
                    }
                    // More than 20 consecutive zero-speed rounds (about 21 s) set -2 and cancel;
                    // this count only runs when a listener is given.
                    if (mZeroCount > 20) {
                        statues = -2;
                        this.cancelDownload();
                    }

                    listener.onDownloadSize(downloadSize, statues, speed, message, exception); // notify the download percent

                }

                // Any cancel, whether from a thread error, the retry limit, stalling or an outside
                // call, ends polling here.
                if (mIsCancelDownload) {
                    LogManager.e("被取消");
                    break;
                }
            }

            // 全部下载完成
            if (!mIsCancelDownload) {// 如果不是被中断
                // Reached only when every slot finished without cancellation: the temp file is
                // renamed, its rows are deleted and the listener gets status 1.
                LogManager.e("被取消1111111111111");
                // save file
                saveTmpFile.renameTo(saveTrueFile);

                mDownloadDao.delete(this.downloadUrl);
                if (listener != null) {
                    listener.onDownloadSize(downloadSize, 1, speed, message, exception); // notify the download percent
                }
            }
        } catch (Exception e) {
            // Exceptions, including an interrupted sleep, are reported to the listener as status
            // -1 with speed 0.
            LogManager.printStackTrace(e);
            if (listener != null) {
                listener.onDownloadSize(downloadSize, -1, 0, "", e);
            }
        }

        // Returns the byte count, which does not tell success from failure; the listener's status
        // does.
        return downloadSize;

    }

    public String getApkName() {
        return mApkInfo.getApp_name();
    }

    public int getAppid() {
        return appId;
    }

    public String getDownLoadUrl() {
        return downloadUrl;
    }

    /*
     * get the file size
     */
    public int getFileSize() {
        return fileSize;
    }

    public File getSaveFile() {
        return saveTrueFile;
    }

    public int getThreadSize() {
        return threads.length;
    }

    /**
     * delete the separately downloaded part files
     */
    public void mergeFiles() {

        // Deletes files named after the temp name followed by each 1-based slice number, e.g.
        // app.tmp1 to app.tmp3; the shared saveTmpFile itself is not touched.
        for (int i = 0; i < threads.length; i++) {
            File f = new File(mFileSaveDir, this.mTempFileName + (i + 1));
            f.delete();
        }

        System.out.println("合并文件  end......");

    }

    public void saveData() {

        // Called by each DownloadThread when it ends; it writes the whole map, not only the
        // calling thread's entry.
        mDownloadDao.update(this.downloadUrl, data);
        LogManager.e("下载暂停保存数据");
    }

    /*
     * update map.get((threadId)=downLength
     */
    protected synchronized void update(int threadId, int downLength) {
        // Shares the lock of this object with append(); for a given id the last write wins.
        data.put(threadId, downLength);
    }

}
