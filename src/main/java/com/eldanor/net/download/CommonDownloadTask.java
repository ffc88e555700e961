/*
 * Downloads one URL into downloadPath plus fileName on a pool thread, resuming from the current
 * file length, and reports its status through the handler the factory sets. run first sends a
 * probe GET to check the response code, content type and length against expectSize. It then sends
 * a second GET with a Range header from the file length, and readData streams that body into the
 * file. Each failed check, exception or finished read pass uses one of three attempts, and the
 * finally block decides between finish and error. cancel sets an atomic flag that run and readData
 * check between steps; when they see it, they close the streams and post STATUS_STOP.
 */
package com.eldanor.net.download;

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
     * 下载任务状态:开始下载
     */
    public static final int STATUS_START = 2;
    /**
     * 下载任务状态:结束下载
     */
    public static final int STATUS_FINISH = 1;
    /**
     * 下载任务状态:下载
     */
    public static final int STATUS_PROGRESS = 5;
    /**
     * 下载任务状态:失败
     */
    public static final int STATUS_ERROR = 4;
    /**
     * 下载任务状态:停止下载
     */
    public static final int STATUS_STOP = 3;
    /**
     * Stays -1 until the probe response sets it; getContentLength returns -1 when the length is
     * unknown, so the value can stay negative.
     */
    private long actualSize = -1;//实际大小
    /**
     * Bytes in the file so far, starting at the resume offset; readData uses it to compute
     * percent.
     */
    private long curSize;//当前大小
    private String url;
    private String fileName;
    private String downloadPath;
    private File file;
    private Handler handler;
    /**
     * Atomic so that a cancel() call from another thread is seen by the pool thread.
     */
    private AtomicBoolean stopFlag = new AtomicBoolean(false);
    String speed;
    String percent;
    /**
     * Attempts left; when it reaches 0 in the finally block while the file is still short,
     * STATUS_ERROR is sent.
     */
    int tryCount = 3;
    private RandomAccessFile out = null;
    private InputStream in = null;
    /**
     * The probe request; connection1 below carries the ranged data request, and close()
     * disconnects both.
     */
    private HttpURLConnection connection;
    private HttpURLConnection connection1;
    private String gameId;
    /**
     * When 0, the length check that applies to every content type is skipped, but a content type
     * outside the three binary types still requires an exact match.
     */
    private long expectSize;

    public CommonDownloadTask(String url, String gameId, String fileName, String downloadPath, long expectSize) {
        this.url = url;
        this.gameId = gameId;
        this.fileName = fileName;
        this.downloadPath = downloadPath;
        this.expectSize = expectSize;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    private void readData() throws IOException {
        byte[] buffer = new byte[4096];
        int offset = 0;
        long t1 = System.currentTimeMillis();
        // The stop flag is checked after each read and before the write, so a cancelled task
        // writes no further bytes.
        while ((offset = in.read(buffer, 0, buffer.length)) > 0) {
            if (stopFlag.get()) {
                stop();
                return;
            }
            out.write(buffer, 0, offset);

            curSize += offset;
            long t2 = System.currentTimeMillis();

            long span = (t2 - t1);
            // Progress is sent about every 500 ms at most; t1 is reset after each send.
            if (span > 500) {
                // The speed uses only the last chunk: with offset 4096 and span 600 ms,
                // 4096*2*1000/600 = 13653 bytes/s is formatted; percent with curSize 50000 and
                // actualSize 200000 is "25".
                speed = UtilsMy.FormatFileSizeForSpeed(offset * 2 * 1000 / span);
                percent = "" + curSize * 100 / actualSize;
                sendMsg(STATUS_PROGRESS);
                t1 = t2;
            }
        }
    }

    /**
     * The factory removes the task from its map when this stop message arrives.
     */
    private void stop() {
        close();
        sendMsg(STATUS_STOP);
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
        if (StringUtils.isEmpty(url)) {
            sendMsg(STATUS_ERROR);
            return;
        }
        FileUtils.makeDirs(downloadPath);
        // The path is joined without a separator, so downloadPath must end with one.
        file = new File(downloadPath + fileName);
        // Creating an empty file makes a fresh download start with a length of 0.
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
            long curLen = 0;

            // The offset is read again on each attempt, so bytes written during a failed attempt
            // are kept and resumed from.
            if (file.exists()) {
                curLen = file.length();
            }
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestMethod("GET");
                // The probe has no Range header; any status other than 200 uses one attempt.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String contentType = connection.getHeaderField("Content-Type");
                    if (StringUtils.isEmpty(contentType)) {
                        contentType = "";
                    }
                    contentType = contentType.toLowerCase();
                    //有的时候获取的type是自定义的
                    if (!contentType.equals("application/octet-stream") && !contentType.equals("application/vnd.android.package-archive") && !contentType.equals("application/zip")) {
                        if (expectSize != connection.getContentLength()) {
                            connection.disconnect();
                            tryCount--;
                            continue;
                        }
                    }
                } else {
                    connection.disconnect();
                    tryCount--;
                    continue;
                }

                // With a nonzero expectSize, the length must match for any content type.
                if (expectSize != 0 && expectSize != connection.getContentLength()) {
                    connection.disconnect();
                    tryCount--;
                    continue;
                }
                actualSize = connection.getContentLength();
                // File already complete: the return still runs finally, which sees file.length()
                // == actualSize and sends STATUS_FINISH.
                if (curLen == actualSize) {
                    return;
                }

                // Disconnects the probe on a separate short-lived thread; run does not wait for
                // it.
                final HttpURLConnection probe = connection;
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        if (probe != null) {
                            probe.disconnect();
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
                if (curLen > 0) {
                    // Example: a 1000-byte file sends "bytes=1000-", so a server answering 206
                    // sends only the rest.
                    connection1.setRequestProperty("Range", "bytes=" + curLen + "-");
                }
                int responseCode = connection1.getResponseCode();
                boolean isOk = false;
                if ((responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL)) {
                    String transferEncoding = connection1.getHeaderField("Transfer-Encoding");
                    if (!TextUtils.isEmpty(transferEncoding)) {
                        transferEncoding.equalsIgnoreCase("chunked");
                    }
                    // A 200 answer to a ranged request carries the whole body, so the partial file
                    // is deleted and writing restarts at 0; appending the full body at curLen
                    // would leave the file corrupt.
                    if (responseCode == HttpURLConnection.HTTP_OK && curLen > 0 && file.exists()) {
                        UtilsMy.delete(file);
                        curLen = 0;
                    }
                    isOk = true;
                }
                if (isOk) {

                    String contentType = connection1.getHeaderField("Content-Type");
                    if (StringUtils.isEmpty(contentType)) {
                        contentType = "";
                    }
                    contentType = contentType.toLowerCase();
                    //有的时候获取的type是自定义的
                    if (!contentType.equals("application/octet-stream") && !contentType.equals("application/vnd.android.package-archive") && !contentType.equals("application/zip")) {
                        // Compares against actualSize from the probe, not this response's length.
                        if (expectSize != actualSize) {
                            connection1.disconnect();
                            tryCount--;
                            continue;
                        }
                    }
                    // Mode "rw" opens the file without truncating it, and seek places new bytes
                    // right after the kept ones.
                    out = new RandomAccessFile(file, "rw");
                    out.seek(curLen);
                    curSize = curLen;
                    in = new BufferedInputStream(connection1.getInputStream());
                    readData();
                    // readData has already closed the streams and posted STATUS_STOP.
                    if (stopFlag.get()) {
                        return;
                    }
                    // With no known length, reaching the end of the stream counts as finished.
                    if (actualSize < 0) {
                        sendMsg(STATUS_FINISH);
                        close();
                        return;
                    }
                    // After a full read the loop continues; finally sends FINISH when the file
                    // length equals actualSize (200000 == 200000), and otherwise the next attempt
                    // resumes from the new length.
                    close();
                    tryCount--;
                    continue;
                } else {
                    final HttpURLConnection second = connection1;
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if (second != null) {
                                second.disconnect();
                            }
                        }
                    }.start();
                }
                // Reached only when the second response is neither 200 nor 206.
                tryCount--;

            } catch (Exception e) {
                e.printStackTrace();
                // Timeouts (3 s on connect and read) and I/O errors each use one attempt and close
                // the streams.
                tryCount--;
                close();
            } finally {
                // Runs after every pass, including continue and return, so completion and final
                // failure are decided only here.
                if (file.length() == actualSize) {
                    sendMsg(STATUS_FINISH);
                    close();
                    return;
                } else if (tryCount == 0) {
                    sendMsg(STATUS_ERROR);
                }
            }
        }

    }

    /**
     * Each resource is closed in its own try, so one failure does not skip the others; only
     * connection1 is reset to null.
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

    public long getExpectSize() {
        return expectSize;
    }

    public void setExpectSize(long expectSize) {
        this.expectSize = expectSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Only sets the flag; run notices it before the probe, before the second request, or after the
     * next chunk is read.
     */
    public void cancel() {
        stopFlag.set(true);
    }

    /**
     * The handler must already be set, which addTask does; the factory splits the progress text on
     * ";" into game id, speed and percent.
     */
    private void sendMsg(int stat) {
        Message msg = Message.obtain();
        msg.what = stat;
        if (stat == STATUS_PROGRESS) {
            msg.obj = gameId + ";" + speed + ";" + percent;
        } else {
            msg.obj = gameId;
        }
        handler.sendMessage(msg);
    }

}
