/*
 * Downloads a URL to a local file on a new background thread, streaming it in chunks of
 * G.DOWNLOAD_BUFFER_SIZE bytes. Progress percentages and the final success or failure are posted
 * to G.handler, so both listeners run on the main thread. Either listener may be null. Any
 * existing file at the target path is deleted first, so each run writes a fresh copy.
 */
package com.syvono.metro;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {


    public static void download(final String downloadPath, final String filepath, final OnDownloadCompleteListener listener, final OnDownloadProgress onDownloadProgress) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(downloadPath);
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                    c.setRequestMethod("GET");
                    c.setDoOutput(false);
                    c.connect();

                    // getContentLength returns -1 when the server sends no length. That value
                    // gates the progress reports below.
                    int fileSize = c.getContentLength();

                    File file = new File(filepath);
                    if (file.exists()) {
                        file.delete();
                        Log.i("down", "ok");
                    }

                    FileOutputStream fos = new FileOutputStream(filepath);
                    InputStream is = c.getInputStream();

                    byte[] buffer = new byte[G.DOWNLOAD_BUFFER_SIZE];
                    int len;
                    int downloadedSize = 0;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);

                        //region DownloadProgressPercent
                        downloadedSize += len;
                        // Float math avoids int overflow on large files and does not throw on a
                        // zero size. For example, 4096 of 8192 bytes gives 50. A percent is posted
                        // only when the length is known.
                        final int downloadPercent = (int) (((float) downloadedSize * 100) / fileSize);
                        if (onDownloadProgress != null && fileSize > 0) {
                            // There is one post per chunk, so the same percent may be reported
                            // several times.
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onDownloadProgress.onDownLoad(downloadPercent);
                                }
                            });
                        }
                        //endregion
                    }

                    //region DownloadComplete
                    if (listener != null) {
                        // Completion is reported once, after the whole stream has been read.
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadComplete(downloadPath, filepath);
                            }
                        });
                    }
                    //endregion

                    fos.close();
                    is.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // A bad URL and an I/O error both report failure through the same path.
                    downloadFailed(downloadPath, filepath, listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    downloadFailed(downloadPath, filepath, listener);
                }
            }
        });
        thread.start();
    }

    /**
     * Posts onDownloadFailed to the main thread, and does nothing when there is no listener.
     */
    private static void downloadFailed(final String downloadPath, final String filepath, final OnDownloadCompleteListener listener) {
        if (listener != null) {
            G.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailed(downloadPath, filepath);
                }
            });
        }
    }


}
