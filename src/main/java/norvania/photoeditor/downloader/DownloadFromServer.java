/*
 * Downloads the bytes at a DownloadDataProvider's path on a new background thread and reports
 * progress, completion or failure to a DownloadListener. setDownloadDataProvider has to come
 * before download, which hands the provider held at that moment to a new DownloadThread. The
 * thread connects, reads the length, sends a first 0 percent report straight from the worker
 * thread, then buffers the whole body in memory. Every later report is posted to the main looper,
 * so those callbacks run on the main thread.
 */
package norvania.photoeditor.downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * This class runs background thread and download file from server
 */
public class DownloadFromServer implements Downloader {

    public DownloadDataProvider downloadDataProvider;
    public DownloadListener<? super byte[]> listener;


    public DownloadFromServer(DownloadListener<? super byte[]> listener) {
        this.listener = listener;
    }

    @Override
    public void download() {
        Log.d("dev_debug", "download: ");
        // Each call starts a separate thread, so a later setDownloadDataProvider does not affect a
        // download already running.
        Thread thread = new Thread(new DownloadThread(downloadDataProvider));
        thread.start();
    }

    @Override
    public void setDownloadDataProvider(DownloadDataProvider downloadDataProvider) {
        this.downloadDataProvider = downloadDataProvider;
    }

    public class DownloadThread implements Runnable {

        public DownloadDataProvider dataProvider;
        /**
         * Length reported by the connection, -1 when the server sends none. Each download keeps
         * its own.
         */
        public long contentLength = 0;

        public DownloadThread(DownloadDataProvider dataProvider) {
            this.dataProvider = dataProvider;
        }

        @Override
        public void run() {
            String url = dataProvider.getPath();
            int count = 0;
            // Reset so that a failure before the length is known reports 0.
            contentLength = 0;
            InputStream inputStream = null;
            try {
                URL downloadUrl = new URL(url);
                URLConnection urlConnection = downloadUrl.openConnection();
                urlConnection.setConnectTimeout(10000);
                urlConnection.connect();
                // getContentLength returns an int, -1 when unknown, widened here to long.
                contentLength = urlConnection.getContentLength();
                // Called directly on this worker thread, not posted, unlike every later callback.
                listener.onDownloadProgress(new DownloadInformation(dataProvider.getFileName(),
                        contentLength, 0, dataProvider.getIdentifier()));
                // The body is read from a stream that openStream opens on the URL, not from
                // urlConnection.
                inputStream = new BufferedInputStream(downloadUrl.openStream(), 8192);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte data[] = new byte[1024];
                long downloadedTotal = 0;

                // read fills up to 1024 bytes per pass and returns -1 at end of stream.
                while ((count = inputStream.read(data)) != -1) {
                    downloadedTotal += count;
                    byteArrayOutputStream.write(data, 0, count);

                    // Long arithmetic, cast after the division. For example, 512 of 2048 bytes
                    // read gives 51200 / 2048 = 25 percent. An unknown length gives 0.
                    final int progress = contentLength > 0 ? (int) (downloadedTotal * 100 / contentLength) : 0;
                    // One runnable is posted per chunk; progress is a fresh final local, so each
                    // report keeps the value of its own chunk.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadProgress(new DownloadInformation(dataProvider.getFileName(),
                                    contentLength, progress, dataProvider.getIdentifier()));
                        }
                    });
                }
                // Posts to one looper run in order, so completion arrives after every progress
                // report.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // toByteArray runs later on the main thread, after close below; closing a
                        // ByteArrayOutputStream has no effect, so the bytes stay readable.
                        listener.onDownloadCompleted(byteArrayOutputStream.toByteArray(),
                                new DownloadInformation(dataProvider.getFileName(),
                                        contentLength, 100, dataProvider.getIdentifier()));
                    }
                });
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
            } catch (IOException e) {
                Log.d("dev_debug", "run: " + e.getMessage());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed(e, new DownloadInformation(dataProvider.getFileName(),
                                contentLength, 0, dataProvider.getIdentifier()));
                    }
                });
                e.printStackTrace();
            } catch (Exception e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed(e, new DownloadInformation(dataProvider.getFileName(),
                                contentLength, 0, dataProvider.getIdentifier()));
                    }
                });
                Log.d("dev_debug", "run: " + e.getMessage());
            } finally {
                // Closed whether the read finished or failed.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
