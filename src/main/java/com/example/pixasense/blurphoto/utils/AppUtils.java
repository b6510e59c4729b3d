package com.example.pixasense.blurphoto.utils;

import android.content.Context;
import android.widget.Toast;

public class AppUtils {
    public static final String DOWNLOAD_FAILED = "Download failed. Please check your internet connection.";

    /** Tells the user that an item could not be downloaded. */
    public static void showToast(Context context) {
        if (context != null) {
            Toast.makeText(context, DOWNLOAD_FAILED, Toast.LENGTH_SHORT).show();
        }
    }
}
