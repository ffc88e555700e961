/*
 * Downloads one URL into downloadPath plus fileName on an executor thread, resuming from whatever
 * the file already holds and reporting to a Handler with the game id attached. Each of up to three
 * attempts first makes a plain GET to learn and check the full length, then a second GET with a
 * Range header from the current file size, and readData appends that body while posting progress.
 * cancel only sets stopFlag, which run and readData check between steps and on every buffer,
 * ending through stop(). setHandler must be called before run, since every status goes through
 * sendMsg.
 */
package com.eldanor.embedded.download;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eldanor.net.core.StringUtils;
import com.eldanor.net.utils.FileUtils;
import com.eldanor.net.utils.UtilsMy;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommonDownloadTask implements Runnable {

	/**
	 * These are the what values of messages sent to handler, and the factory's handleMessage
	 * switches on them.
	 */
	public static final int STATUS_FINISH = 1;
	public static final int STATUS_START = 2;
	public static final int STATUS_STOP = 3;
	public static final int STATUS_ERROR = 4;
	public static final int STATUS_PROGRESS = 5;

	/**
	 * Probe connection of the current attempt, used to read the full length before the data
	 * request.
	 */
	private HttpURLConnection connection;
	/**
	 * Data connection carrying the Range request whose body is written to the file.
	 */
	private HttpURLConnection connection1;
	private String url;
	private String gameId;
	private String fileName;
	private String downloadPath;
	/**
	 * A value of 0 skips the strict length match in run, leaving only the Content-Type check.
	 */
	private long expectSize;
	private AtomicBoolean stopFlag = new AtomicBoolean(false);
	/** 实际大小 **/
	private long actualSize;
	/** 当前大小 **/
	private long curSize;
	private Handler handler;
	/**
	 * Attempts left; each failed or incomplete attempt takes one, and reaching 0 sends
	 * STATUS_ERROR.
	 */
	int tryCount = 3;
	private RandomAccessFile out = null;
	private InputStream in = null;
	String speed;
	String percent;
	private File file;

	public CommonDownloadTask(String url, String gameId, String fileName,
			String downloadPath, long expectSize) {
		this.url = url;
		this.gameId = gameId;
		this.fileName = fileName;
		this.downloadPath = downloadPath;
		this.expectSize = expectSize;
	}

	/**
	 * Each resource is released in its own try, so a failure on one still lets the rest close;
	 * only connection1 is reset to null.
	 */
	private void close() {
		
		try {
			if (connection != null) {
				connection.disconnect();
			}
		} catch (Exception e) {
		}
		try {
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (connection1 != null) {
			try {
				connection1.disconnect();
				connection1 = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies in to out in 4096-byte reads, adding to curSize, and posts progress once more than
	 * 500 ms have passed since the last post.
	 */
	private void readData() throws IOException {
		byte[] buffer = new byte[4096];
		int offset = 0;
		long timestamp = System.currentTimeMillis();
		long currTimestamp = 0;
		while ((offset = in.read(buffer, 0, buffer.length)) > 0) {
			// Checked after a read and before writing, so the bytes of that read are dropped and
			// the file keeps only what was already written.
			if (stopFlag.get()) {
				stop();
				return;
			}
			out.write(buffer, 0, offset);
			curSize += offset;
			currTimestamp = System.currentTimeMillis();

			long interval = (currTimestamp - timestamp);
			if (interval > 500) {
				// Speed uses only the last read: 4096 bytes over 512 ms gives 4096*1000*2/512 =
				// 16000 for the formatter, and the int product is at most 4096*2000, so it cannot
				// overflow.
				speed = UtilsMy.FormatFileSizeForSpeed((offset * 1000 * 2)
						/ interval);
				// actualSize is the full length from the unranged probe and curSize counts from
				// the file start, so 5000000 of 10000000 gives "50".
				percent = ((curSize * 100) / actualSize) + "";
				sendMsg(STATUS_PROGRESS);
				timestamp = currTimestamp;
			}
		}
	}

	private void sendMsg(int msgEnum) {
		Message msg = Message.obtain();
		msg.what = msgEnum;
		if (msgEnum == STATUS_PROGRESS) {
			// The field order gameId;speed;percent matches the split in the factory's
			// handleMessage.
			msg.obj = this.gameId + ";" + speed + ";" + percent;
		} else {
			msg.obj = this.gameId;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Every cancellation exit goes through here, so STATUS_STOP is sent after the resources are
	 * closed.
	 */
	private void stop() {
		close();
		sendMsg(STATUS_STOP);
	}

	public void cancel() {
		stopFlag.set(true);
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public long getExpectSize() {
		return expectSize;
	}

	public String getFileName() {
		return fileName;
	}

	public String getGameId() {
		return gameId;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void run() {
		// 19 is Android's lowest thread priority, keeping downloads behind interactive threads.
		android.os.Process.setThreadPriority(19);
		if (StringUtils.isEmpty(this.url)) {
			sendMsg(STATUS_ERROR);
			return;
		}
		FileUtils.makeDirs(downloadPath);

		// The path is plain concatenation, so downloadPath must end with a separator.
		this.file = new File(downloadPath + fileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				sendMsg(STATUS_ERROR);
				return;
			}
		}
		if (stopFlag.get()) {
			stop();
			return;
		}
		while (tryCount > 0) {
			// 已存在的大小
			long existSize = 0;
			// Re-read on each attempt so that a retry resumes after the bytes earlier attempts
			// wrote.
			if (file.exists()) {
				existSize = file.length();
			} else {
				existSize = 0;
			}
			try {
				URL url = new URL(this.url);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(3000);
				connection.setReadTimeout(3000);
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestMethod("GET");

				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					String contentType = connection.getHeaderField("Content-Type");
					if (StringUtils.isEmpty(contentType)) {
						contentType = "";
					}
					contentType = contentType.toLowerCase();
					// Retry unless the type is one of the three binary types or the length equals
					// expectSize.
					if ((!contentType.equals("application/octet-stream")
							&& !contentType.equals("application/vnd.android.package-archive") && !contentType
							.equals("application/zip"))
							&& expectSize != connection.getContentLength()) {
						connection.disconnect();
						tryCount--;
						continue;
					}
					// A nonzero expectSize must equal the server length exactly, whatever the
					// type.
					if (expectSize != 0
							&& expectSize != connection.getContentLength()) {
						connection.disconnect();
						tryCount--;
						continue;
					}

					actualSize = connection.getContentLength();

					// The file is already complete, e.g. 1000 bytes on disk and Content-Length
					// 1000, so finish is reported without a second request.
					if (existSize == actualSize) {
						sendMsg(STATUS_FINISH);
						close();
						return;
					}

					// 在后台线程中关闭第一个连接
					final HttpURLConnection first = connection;
					new Thread(){
						@Override
						public void run() {
							super.run();
							if (first != null) {
								first.disconnect();
							}
						}
					}.start();
					if (stopFlag.get()) {
						stop();
						return;
					}

					connection1 = (HttpURLConnection) url.openConnection();
					connection1.setConnectTimeout(3000);
					connection1.setReadTimeout(3000);
					connection1.setRequestProperty("Connection", "Keep-Alive");
					connection1.setRequestMethod("GET");
					// With 1000 bytes on disk the header is "bytes=1000-", asking only for the
					// rest; an empty file gets the whole body.
					if (existSize > 0) {
						connection1.setRequestProperty("Range", "bytes="
								+ existSize + "-");
					}

					int status = connection1.getResponseCode();

					boolean empty = false;
					if (status == 200 || status == 206) {
						String encoding = connection1
								.getHeaderField("Transfer-Encoding");
						if (!TextUtils.isEmpty(encoding)
								&& encoding.equalsIgnoreCase("chunked")) {

						}
						// A 200 to a ranged request means the server sent the whole file, so the
						// partial file is deleted and writing starts at 0.
						if (status == 200 && existSize > 0) {
							if (file.exists()) {
								UtilsMy.delete(file);
							}
							existSize = 0;
						}
						// empty marks an accepted 200 or 206 response; any other status closes
						// connection1 off-thread and spends an attempt.
						empty = true;
					}
					if (!empty) {
						final HttpURLConnection second = connection1;
						new Thread(){
							@Override
							public void run() {
								super.run();
								if (second != null) {
									second.disconnect();
								}
							}
						}.start();

						tryCount--;
						continue;
					}
					contentType = connection1.getHeaderField("Content-Type");
					if (StringUtils.isEmpty(contentType)) {
						contentType = "";
					}
					contentType = contentType.toLowerCase();
					if ((!contentType.equals("application/octet-stream")
							&& !contentType.equals("application/vnd.android.package-archive") && !contentType
							.equals("application/zip"))
							&& expectSize != actualSize) {
						connection1.disconnect();
						tryCount--;
						continue;
					}
					// Mode rw keeps existing bytes, and seeking to existSize puts the new body
					// after them; curSize starts there so percent covers the whole file.
					out = new RandomAccessFile(file, "rw");
					out.seek(existSize);
					curSize = existSize;
					// actualSize 不考虑已经下载的部分
					in = new BufferedInputStream(connection1.getInputStream());
					readData();
					// When readData caught the flag, its stop() has already closed resources and
					// sent STATUS_STOP.
					if (stopFlag.get()) {
						return;
					}
					// getContentLength returns -1 when the length is unknown, so the end of the
					// stream is taken as completion.
					if (actualSize < 0) {
						sendMsg(STATUS_FINISH);
						close();
						return;
					}
					// A known length is judged in finally by the file size; a short body spends an
					// attempt, and the next one resumes from the new size.
					close();
					tryCount--;
					continue;
				} else {
					connection.disconnect();
					tryCount--;
				}
			} catch (Exception ex) {
				// Timeouts (3000 ms for connect and read) and I/O errors land here and cost an
				// attempt.
				ex.printStackTrace();
				close();
				tryCount--;
			} finally {
				// 每次尝试结束后检查文件是否已完整下载
				if (actualSize > 0 && file.length() == actualSize) {
					// This check runs after every attempt, including those that continue, and a
					// file whose length equals the known size ends the task as finished.
					sendMsg(STATUS_FINISH);
					close();
					return;
				}
				// Starting from 3 the count goes 3, 2, 1, 0; at 0 the error is sent and the loop
				// ends.
				if (tryCount == 0) {
					sendMsg(STATUS_ERROR);
				}
			}
		}

	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public void setExpectSize(long expectSize) {
		this.expectSize = expectSize;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	/**
	 * The factory's addTask sets this to its handler before execution, and sendMsg posts every
	 * status through it.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
