// Stand-in for the retired Firebase Crash Reporting SDK (com.google.firebase:firebase-crash), a
// crash reporting service that cannot be had here: reports go to the log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }
}
