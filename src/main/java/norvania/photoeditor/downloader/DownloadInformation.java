package norvania.photoeditor.downloader;

/**
 * contains information regarding download file
 */
public class DownloadInformation {

    private String fileName;
    private int identifier;
    /**
     * Percent of totalLength read. The downloader sends 0 at the start and on failure, and 100 on
     * completion.
     */
    private int progress;
    /**
     * Holds the connection's content length, which is -1 when the server does not send one.
     */
    private long totalLength;

    public DownloadInformation(String fileName, long totalLength, int progress, int identifier) {
        this.fileName = fileName;
        this.totalLength = totalLength;
        this.progress = progress;
        this.identifier = identifier;
    }

    /**
     * @return string value of file name
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return thumbnail identifier
     */
    public int getIdentifier() {
        return identifier;
    }

    /**
     * @return int value of file download progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * @return long value of total file length
     */
    public long getTotalLength() {
        return totalLength;
    }

    /**
     * sets fileName parameter to given value
     *
     * @param fileName of type string
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * sets identifier of file
     *
     * @param identifier of type int
     */
    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    /**
     * sets progress of file to given value
     *
     * @param progress of type int
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * sets totalLength variable to given value
     *
     * @param totalLength of type int
     */
    public void setTotalLength(int totalLength) {
        // Takes an int although the field is a long, so lengths above Integer.MAX_VALUE cannot be
        // set through this method.
        this.totalLength = totalLength;
    }
}
