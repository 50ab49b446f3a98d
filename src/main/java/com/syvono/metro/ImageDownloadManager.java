/*
 * Downloads advertisement images into the temp folder and moves each finished file into the images
 * folder, using a listener built in initialize().
 */
package com.syvono.metro;

import java.io.File;

public class ImageDownloadManager {

    private static OnDownloadCompleteListener moveToImages;

    /**
     * Images are downloaded into G.DIR_TEMP and moved into G.DIR_IMAGES when complete,
     * so that the exit dialog never shows half an image
     */
    public static void initialize() {
        // Until initialize() runs, moveToImages is null, and addToDownloadList passes that null as
        // the completion listener.
        moveToImages = new OnDownloadCompleteListener() {
            @Override
            public void onDownloadComplete(String downloadPath, String filepath) {
                File file = new File(filepath);
                // The file keeps its name; the boolean result of renameTo is ignored.
                file.renameTo(new File(G.DIR_IMAGES, file.getName()));
            }

            @Override
            public void onDownloadFailed(String downloadPath, String filepath) {
                // not in G.DIR_IMAGES, so the next start downloads it again
            }
        };
    }

    public static void addToDownloadList(String url) {
        FileDownloader.download(url, G.DIR_TEMP + "/" + url.substring(url.lastIndexOf("/") + 1), moveToImages, null);
    }
}
