/*
 * Static file helpers built on OkHttp: downLoadFile fetches a URL and writes the body through
 * writeFile, uploadFile sends a local file as a PUT body, and renameFile moves a file into a
 * directory. Results come back through ResultEventCallback, with DOWNLOAD_ERR for download
 * failures and NET_ERROR for upload failures. Network outcomes arrive on OkHttp's dispatcher
 * threads, while a missing upload file is reported at once on the caller's thread.
 */
package com.eldanor.im.util;

import android.text.TextUtils;

import com.eldanor.im.IMClient;
import com.eldanor.im.listener.ResultEventCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUtils {

    private static final Logger logger = Logger.getLogger(IMClient.class.getName());

    /**
     * Builds a new OkHttpClient per call. A non-2xx response closes the body unread and fails; a
     * write error deletes the partial file before failing, so onSuccess comes only after the whole
     * body was written.
     */
    public static void downLoadFile(String url, final File file, ResultEventCallback<File> resultEventCallback) {
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                logger.info(e.toString());
                resultEventCallback.onFailed(ErrorCode.DOWNLOAD_ERR);
            }

            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    resultEventCallback.onFailed(ErrorCode.DOWNLOAD_ERR);
                    return;
                }
                try {
                    // writeFile wraps its IO errors in RuntimeException, which is why only that
                    // type is caught here.
                    writeFile(file, response);
                } catch (RuntimeException e) {
                    logger.info(e.toString());
                    file.delete();
                    resultEventCallback.onFailed(ErrorCode.DOWNLOAD_ERR);
                    return;
                }
                resultEventCallback.onSuccess(file);
            }
        });
    }


    //将response流写入文件
    private static void writeFile(File file, Response response) {
        // Copies in 10 KiB chunks until read returns -1; both streams are closed in finally, and a
        // failure while closing is only printed so it cannot replace the original error.
        InputStream is = null;
        byte[] buf = new byte[1024 * 10];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static String renameFile(String oldFilePath, String newFilePath, String newFileName) {
        // Returns null when either path is empty. Otherwise it returns the target path even when
        // the source is missing or renameTo returns false, so the result alone does not show
        // whether the move happened.
        if (TextUtils.isEmpty(oldFilePath)) return null;
        if (TextUtils.isEmpty(newFilePath)) return null;
        File f_in = new File(oldFilePath);
        File file_out = new File(newFilePath, newFileName);
        if (f_in.exists() && f_in.isFile()) {
            f_in.renameTo(file_out);
        }
        return file_out.getAbsolutePath();
    }

    public static void uploadFile(String filePath, String url, ResultEventCallback<Void> resultCallback) {

        final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

        OkHttpClient client = new OkHttpClient();

        File file = new File(filePath);
        if (file.exists()) {
            // The file is sent as the request body with a text/x-markdown content type whatever it
            // holds; any 2xx response counts as success, and its body is closed before the
            // callback.
            RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, file);

            Request request = new Request.Builder().url(url).put(body).build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    logger.info("upload failure");
                    resultCallback.onFailed(ErrorCode.NET_ERROR);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    boolean ok = response.isSuccessful();
                    response.body().close();
                    if (!ok) {
                        logger.info("upload failure");
                        resultCallback.onFailed(ErrorCode.NET_ERROR);
                        return;
                    }
                    logger.info("upload success");
                    resultCallback.onSuccess(null);
                }
            });
        } else {
            resultCallback.onFailed(ErrorCode.NET_ERROR);
        }

    }
}
