/*
 * Downloads a file over a URLConnection on a background thread and collects it in memory. download
 * starts a DownloadThread with the current provider. The thread opens the connection and reports
 * the declared length, then reads in chunks of up to 1 KB and posts one progress report per chunk
 * to the main looper. It then posts completion with the full byte array, or posts failure on any
 * exception.
 */
package com.example.torremex.blurphoto.downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFromServer implements Downloader {
    /**
     * Shared by every thread this instance starts. All callbacks except the first size report are
     * posted to the main looper.
     */
    public DownloadListener<? super byte[]> listener;
    public DownloadDataProvider provider;


    public DownloadFromServer(DownloadListener<? super byte[]> listener) {
        this.listener = listener;
    }

    @Override
    public void download() {
        Log.d("app_debug", "download: ");
        // Each call starts another thread, and each DownloadThread keeps its own contentLength.
        new Thread(new DownloadThread(provider)).start();
    }

    @Override
    public void setDownloadDataProvider(DownloadDataProvider provider) {
        this.provider = provider;
    }

    public class DownloadThread implements Runnable {
        public DownloadDataProvider provider;
        /**
         * Stays 0 if the failure happens before the connection gives a length, so failure reports
         * then carry 0.
         */
        public long contentLength = 0;

        public DownloadThread(DownloadDataProvider provider) {
            this.provider = provider;
        }

        @Override
        public void run() {
            String path = provider.getPath();
            contentLength = 0;
            InputStream input = null;

            try {
                URL url = new URL(path);

                URLConnection connection = url.openConnection();
                // The 10-second connect timeout applies only to this first connection, which is
                // used for the headers. The body is read through a second connection opened by
                // url.openStream below.
                connection.setConnectTimeout(10000);
                connection.connect();

                // getContentLength returns -1 when the server sends no length.
                contentLength = connection.getContentLength();

                // Unlike every later callback, this first report runs directly on the download
                // thread, not through the main looper.
                listener.onDownloadProgress(new DownloadInformation(provider.getFileName(), contentLength, 0, provider.getIdentifier()));

                // 8192-byte stream buffer. Each read below still takes at most 1024 bytes.
                input = new BufferedInputStream(url.openStream(), 8192);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                byte[] bytes = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(bytes)) != -1) {
                    total += count;
                    outputStream.write(bytes, 0, count);
                    // Worked out in long, so large files don't overflow. For example, 51,200 of
                    // 102,400 bytes gives 5,120,000 / 102,400 = 50. An unknown (-1) or zero length
                    // reports 0 until completion.
                    final int progress = contentLength > 0 ? (int) (total * 100 / contentLength) : 0;

                    // One post per chunk, so a 1 MB file queues about a thousand progress
                    // callbacks. progress is a final local so that each Runnable keeps its own
                    // value.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadProgress(new DownloadInformation(provider.getFileName(), contentLength, progress, provider.getIdentifier()));
                        }
                    });
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // outputStream is closed below before this runs, but closing a
                        // ByteArrayOutputStream has no effect, so toByteArray still returns the
                        // full contents.
                        listener.onDownloadCompleted(outputStream.toByteArray(), new DownloadInformation(provider.getFileName(), contentLength, 100, provider.getIdentifier()));
                    }
                });

                outputStream.flush();
                outputStream.close();

            } catch (final IOException e) {
                // Connection and read errors arrive here. They are logged and reported as a
                // failure on the main thread with progress 0.
                Log.d("app_debug", "run: " + e.getMessage());

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed(e, new DownloadInformation(provider.getFileName(), contentLength, 0, provider.getIdentifier()));
                    }
                });

                e.printStackTrace();
            } catch (final Exception e) {
                // Catches any other exception, for example a RuntimeException from the listener
                // call made directly on this thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed(e, new DownloadInformation(provider.getFileName(), contentLength, 0, provider.getIdentifier()));
                    }
                });
                Log.d("app_debug", "run: " + e.getMessage());
            } finally {
                // Closed on failure as well as on success.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
            }

        }
    }
}
