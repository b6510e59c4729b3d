/*
 * Callbacks a downloader uses to report progress, completion with a typed result, and failure.
 * Each is marked as meant for the main thread.
 */
package com.example.torremex.blurphoto.downloader;

import androidx.annotation.MainThread;

public interface DownloadListener<Result> {
    @MainThread
    void onDownloadCompleted(Result result, DownloadInformation information);

    @MainThread
    void onDownloadProgress(DownloadInformation information);

    @MainThread
    void onDownloadFailed(Exception e, DownloadInformation information);
}
