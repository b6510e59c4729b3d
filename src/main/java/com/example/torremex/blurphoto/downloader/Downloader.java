/*
 * Common contract for download sources: set a provider, then call download. ImageDownloader
 * chooses the implementation from Source.
 */
package com.example.torremex.blurphoto.downloader;

public interface Downloader {
    enum Source {
        Firebase,
        Server
    }

    void download();

    void setDownloadDataProvider(DownloadDataProvider downloadDataProvider);
}
