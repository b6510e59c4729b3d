/*
 * Describes one file to fetch: its name, the location a Downloader reads from, and either a
 * numeric identifier or a thumbnail path, depending on the constructor used. Downloaders copy
 * fileName and identifier into each DownloadInformation they report, so a listener can tell
 * downloads apart.
 */
package com.example.torremex.blurphoto.downloader;

import java.util.Objects;

public class DownloadDataProvider {
    private String fileName;
    private String path;
    /**
     * Set only by the first constructor or by setIdentifier. It stays 0 when the thumbPath
     * constructor is used.
     */
    private int identifier;
    private String thumbPath;

    public DownloadDataProvider(String fileName, String path, int identifier) {
        this.fileName = fileName;
        this.path = path;
        this.identifier = identifier;
    }

    /**
     * identifier is left out of equality, so two providers with the same name, path and thumb path
     * are equal even when their identifiers differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadDataProvider)) return false;
        DownloadDataProvider that = (DownloadDataProvider) o;
        return Objects.equals(getFileName(), that.getFileName()) &&
                Objects.equals(getPath(), that.getPath()) &&
                Objects.equals(getThumbPath(), that.getThumbPath());
    }

    public String getFileName() {
        return fileName;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    @Override
    public int hashCode() {
        // The hash uses the same three fields that equals compares.
        return Objects.hash(getFileName(), getPath(), getThumbPath());
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * thumbPath is not printed.
     */
    @Override
    public String toString() {
        return "DownloadDataProvider{" +
                "fileName='" + fileName + '\'' +
                ", path='" + path + '\'' +
                ", identifier=" + identifier +
                '}';
    }

    /**
     * Leaves identifier at 0, so every report from a download started with this provider carries
     * identifier 0.
     */
    public DownloadDataProvider(String fileName, String path, String thumbPath) {
        this.fileName = fileName;
        this.path = path;
        this.thumbPath = thumbPath;
    }
}
