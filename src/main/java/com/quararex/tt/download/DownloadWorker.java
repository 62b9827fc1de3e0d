/*
 * Downloads each task of a DownloadGroup over HTTP into a temp file, resuming from a cached length
 * when it is accepted, then moves a complete, checksum-matching file to its target path. For each
 * task, downloadTasks calls prepareFile, openConnection and transferData in that order.
 * prepareFile sets resuming, openConnection uses it for a Range header and leaves an open stream
 * in the inputStream field, and transferData reads that stream. Each task's fileType holds its
 * outcome, 200 or an error code, reported through onFinish after the loop. The static write lock
 * and TaskRegistry keep workers from claiming one temp path twice.
 */
package com.quararex.tt.download;

import android.util.Log;

import com.quararex.tt.util.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DownloadWorker extends AbstractDownloadTask {
    /**
     * Static, so one lock serves every worker; prepareFile holds its write lock while it checks
     * and claims a temp path in TaskRegistry.
     */
    public static ReadWriteLock rwLock = new ReentrantReadWriteLock();
    public static ReentrantReadWriteLock.WriteLock writeLock = (ReentrantReadWriteLock.WriteLock)rwLock.writeLock();
    /**
     * Set by prepareFile; when true, openConnection requests a Range from task.totalBytes and
     * transferData appends to the temp file instead of truncating it.
     */
    private boolean resuming = false; //是否续传
    private boolean ready = true;
    /**
     * When true, prepareFile gives a clashing task a numbered name instead of failing with 801 or
     * reusing the existing target path.
     */
    private boolean allowRename = false;
    /**
     * paused and cancelled are public so another thread can set them; handleStopped polls them
     * before each step and after every chunk read.
     */
    public boolean paused = false;
    public boolean cancelled = false;
    /**
     * Must be set before run, since downloadTasks and run dereference it without a null check.
     */
    private DownloadGroup listener = null;
    //下载，读取流
    private InputStream inputStream = null;
    //下载，写入流
    private OutputStream outputStream = null;
    /**
     * Opened by openConnection and disconnected in the finally block of downloadTasks after each
     * task.
     */
    private HttpURLConnection connection = null;
    private int retryCount = 3;
    private boolean retryEnabled = false;
    /**
     * Timeouts are in milliseconds: 600000 for reads and 60000 for connecting.
     */
    public int readTimeout = 10*60*1000; //10min
    public int connectTimeout = 1*60*1000; //1min
    private boolean running = false;
    
    public void setListener(DownloadGroup listener) {
        this.listener = listener;
    }

	public void setPaused(boolean paused){
		this.paused = paused;
	}
	
	@Override
	public String[] getUrls(){
        return currentUrls();
    }

    //if stop or cancel, break the while download
    private boolean handleStopped(TransferTask task) {
		// paused is checked before cancelled, so when both are set the paused path wins: 808, and
		// the temp file and its cached length are removed. Cancelled sets 807 and keeps the
		// partial file. Either way the task leaves TaskRegistry, and true tells the caller to
		// stop.
		if (paused) {
			TaskRegistry.removeTask(task);
			task.fileType = 808;
			discardTask(task);
		} else if (cancelled) {
			TaskRegistry.removeTask(task);
			task.fileType = 807;
			saveProgress(task);
		} else {
			return false;
		}
		
        return true;
    }

    private void discardTask(TransferTask task){
		// Drops the partial temp file together with its cached length.
		FileHelper.deleteFile(task);
        CacheUtil.removeCachedLength(task);
    }
	
    private void downloadTasks() {
        // A stop, or a false result from prepareFile or transferData, breaks out of the whole
        // loop, so later tasks of the group are not attempted; they keep whatever fileType they
        // had when the final loop reports them.
        for (TransferTask task : (List<TransferTask>) listener.getTasks()) {
            listener.onStarted(0, task.taskId);

            try {
                if (handleStopped(task)) { //the user can cancel after start
                    break;
                } else if (!prepareFile(task)) {
                    break;
                }
                setRetryEnabled(true);
				
                if (handleStopped(task)) {
                    break;
                } else {
                    setRetryEnabled(!retryEnabled);//变false 
                    // Returns 200 only after the response status and, for workType 1, the
                    // set-cookie status are accepted; the open stream is left in inputStream.
                    int state = openConnection(task);
					
					if (state == 200) { //versus HttpStatus.SC_OK
                        if (handleStopped(task)) {
                            break;
                        } else if (!transferData(task)) { //starting fetch data
                            break;
                        }
                    } else {
                        // openConnection has already set fileType when it returns non-200; only
                        // the registry entry is released here.
                        TaskRegistry.removeTask(task);
                    }
                }
            } catch (DownloadException ex) {
                // The exception's code becomes the status that onFinish reports below.
                task.fileType = ex.getErrorCode();

				//清理失败的情况
                if (0 != task.startOffset && 0 != task.totalBytes) {
                    CacheUtil.pruneCache(task);
                }
				
                TaskRegistry.removeTask(task);
            } finally {
                // Runs for every task, even after a break, because finally executes before the
                // loop exits; transferData reads this stream but never closes it.
                if (null != inputStream) {//默认是空的.
                    try {
                        inputStream.close();
                        inputStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (null != connection) {
                    connection.disconnect();
                    connection = null;
                }
            }
        }

        //get the download result
        for (TransferTask task : (List<TransferTask>) listener.getTasks()) {
            // Only status 200 counts as success; every other fileType, including an unchanged one,
            // is reported as a failure carrying that code.
            if (task.fileType == 200) {//versus HttpStatus.SC_OK
                listener.onFinish(0, task.taskId, true, null, task.fileType);
            } else {
                listener.onFinish(0, task.taskId, false, null, task.fileType);
            }
        }
    }
    private void saveProgress(TransferTask task) {
        // Prunes the cache only when both the expected size and the counted bytes are nonzero;
        // otherwise it does nothing.
        if (0 != task.startOffset && 0 != task.totalBytes) {
            CacheUtil.pruneCache(task);
        }
    }
	
	//删除temppath的文件，移除cache
    private void discardAndRecord(TransferTask task) {
        // Called when a finished transfer fails its size or checksum check, so the bad copy is not
        // kept.
        FileHelper.deleteFile(task);
        CacheUtil.removeCachedLength(task);
    }

    private String[] currentUrls() {
        String[] urls = null;

        // Returns null when no listener has been set.
        if (listener != null)
            urls = listener.getUrls();

        return urls;
    }
	
    private boolean prepareFile(TransferTask task) {
        boolean result = false;
        // Checking TaskRegistry and adding to it both happen under the static write lock, so the
        // check and the claim are one step for all workers. Every branch unlocks before returning.
        // The result is false with fileType 801 when the path is busy and renaming is off, or 804
        // when the temp file cannot be created.
        writeLock.lock();

        File file = new File(task.targetPath);
        File tmp = new File(task.tempPath);

        // Another registered task already uses this temp path.
        if (TaskRegistry.containsTask(task)) {//ifFileExist == true 如果存在正在处理的相同文件
            Log.d("DownLoadProcess", "ifFileExist == true相同文件正在处理" + Thread.currentThread());
            if (allowRename) {
                Log.d("DownLoadProcess", "ifFileExist == true相同文件正在处理, 允许重命名" + Thread.currentThread());
                // renameFile changes tempPath, so the previous path is kept for replaceTask to
                // remove that entry before registering the new one.
                String key = task.tempPath;
                FileHelper.renameFile(task, allowRename);

                if (FileHelper.createFile(task)) {
                    TaskRegistry.replaceTask(key, task);//静态task
                    resuming = false; //新的文件,所以不续传.重新开始下载
                    writeLock.unlock();
                    result = true;
                } else {
                    task.fileType = 804;
                    writeLock.unlock();
                }
            } else {
                Log.d("DownLoadProcess", "ifFileExist == true相同文件正在处理，不允许重命名" + Thread.currentThread());
                task.fileType = 801;
                writeLock.unlock();
            }
        } else { //没有正在处理的
            if (tmp.exists()) {//ifFileExist == false 相同文件没有被处理，重命名文件存在
                Log.d("DownLoadProcess", "ifFileExist == false相同文件没有被处理，重命名文件存在" + Thread.currentThread());
                // Resume only when a cached length exists (not -1) and the cache accepts it;
                // totalBytes then becomes the Range start sent by openConnection.
                long tmpLength = CacheUtil.getCachedLength(task);
                if (-1 == tmpLength) {
                    resuming = false;
                } else {
                    if (CacheUtil.isCacheValid(task, tmpLength)) {
                        resuming = true;
                        task.totalBytes = tmpLength;
                    } else {
                        resuming = false;
                    }
                }

                TaskRegistry.addTask(task);//静态添加task
                writeLock.unlock();
                result = true;
            } else if (file.exists()) { //ifFileExist == false 相同文件没有被处理，存储文件存在
                if (allowRename) {
                    Log.d("DownLoadProcess", "ifFileExist == false相同文件没有被处理，存储文件存在，允许重命名" + Thread.currentThread());
                    String key = task.tempPath;
                    FileHelper.renameFile(task, allowRename);

                    if (FileHelper.createFile(task)) {
                        TaskRegistry.replaceTask(key, task);
                        resuming = false; //置false,重命了，那么只渐进下载了。
                        writeLock.unlock();
                        result = true;
                    } else {
                        task.fileType = 804;
                        writeLock.unlock();
                    }
                } else {
                    Log.d("DownLoadProcess", "ifFileExist == false相同文件没有被处理，存储文件存在，不允许重命名，将覆盖" + Thread.currentThread());
                    TaskRegistry.addTask(task);
                    resuming = false;
                    writeLock.unlock();
                    result = true;
                }
            } else { //ifFileExist == false 相同文件没有被处理，存储文件不存在
                Log.d("DownLoadProcess", "ifFileExist == false相同文件没有被处理，存储文件不存在" + Thread.currentThread());
                // Neither file exists; createFile also creates the folders of basePath.
                if (FileHelper.createFile(task)) {
                    TaskRegistry.addTask(task);
                    resuming = false;
                    writeLock.unlock();
                    result = true;
                } else {//失败了
                    task.fileType = 804;
                    writeLock.unlock();
                }
            }
        }

        return result;
    }
	
    //read the stream
    private boolean transferData(TransferTask task) throws DownloadException {
        // Needs the inputStream opened by openConnection and task.startOffset holding the expected
        // total size. task.totalBytes counts bytes held so far, which is the cached length when
        // resuming.
        FileOutputStream outStream = null;
        boolean result = false;
        try {
            AdaptiveBuffer buffer = new AdaptiveBuffer();
            long cachedLength = task.totalBytes;
            boolean firstTime = true;

            if (resuming) {
                // Appending keeps the bytes already on disk; a fresh download truncates any old
                // temp file.
                outStream = new FileOutputStream(task.tempPath, true);
            } else {
                outStream = new FileOutputStream(task.tempPath);
            }

            // If the task is stopped before reading, result stays false and the caller breaks.
            if (handleStopped(task)) 
			{
			} 
			else 
			{
                int read = 0;
                int progress = 0;

                do{ 
                    // Each read lands after the bytes already in the buffer, so data accumulates
                    // until the buffer is nearly full and is then written out.
                    read = inputStream.read(buffer.data, buffer.usedBytes, 8192);//read 8k each time,首次是0，因为add是原来的数据加上了
          
                    if (read == -1) 
					{//-1:读取已经达到了最后一位
                        if(firstTime && read == -1)//未读取到任何长度，但却没有错误。
						{
                            TaskRegistry.removeTask(task);
                            task.fileType = 500;
                            break;
                        }
                        else 
						{
                            outStream.write(buffer.data, 0, buffer.usedBytes);//写入剩余的
                            outStream.flush();
                            outStream.close();

                            // The counted bytes must equal the size set by openConnection, or the
                            // result is 810. For example, a resume from 4000 bytes with a
                            // 6000-byte partial response must end at 10000.
                            task.totalBytes = cachedLength;
                            if (task.totalBytes != task.startOffset) //缓存的不等于真实的size
							{
                                TaskRegistry.removeTask(task);
                                task.fileType = 810;
                                discardAndRecord(task);
                            } 
							else if(task.checksum != null && !FileMd5.matchesMd5(task.checksum, task.tempPath))
							{
                                TaskRegistry.removeTask(task);
                                task.fileType = 806;
                                discardAndRecord(task);
                            } 
							else 
							{
								// On success the temp file moves to its target, the cached length
								// is cleared and the registry entry is freed.
								FileHelper.moveToTarget(task);
                                task.fileType = 200;
                                CacheUtil.removeCachedLength(task);
                                TaskRegistry.removeTask(task);
                                result = true;
                            }
                        }
                        break;
                    }
					
					//sum the total bytes.
                    cachedLength += read;
                    buffer.addUsedBytes(read);
                    task.totalBytes = cachedLength;

                    // A report is sent when the percentage is more than 5 points above the last
                    // reported one, or at completion. With startOffset 1000, 70 bytes give 7 - 0 >
                    // 5, so it reports and progress becomes 7; the next report then waits until
                    // 13%.
                    if ((task.totalBytes * 100 / task.startOffset) - progress > 5 || task.totalBytes == task.startOffset) {
                        progress = (int)(task.totalBytes * 100 / task.startOffset);
                        listener.onProgress(task.taskId, task.totalBytes, task.startOffset);
                    }

                    if (handleStopped(task)) {
                        break;
                    }

                    // Writes the buffered bytes to disk and records task.totalBytes with CacheUtil
                    // as a checkpoint for resuming.
                    if (buffer.isNearlyFull()) { //if near full
                        outStream.write(buffer.data, 0, buffer.usedBytes);
                        outStream.flush();
                        task.totalBytes = cachedLength;
                        CacheUtil.putCachedLength(task);
                        buffer.allocate(); //next, continue reading
                    }

                    firstTime = false;
                }while (true);
            }
        }catch (FileNotFoundException fe){
            // FileNotFoundException is caught before its parent IOException, so a temp file that
            // cannot be opened maps to 800 rather than 803.
            throw new DownloadException(800, "file not exist");
        }catch (IOException ie){
            throw new DownloadException(803, "stream read write error");
        }catch (Exception e){
            // Any other failure, including runtime exceptions, also maps to 803.
            throw new DownloadException(803, e.getMessage()); 
        }finally {
            if (null != outStream) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
    
    //open URL connection
    private int openConnection(TransferTask task) throws DownloadException {
        int result = 0;
		
        try {
            // The request goes to the task's label, not its taskId.
            String localUrl = task.label;
			
            URL url = new URL(localUrl);
            connection = (HttpURLConnection)url.openConnection();
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(true);
            connection.setConnectTimeout(connectTimeout);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestMethod("GET");
			
            // Request parameters travel as the Cookie header.
            if (null != task.requestParams){
                connection.setRequestProperty("Cookie", task.requestParams);
                AppLogger.debug("DownLoadProcess", "cookie = " + task.requestParams);
            }
			
            // Asks for the bytes from totalBytes onward, for example bytes=4000- after 4000 cached
            // bytes.
            if (resuming) { //续传
                connection.setRequestProperty("RANGE", DownloadUtils.rangeHeader(task.totalBytes));
            }
			
            //发送请求
            connection.connect();
            AppLogger.debug("DownLoadProcess","connect success");
            int retVal = connection.getResponseCode();
			
            // startOffset becomes the full expected size: the content length for 200, or for 206
            // the partial length plus the bytes already cached. A 206 without a resume, or any
            // other status, fails with 500.
            if (retVal == 200) {
                task.startOffset = connection.getContentLength(); //response content length
            } else if (retVal == 206) {
                if (resuming) {
                    task.startOffset = connection.getContentLength() + task.totalBytes;
                } else {
                    task.fileType = 500;
                    return 500;
                }
            } else {
                task.fileType = 500;
                return 500;
            }
			
            // For workType 1, the first pair of set-cookie must end in =1. For example, 'status=1;
            // path=/' is cut at ';' to 'status=1', the text after the last '=' is '1', and it
            // parses to 1. A missing cookie leaves status 0 and fails with 500; non-numeric text
            // throws and the last catch maps it to 500.
            if(1 == task.workType){
            	String cookie = connection.getHeaderField("set-cookie");
            	int status = 0;
            	if(null != cookie){
            		String[] temp = null;
                    String value = null;
                    
                    //分开
            		if(cookie.contains(";")){
            			temp = cookie.split(";");
            			if(null != temp && temp.length > 0 && null != temp[0])
            				cookie = temp[0];
            		}
					
            		value = DownloadUtils.afterLastChar(cookie,'=');
                    
            		if(null != value)
            			status = Integer.valueOf(value);
            	}
				
                //1 being the good status
            	if(status != 1){
                    task.fileType = 500;
                    return 500;
                }
            }
            
            inputStream = connection.getInputStream();
			
            result = 200;
        }catch (MalformedURLException e) {
            task.fileType = 802;
            throw new DownloadException(802, "url is error");
        }catch (ProtocolException e){
            task.fileType = 500;
            throw new DownloadException(500, "server is error");
        }catch (IOException e){
            AppLogger.debug("DownLoadProcess","connect error");
            task.fileType = 803;
            throw new DownloadException(803, "IO exception");
        }catch (Exception e){
            task.fileType = 500;
            throw new DownloadException(500, "server is error");
        }

        return result;
    }
	
    @Override
    public void start() {
        // Runs this worker on TransferManager's executor instead of the calling thread.
        TransferManager.executor.execute(this);
    }

    void setRetryEnabled(boolean flag) {
        retryEnabled = flag;
    }
	
    @Override
    public void run() {
        running = true;
        // After every task has been reported, the worker is removed from WorkerRegistry under the
        // first task's id; both branches below give that same key.
        downloadTasks();
		
        //结束步骤
        if(listener.getTaskCount() <= 1)
            WorkerRegistry.removeTask(listener.getFirstUrl());
        else
            WorkerRegistry.removeTask(listener.getUrls()[ 0 ]);
    }
}
