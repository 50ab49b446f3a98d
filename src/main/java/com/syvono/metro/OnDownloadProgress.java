/*
 * Receives download progress as a whole percent, posted on the main thread.
 */
package com.syvono.metro;

public interface OnDownloadProgress {
    void onDownLoad(int percent);
}
