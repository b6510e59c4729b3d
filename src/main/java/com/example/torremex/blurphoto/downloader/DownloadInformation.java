/*
 * Carries the data for each listener callback: which file (name and identifier), its total length
 * in bytes, and a progress percentage. The downloaders report 0 at the start and 100 on
 * completion.
 */
package com.example.torremex.blurphoto.downloader;

public class DownloadInformation {
    private String fileName;
    /**
     * -1 or 0 when the size is unknown. The server downloader passes the raw content length, and
     * Firebase passes 0 before its metadata arrives.
     */
    private long totalLength;
    private int progress;
    private int identifier;


    public DownloadInformation(String fileName, long totalLength, int progress, int identifier) {
        this.fileName = fileName;
        this.totalLength = totalLength;
        this.progress = progress;
        this.identifier = identifier;
    }

    public String getFileName() {
        return fileName;
    }

    public int getIdentifier() {
        return identifier;
    }

    public int getProgress() {
        return progress;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Takes an int although the field is a long, so values beyond int range can be set only
     * through the constructor.
     */
    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }


}
