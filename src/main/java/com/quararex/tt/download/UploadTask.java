/*
 * Uploads the files named by a batch's items over HTTP POST, one item at a time on an executor
 * thread, and then reports each outcome back to the batch. run walks the listener's item list and
 * skips cancelled items. It claims each remaining item in a shared registry under a static write
 * lock, streams the file either as a raw body or wrapped in a multipart body, then releases the
 * claim. Both upload paths make up to maxRetries attempts and leave the outcome as a numeric
 * errorCode on the item. Only after every item has been tried does a second pass call onFinish for
 * each one. setListener must be called before run, because the listener both supplies the items
 * and receives every callback.
 */
package com.quararex.tt.download;

import com.quararex.tt.util.AppLogger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UploadTask extends DownloadTask implements Serializable {
	
	/**
	 * Static, so one lock is shared by every instance; only its write side is used here, to make
	 * the registry check-and-put atomic across tasks.
	 */
	public static ReadWriteLock rwLock = new ReentrantReadWriteLock();  
	public static ReentrantReadWriteLock.WriteLock writeLock =  (ReentrantReadWriteLock.WriteLock)rwLock.writeLock();
	
	/**
	 * Total attempts including the first, so 3 allows two retries.
	 */
	private int maxRetries = 3;

	/**
	 * Milliseconds, so both timeouts are 60 seconds.
	 */
	private int readTimeout = 60 * 1000;

	private int connectTimeout = 60 * 1000;

	private DownloadBatch listener = null;

	private HttpURLConnection connection = null;

	private boolean running = false;
	
	/**
	 * Claims the item for this task. It returns false with code 801 if the registry already holds
	 * the item, or 800 if the file is absent. The contains check and the put run under one lock,
	 * so two tasks cannot both claim the same item. Every exit path must unlock by hand.
	 */
	private boolean prepareUpload(DownloadItem item){

		writeLock.lock();
		if (ItemRegistry.containsItem(item)) {
			writeLock.unlock();
			item.errorCode = 801;
			return false;
		}
		File file = new File(item.path);
		if (!file.exists()) {
			item.errorCode = 800;
			writeLock.unlock();
			return false;
		}
		// -1 marks an unknown size; a 25,000-byte file sets totalSize to 25000, which the upload
		// methods later compare with downloadedBytes.
		if (item.totalSize == -1) {
			item.totalSize = file.length();
		}
		ItemRegistry.putItem(item);
		writeLock.unlock();
		return true;
	
	}
	
	/**
	 * Sends the file as the raw POST body, with item.tempPath as the Cookie header when it is set.
	 * errorCode ends as 200 only if every byte was streamed, the status is 200 and the reply
	 * parses to 1.
	 */
	private void uploadBinary(DownloadItem item) {
	
		int responseCode;
		byte[] b = new byte[1024];
		int bytes = 0;
		Integer result = 0;
		final int buffersize = 10240;
		String resultString = null;
		InputStream inputnet = null;
		DataInputStream inputfile = null;
		OutputStream outputnet = null;
		File file = null;
		
		int retry = 0;
		// On a failed attempt, progress is reset and the loop retries; on the last attempt the
		// code is set by exception type: 802 for a bad URL, 800 for a missing file, 803 for other
		// I/O errors, and 500 otherwise. The subclasses must be caught before IOException.
		for (; retry < maxRetries; retry++) {
			try {
				connection = (HttpURLConnection) (new URL(item.targetPath))
						.openConnection();
				if (null != item.tempPath) {
					connection.setRequestProperty("Cookie", item.tempPath);
				}
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setConnectTimeout(connectTimeout);
				connection.setReadTimeout(readTimeout);
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.connect();

				outputnet = connection.getOutputStream();
				file = new File(item.path);
				inputfile = new DataInputStream(new BufferedInputStream(
						new FileInputStream(file)));
				final byte[] buffer = new byte[buffersize];
				
				// Streams in chunks of up to 10240 bytes; a 25,000-byte file goes as 10240, 10240
				// and 4520, with one onProgress call per chunk.
				while (true) {
					final int read = inputfile.read(buffer, 0, buffersize);
					if (read == -1)
						break;
					outputnet.write(buffer, 0, read);
					outputnet.flush();
					item.downloadedBytes = item.downloadedBytes + read;
					listener.onProgress(item.uuid, item.downloadedBytes, item.totalSize);
				}

				inputfile.close();
				inputfile = null;
				outputnet.flush();
				outputnet.close();
				outputnet = null;

				// If the streamed count differs from totalSize, for example because the file grew
				// after its size was taken, the item gets 500 and no response is read. This still
				// counts as a finished attempt and is not retried.
				if (item.downloadedBytes != item.totalSize) {
					item.errorCode = 500;
				} else {
					AppLogger.debug("UpLoadProcess",
							"getResponseCode start");
					responseCode = connection.getResponseCode();
					AppLogger.debug("UpLoadProcess",
							"getResponseCode finish");
					if (responseCode == 200) {

						inputnet = connection.getInputStream();
						bytes = 0;
						// The server's Set-Cookie header is kept in remark and is passed on later
						// through onFinish.
						item.remark = connection.getHeaderField("set-cookie");
						// Doubles the buffer whenever fewer than 200 free bytes remain, so each
						// 200-byte read fits; after 900 bytes, only 124 of the 1024 are free, so
						// the buffer grows to 2048.
						while (true) {
							if (b.length - bytes < 200)
								b = Arrays.copyOf(b, b.length * 2);
							final int read = inputnet
									.read(b, bytes, 200);
							if (read == -1)
								break;
							bytes += read;
						}
						
						resultString = new String(b, 0, bytes, "ASCII");
						
						// A body of "result=1" yields "1" and success. A non-numeric tail throws
						// NumberFormatException, which the generic catch turns into a retry or
						// 500. A null tail leaves result at 0, which gives 500.
						resultString = DownloadUtils.afterLastChar(resultString, '=');
						if (resultString != null) {
							result = Integer.valueOf(resultString.trim());
						}
						if (result.intValue() == 1) {
							item.errorCode = 200;
							AppLogger.debug("UpLoadProcess",
									"server result success");
						} else {
							item.errorCode = 500;
							AppLogger.error("UpLoadProcess",
									"server result error " + result.intValue());
						}
					} else {
						item.errorCode = 500;
						AppLogger.error("UpLoadProcess",
								"server responseCode error" + responseCode);
					}
				}
				// Cleared after any completed attempt, whether it succeeded or not.
				item.data = null;
				return; //successful
			} catch (MalformedURLException ex) {
				AppLogger.error("UpLoadProcess", "MalformedURLException" + ex.getMessage());
				if (retry >= maxRetries - 1) {
					item.errorCode = 802;
					return;
				} else {
					item.resetProgress();
					continue;
				}
			} catch (ProtocolException ex) {
				AppLogger.error("UpLoadProcess", "ProtocolException" + ex.getMessage());
				if (retry >= maxRetries - 1) {
					item.errorCode = 500;
					return;
				} else {
					item.resetProgress();
					continue;
				}
			} catch (FileNotFoundException ex) {
				AppLogger.error("UpLoadProcess", "FileNotFoundException" + ex.getMessage());
				if (retry >= maxRetries - 1) {
					item.errorCode = 800;
					return;
				} else {
					item.resetProgress();
					continue;
				}
			} catch (IOException ex) {
				AppLogger.error("UpLoadProcess", "IOException" + ex.getMessage());
				if (retry >= maxRetries - 1) {
					item.errorCode = 803;
					return;
				} else {
					item.resetProgress();
					continue;
				}
			} catch (Exception ex) {
				AppLogger.error("UpLoadProcess", "Exception" + ex.getMessage());
				if (retry >= maxRetries - 1) {
					item.errorCode = 500;
					return;
				} else {
					item.resetProgress();
					continue;
				}
			}finally {
				if (null != outputnet) {
					try {
						outputnet.close();
					} catch (IOException ex) {
						AppLogger.error("UpLoadProcess", "IOException" + ex.getMessage());
					}
					outputnet = null;
				}
				if (null != inputfile) {
					try {
						inputfile.close();
					} catch (IOException ex) {
						AppLogger.error("UpLoadProcess", "IOException" + ex.getMessage());	
					}
					inputfile = null;
				}
				if (connection != null) {
					connection.disconnect();
					connection = null;
				}
			}
		}
	}


	/**
	 * Uses the same retry and error-code scheme as the raw upload. The file is wrapped as a single
	 * form part named "userfile", whose filename is item.path and whose declared type is
	 * image/jpg. Any readable response body counts as success, and the body text is stored in
	 * remark.
	 */
	private void uploadMultipart( DownloadItem item) {
		byte[] b = new byte[1024];
		int bytes = 0;
		final int buffersize = 10240;
		String resultString = null;
		InputStream inputnet = null;
		DataInputStream inputfile = null;
		DataOutputStream outputnet = null;
		File file = null;
		int retry = 0;
		for (; retry < maxRetries; retry++) {
			try {
				connection = (HttpURLConnection) (new URL(item.targetPath))
				.openConnection();
				if (null != item.tempPath) {
					connection.setRequestProperty("Cookie", item.tempPath);
				}
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setConnectTimeout(connectTimeout);
				connection.setReadTimeout(readTimeout);
				connection.setRequestProperty("Connection", "Keep-Alive");
				// Each delimiter line in the body is this boundary with "--" put before it, and
				// the closing line also ends with "--".
				connection.setRequestProperty("Content-type",
						"multipart/form-data;   boundary=---------------------------7dd132ea0880");
				connection.connect();

				outputnet = new DataOutputStream(connection.getOutputStream());

				file = new File(item.path);
				inputfile = new DataInputStream(new BufferedInputStream(
						new FileInputStream(file)));
				final byte[] buffer = new byte[buffersize];
				final String CRLF = "\r\n";
				final String file_form_item = "Content-Disposition: form-data; name=\"userfile\"; filename=\""
					+ item.path + "\"" + CRLF;
				outputnet
				.writeBytes("-----------------------------7dd132ea0880"
						+ CRLF);
				outputnet.writeBytes(file_form_item);
				outputnet.writeBytes("Content-Type: image/jpg" + CRLF + CRLF);

				while (true) {
					final int read = inputfile.read(buffer, 0, buffersize);
					if (read == -1)
						break;
					outputnet.write(buffer, 0, read);
					item.downloadedBytes = item.downloadedBytes + read;
					listener.onProgress(item.uuid, item.downloadedBytes,
							item.totalSize);
				}

				outputnet.writeBytes(CRLF
						+ "-----------------------------7dd132ea0880--" + CRLF);
				inputfile.close();
				inputfile = null;
				outputnet.flush();
				outputnet.close();
				outputnet = null;

				// downloadedBytes counts only file bytes, not the multipart framing, so it can
				// still be compared with totalSize.
				if (item.downloadedBytes != item.totalSize) {
					item.errorCode = 500;
				} else {
					AppLogger.debug("UpLoadProcess",
					"getInputStream start");
					// HttpURLConnection throws an IOException here for error statuses, so a
					// rejected upload ends up retried or marked 803.
					inputnet = connection.getInputStream();
					AppLogger.debug("UpLoadProcess",
					"getInputStream finish");
					bytes = 0;
					while (true) {
						if (b.length - bytes < 200)
							b = Arrays.copyOf(b, b.length * 2);
						final int read = inputnet.read(b, bytes, 200);
						if (read == -1)
							break;
						AppLogger.debug("UpLoadProcess", "inputnet.read");
						bytes += read;
					}
					AppLogger.debug("UpLoadProcess", "inputnet.read finish");
					resultString = new String(b, 0, bytes, "ASCII");
					AppLogger.debug("UpLoadProcess", "resultString = " + resultString);
					item.remark = resultString;
					item.errorCode = 200;
					
				}
				item.data = null;
				return; //successful
			} catch (MalformedURLException ex) {
				AppLogger.error("UpLoadProcess", "MalformedURLException" + ex.getMessage());
				if (retry >= maxRetries - 1) {
					item.errorCode = 802;
					return;
				} else {
					item.resetProgress();
					continue;
				}
			} catch (ProtocolException ex) {
				AppLogger.error("UpLoadProcess", "ProtocolException" + ex.getMessage());
				if (retry >= maxRetries - 1) {
					item.errorCode = 500;
					return;
				} else {
					item.resetProgress();
					continue;
				}
			} catch (FileNotFoundException ex) {
				AppLogger.error("UpLoadProcess", "FileNotFoundException" + ex.getMessage());
				if (retry >= maxRetries - 1) {
					item.errorCode = 800;
					return;
				} else {
					item.resetProgress();
					continue;
				}
			} catch (IOException ex) {
				AppLogger.error("UpLoadProcess", "IOException" + ex.getMessage());
				if (retry >= maxRetries - 1) {
					item.errorCode = 803;
					return;
				} else {
					item.resetProgress();
					continue;
				}
			} catch (Exception ex) {
				AppLogger.error("UpLoadProcess", "Exception" + ex.getMessage());
				if (retry >= maxRetries - 1) {
					item.errorCode = 500;
					return;
				} else {
					item.resetProgress();
					continue;
				}
			}finally{
				if (null != outputnet) {
					try {
						outputnet.close();
					} catch (IOException ex) {
						AppLogger.error("UpLoadProcess", "IOException" + ex.getMessage());
					}
					outputnet = null;
				}
				if (null != inputfile) {
					try {
						inputfile.close();
					} catch (IOException ex) {
						AppLogger.error("UpLoadProcess", "IOException" + ex.getMessage());	
					}
					inputfile = null;
				}
				if (connection != null) {
					connection.disconnect();
					connection = null;
				}
			}
		}
	}

	
	/**
	 * The first pass uploads items with type 2 as multipart and all other types as raw bytes. The
	 * second pass reports every item, including cancelled and rejected ones, with whatever code
	 * each one holds.
	 */
	private void processQueue() {
			List<DownloadItem> list = listener.getItems();
			for (final DownloadItem item : list) {
				
					// 809: item was cancelled
					if (item.errorCode == 809) {
						continue;
					}
					// Fires even for items that prepareUpload then rejects.
					listener.onStarted( 1, item.uuid);

					if(prepareUpload(item)){
					if (item.type == 2) {
						uploadMultipart(item);
					}else{
						uploadBinary(item);
					}
					
					// Only items this task claimed are removed, so a claim held by another task
					// (the 801 case) is left in place.
					ItemRegistry.removeItem(item);
				}
				

			}

			//Above finished, then will execute below
			listener.getItems();
			// success is true exactly when errorCode is 200; remark carries either the cookie or
			// the response text.
			for (final DownloadItem item : list) {

				if (item.errorCode == 200) {
					listener.onFinish( 1, item.uuid, true, item.remark, item.errorCode);

				} else{
					listener.onFinish(1, item.uuid, false, item.remark, item.errorCode);
				}
			}

		}

	public void setListener(DownloadBatch listener) {
		this.listener = listener;
	}
    
	/**
	 * Delegates to fetchFilePaths, which returns the listener's uuids, or null when no listener
	 * has been set.
	 */
	@Override
	public String[] getUuids() {
		
		return fetchFilePaths();
	}

	
	@Override
	public void execute() {
		// Hands this task to the shared executor, so run and every upload happen on a pool thread,
		// not on the caller's thread.
		UploadManager.executor.execute(this);
	}
	
	public String[] fetchFilePaths(){
		
		return listener != null? listener.getUuids(): null;
	}

	@Override
	public void run() {
		running = true;
		processQueue();
		
	}
}
