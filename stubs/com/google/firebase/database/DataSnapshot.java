// Stand-in for Firebase Realtime Database (firebase-database, not served here). The database root
// is the JSON file named by the system property "firebase.database.file"; when it is unset or
// unreadable, listeners get onCancelled. Answers come later on the main thread, as the service's do.
package com.google.firebase.database;

import com.google.gson.Gson;

/** The data at a location: plain maps, lists, strings, numbers and booleans. */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        if (valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(value), valueType);
    }
}
