// Stand-in for Firebase Storage's StorageReference (see FirebaseStorage): requests fail.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/**
 * Every request fails at once with an IOException here; Firebase Storage would ask its server.
 */
public class StorageReference {
    private final String url;

    StorageReference(String url) {
        this.url = url;
    }

    private <T> Task<T> unreachable() {
        return Tasks.forException(new IOException("Firebase Storage is not reachable: " + url));
    }

    public Task<StorageMetadata> getMetadata() {
        return unreachable();
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return unreachable();
    }
}
