/*
 * Every method finds its file through file(). That creates the folder under the cache directory
 * when needed and returns null once the weakly held Context has been collected. Each public method
 * treats that null like a missing file. Writes open a new FileOutputStream, so a file with the
 * same name is replaced, and a write that throws IOException deletes the partial file.
 */
package com.example.torremex.blurphoto.downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Keeps downloaded items in the app cache directory as cacheDir/folder/name.ext. cacheBitmap,
 * retrieveBitmap and retrieveFilePath append the format's extension; isCacheAvailable and cachefile
 * take the name with its extension already on.
 */
public class CacheFactory {
    public enum Format {
        PNG(".png"),
        ACV(".acv");

        final String extension;

        Format(String extension) {
            this.extension = extension;
        }
    }

    /**
     * Held weakly so the cache does not keep a context alive. After the context is collected,
     * writes do nothing, and reads return null or false.
     */
    private final WeakReference<Context> context;

    public CacheFactory(WeakReference<Context> context) {
        this.context = context;
    }

    private File file(String fileNameWithExt, String folder) {
        Context c = context.get();
        if (c == null) return null;
        File dir = new File(c.getCacheDir(), folder);
        // The result is ignored: mkdirs also returns false when the folder already exists.
        dir.mkdirs();
        return new File(dir, fileNameWithExt);
    }

    public void cacheBitmap(Bitmap bitmap, String fileName, String folder, Format format) {
        File f = file(fileName + format.extension, folder);
        if (bitmap == null || f == null) return;
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The data is always PNG, so the format argument only picks the extension. PNG is
            // lossless, so quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            f.delete();
        }
    }

    public void cachefile(byte[] bytes, String fileNameWithExt, String folder) {
        File f = file(fileNameWithExt, folder);
        if (bytes == null || f == null) return;
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        } catch (IOException e) {
            f.delete();
        }
    }

    public boolean isCacheAvailable(String fileNameWithExt, String folder) {
        File f = file(fileNameWithExt, folder);
        // A zero-length file counts as unavailable, even though retrieveFilePath would still
        // return its path.
        return f != null && f.isFile() && f.length() > 0;
    }

    public Bitmap retrieveBitmap(String fileName, String folder, Format format) {
        String path = retrieveFilePath(fileName, folder, format);
        // decodeFile yields null for a file it cannot decode, so null here means the file is
        // absent or unreadable.
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public String retrieveFilePath(String fileName, String folder, Format format) {
        File f = file(fileName + format.extension, folder);
        return f != null && f.isFile() ? f.getAbsolutePath() : null;
    }
}
