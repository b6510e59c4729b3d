package com.torremex.editor.blurphoto;

import android.app.Application;

import com.example.torremex.blurphoto.firebasedata.FirebaseManager;
import com.pixplicity.easyprefs.library.Prefs;

/** The app's start-up: sets up what every screen needs. */
public class BlurPhotoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Every Prefs call needs this first.
        new Prefs.Builder()
                .setContext(this)
                .setMode(MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        // Fills the effects data of the editors' lists.
        FirebaseManager.Companion.initInstantce(this);
    }
}
