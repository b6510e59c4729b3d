package com.torremex.editor.blurphoto;

import android.app.Application;

/** The app's start-up: sets up what every screen needs. */
public class BlurPhotoApplication extends Application {
}
