/*
 * Fetches a file from Firebase Storage into a byte array and reports to a DownloadListener.
 * setDownloadDataProvider must be called before download. download resolves the provider's path as
 * a storage URL, then fires two independent requests: a metadata lookup that reports the total
 * size at 0%, and a byte fetch that reports 100% and then completion. A URL that cannot be
 * resolved, or a failed byte fetch, reaches onDownloadFailed.
 */
package com.example.torremex.blurphoto.downloader;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

public class DownloadFromFirebase implements Downloader {
    public FirebaseStorage storage;
    public StorageReference storageReference;
    public DownloadListener<? super byte[]> listener;
    public DownloadDataProvider dataProvider;
    /**
     * Filled in by the metadata callback. Failure reports made before that callback arrives carry
     * 0.
     */
    public long totalBytes = 0;

    public DownloadFromFirebase(DownloadListener<byte[]> listener) {
        this.listener = listener;
    }

    @Override
    public void download() {
        String path = dataProvider.getPath();

        storage = FirebaseStorage.getInstance();
        // A path that is not a valid storage URL throws here. It is logged and reported to the
        // listener as a failure.
        try {
            storageReference = storage.getReferenceFromUrl(path);
        } catch (Exception e) {
            Log.d("app_debug", "downloadNeonDatabase: " + e.getMessage());
            listener.onDownloadFailed(e, new DownloadInformation(dataProvider.getFileName(), totalBytes, 0, dataProvider.getIdentifier()));
            return;
        }

        // The metadata and byte requests run independently, so the 0% report may arrive after
        // completion. A failed metadata lookup has no failure listener and only leaves totalBytes
        // at 0.
        storageReference.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {
                totalBytes = storageMetadata.getSizeBytes();

                listener.onDownloadProgress(new DownloadInformation(dataProvider.getFileName(),
                        storageMetadata.getSizeBytes(), 0, dataProvider.getIdentifier()));
            }
        });

        // 5 * 1024 * 1024 = 5,242,880 bytes. getBytes fails for a larger file, and that failure
        // reaches onFailure below.
        final long FIVE_MEGABYTES = 5 * 1024 * 1024;
        storageReference.getBytes(FIVE_MEGABYTES).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                // The length reported on completion is the actual byte count, not the size from
                // the metadata.
                DownloadInformation information = new DownloadInformation(dataProvider.getFileName(), bytes.length, 100, dataProvider.getIdentifier());
                listener.onDownloadProgress(information);
                listener.onDownloadCompleted(bytes, information);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();
                Log.d("app_debug", "onFailure: ");
                listener.onDownloadFailed(e, new DownloadInformation(dataProvider.getFileName(), totalBytes, 0, dataProvider.getIdentifier()));

            }
        });

    }

    @Override
    public void setDownloadDataProvider(DownloadDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }
}
