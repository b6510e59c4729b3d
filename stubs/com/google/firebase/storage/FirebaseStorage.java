// Stand-in for Firebase Storage (com.google.firebase:firebase-storage, not served): a cloud file
// service that can't be reached here. References can be made; every request fails.
package com.google.firebase.storage;

public class FirebaseStorage {
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        return new StorageReference(fullUrl);
    }
}
