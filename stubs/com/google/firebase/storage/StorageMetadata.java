// Stand-in for Firebase Storage's StorageMetadata (see FirebaseStorage).
package com.google.firebase.storage;

public class StorageMetadata {
    private long sizeBytes;

    public long getSizeBytes() {
        return sizeBytes;
    }
}
