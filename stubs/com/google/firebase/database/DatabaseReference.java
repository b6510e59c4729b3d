// Stand-in for Firebase Realtime Database (firebase-database, not served here). The database root
// is the JSON file named by the system property "firebase.database.file"; when it is unset or
// unreadable, listeners get onCancelled. Answers come later on the main thread, as the service's do.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.FileReader;
import java.io.Reader;

/** The root reference: reads the whole database once per listener. */
public class DatabaseReference {
    public static final String SETTING = "firebase.database.file";

    DatabaseReference() {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        String file = System.getProperty(SETTING);
        Object root = null;
        String error = "Client is offline: no database configured (" + SETTING + " unset)";
        if (file != null && !file.isEmpty()) {
            try (Reader reader = new FileReader(file)) {
                root = new Gson().fromJson(reader, Object.class);
            } catch (Exception e) {
                error = "Cannot read " + file + ": " + e;
            }
        }
        final Object value = root;
        final String message = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (value != null) {
                listener.onDataChange(new DataSnapshot(value));
            } else {
                listener.onCancelled(new DatabaseError(message));
            }
        });
        return listener;
    }
}
