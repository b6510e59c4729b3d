package com.example.torremex.blurphoto.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {
    private ContentServer server;
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private void download(String url) throws InterruptedException {
        ImageDownloader downloader = new ImageDownloader();
        downloader.initDownloader(Downloader.Source.Server, new DownloadListener<Bitmap>() {
            @Override
            public void onDownloadCompleted(Bitmap bitmap, DownloadInformation information) {
                results.add(bitmap);
            }

            @Override
            public void onDownloadProgress(DownloadInformation information) {
            }

            @Override
            public void onDownloadFailed(Exception e, DownloadInformation information) {
                results.add(e);
            }
        });
        downloader.startDownload(new DownloadDataProvider("spark", url, 0));
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    @Test
    public void downloadsOnceDecodesAndCaches() throws Exception {
        download("http://" + ContentServer.CONTENT_HOST + "/bokeh/spark.png");

        assertEquals(Collections.singletonList("/bokeh/spark.png"), server.getRequests());
        Bitmap bitmap = (Bitmap) results.get(0);
        byte[] served = ContentServer.fileFor("/bokeh/spark.png");
        assertArrayEquals(pixels(BitmapFactory.decodeByteArray(served, 0, served.length)), pixels(bitmap));

        CacheFactory cache = new CacheFactory(new WeakReference<>(RuntimeEnvironment.getApplication()));
        assertFalse(cache.isCacheAvailable("spark.png", "bokeh"));
        cache.cacheBitmap(bitmap, "spark", "bokeh", CacheFactory.Format.PNG);
        assertTrue(cache.isCacheAvailable("spark.png", "bokeh"));
        assertArrayEquals(pixels(bitmap), pixels(cache.retrieveBitmap("spark", "bokeh", CacheFactory.Format.PNG)));
        assertNull(cache.retrieveFilePath("spark", "bokeh", CacheFactory.Format.ACV));
    }

    @Test
    public void missingFileReportsFailure() throws Exception {
        download("http://" + ContentServer.CONTENT_HOST + "/nowhere/spark.png");

        assertNotNull(results.get(0));
        assertTrue(results.get(0) instanceof Exception);
    }
}
