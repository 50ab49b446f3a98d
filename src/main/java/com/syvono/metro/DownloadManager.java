/*
 * Static helpers: downloads go through FileDownloader with the two shared listeners, and copyFile
 * duplicates a local file in buffered chunks.
 */
package com.syvono.metro;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadManager {

    /**
     * Shared by every download started here; addToDownloadList reads the current value at each
     * call, so set it beforehand.
     */
    public static OnDownloadCompleteListener downloadCompleteListener;

    public static OnDownloadProgress onDownloadProgress;

    /**
     * Downloads the link into G.DIR_TEMP under its file name, reporting to the listeners above
     */
    public static void addToDownloadList(String url) {
        FileDownloader.download(url, G.DIR_TEMP + "/" + url.substring(url.lastIndexOf("/") + 1), downloadCompleteListener, onDownloadProgress);
    }

    public static void copyFile(String from, String to) {
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            byte[] buffer = new byte[G.DOWNLOAD_BUFFER_SIZE];
            int len;
            // The loop ends when read returns -1 at end of file; an IOException is only printed,
            // and the caller gets no sign of it.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
