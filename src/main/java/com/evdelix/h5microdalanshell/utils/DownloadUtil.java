/*
 * Fetches a URL into a file and reports start, percent progress, success or failure through the
 * callback interface. The connection opens first, and a non-200 status fails before the file is
 * opened. Otherwise bytes are copied in 4 KB chunks with progress reported along the way, and the
 * finally block disconnects on every path.
 */
package com.evdelix.h5microdalanshell.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

    public interface OnDownloadCallback {
        void onStart();

        void onProgress(int progress);

        void onSuccess(File file);

        void onFail(File file, String msg);
    }

    /**
     * Downloads on a new thread; the callback is called on that thread. A failed download leaves
     * no file behind.
     */
    public static void download(final String url, final File file, final OnDownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFail(file, "http code " + code);
                        return;
                    }
                    // getContentLength is -1 when the server sends no length, and then no progress
                    // is reported at all.
                    int total = connection.getContentLength();
                    long done = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0) {
                                // done is a long, so done * 100 cannot overflow; e.g. 4096 of
                                // 10000 bytes gives 40. Progress fires after every chunk and may
                                // repeat a value.
                                callback.onProgress((int) (done * 100 / total));
                            }
                        }
                    }
                    // Runs after try-with-resources has closed both streams, so the file is fully
                    // written when the callback sees it.
                    callback.onSuccess(file);
                } catch (IOException e) {
                    file.delete();
                    callback.onFail(file, e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
