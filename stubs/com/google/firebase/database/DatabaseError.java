// Stand-in for Firebase Realtime Database (firebase-database, not served here). The database root
// is the JSON file named by the system property "firebase.database.file"; when it is unset or
// unreadable, listeners get onCancelled. Answers come later on the main thread, as the service's do.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
