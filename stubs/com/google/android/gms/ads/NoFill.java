// Stand-in for Google Mobile Ads (play-services-ads, not served here): an ad service; loads never fill.
// Answers every load a moment later, on the main thread, with "no fill", as the service does
// when it has no ad to give.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
    private NoFill() {
    }

    public static LoadAdError error() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    public static void fail(AdListener listener) {
        post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(error());
            }
        });
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
