/*
 * Callback pair for FileDownloader; both are delivered on the main thread.
 */
package com.syvono.metro;

public interface OnDownloadCompleteListener {
    void onDownloadComplete(String downloadPath, String filepath);

    void onDownloadFailed(String downloadPath, String filepath);
}
