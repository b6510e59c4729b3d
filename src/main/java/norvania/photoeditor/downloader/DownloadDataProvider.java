package norvania.photoeditor.downloader;

import java.util.Objects;

/**
 * Contains information about download thumbnail like file name, path etc.
 */
public class DownloadDataProvider {

    /**
     * The constructors set either identifier or thumbPath. The other keeps its default of 0 or
     * null unless its setter is called later.
     */
    private String fileName;
    private String path;
    private int identifier;
    private String thumbPath;

    /**
     * Leaves thumbPath null.
     */
    public DownloadDataProvider(String filename, String path, int identifier) {
        this.fileName = filename;
        this.path = path;
        this.identifier = identifier;
    }

    /**
     * Leaves identifier at 0.
     */
    public DownloadDataProvider(String filename, String path, String thumbPath) {
        this.fileName = filename;
        this.path = path;
        this.thumbPath = thumbPath;
    }

    /**
     * @return true if both objects have the same file name, path and thumb path, else false
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadDataProvider)) return false;
        DownloadDataProvider that = (DownloadDataProvider) o;
        // Identifier is not compared, so two providers that differ only in identifier are equal.
        // Objects.equals counts two null fields as matching.
        return Objects.equals(getFileName(), that.getFileName()) &&
                Objects.equals(getPath(), that.getPath()) &&
                Objects.equals(getThumbPath(), that.getThumbPath());
    }

    /**
     * @return string value of file name
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return int value of thumbnail identifier
     */
    public int getIdentifier() {
        return identifier;
    }

    /**
     * @return string value of file path
     */
    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    /**
     * @return hashCode of the fields equals compares (not identifier)
     */
    @Override
    public int hashCode() {
        return Objects.hash(getFileName(), getPath(), getThumbPath());
    }

    /**
     * sets file name to given value
     *
     * @param fileName of type string
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * sets thumbnail identifier to given value
     *
     * @param identifier of type int
     */
    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    /**
     * sets file path to given value
     *
     * @param path of type string
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * Get information regarding thumbnail
     */
    @Override
    public String toString() {
        // thumbPath is not included in this text.
        return "DownloadDataProvider{" +
                "fileName='" + fileName + '\'' +
                ", path='" + path + '\'' +
                ", identifier=" + identifier +
                '}';
    }
}
