/*
 * Picks a downloader by Source and either decodes its bytes into a Bitmap or passes the raw bytes
 * to the caller. initDownloader or initfileDownloader must run before startDownload, which sets
 * the provider and starts the fetch.
 */
package com.example.torremex.blurphoto.downloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageDownloader implements DownloadListener<byte[]> {
    public Downloader downloader;
    public DownloadListener<? super Bitmap> listener;


    /**
     * Registers this object as the byte listener, so results pass through onDownloadCompleted
     * below and are decoded before they reach listener. Any other Source leaves downloader
     * unchanged.
     */
    public void initDownloader(Downloader.Source source, DownloadListener<? super Bitmap> listener) {
        this.listener = listener;
        if (source == Downloader.Source.Firebase) {
            downloader = new DownloadFromFirebase(this);
        } else if (source == Downloader.Source.Server) {
            downloader = new DownloadFromServer(this);
        }
    }


    /**
     * Like initDownloader, for files that are not images (a filter's .acv curve): the listener
     * gets the downloaded bytes as they are.
     */
    public void initfileDownloader(Downloader.Source source, DownloadListener<byte[]> fileListener) {
        if (source == Downloader.Source.Firebase) {
            downloader = new DownloadFromFirebase(fileListener);
        } else if (source == Downloader.Source.Server) {
            downloader = new DownloadFromServer(fileListener);
        }
    }

    @Override
    public void onDownloadCompleted(byte[] bytes, DownloadInformation information) {
        // decodeByteArray returns null for bytes that are not a decodable image, and that null is
        // passed on as the result.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        listener.onDownloadCompleted(bitmap, information);
    }

    @Override
    public void onDownloadFailed(Exception e, DownloadInformation information) {
        listener.onDownloadFailed(e, information);
    }

    @Override
    public void onDownloadProgress(DownloadInformation information) {
        listener.onDownloadProgress(information);
    }

    /**
     * Each call replaces the provider on the same downloader. A server thread that is already
     * running keeps the provider it was started with.
     */
    public void startDownload(DownloadDataProvider provider) {
        downloader.setDownloadDataProvider(provider);
        downloader.download();
    }
}
