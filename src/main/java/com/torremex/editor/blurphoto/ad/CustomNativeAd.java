/*
 * Shows an AdMob native ad in the activity's fl_adplaceholder frame. Each call builds a loader and
 * requests one ad; when the ad arrives, it is wrapped in a new NativeAdView that replaces whatever
 * the frame held. A failed load is only logged, so the frame keeps its previous contents.
 */
package com.torremex.editor.blurphoto.ad;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.torremex.editor.blurphoto.R;

/**
 * Native ad of a screen: loads an AdMob native ad and shows it in the screen's fl_adplaceholder.
 */
public class CustomNativeAd {
    private static final String TAG = "CustomNativeAd";
    private final Activity activity;
    private final String adUnitId;

    public CustomNativeAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void initiateAndLoadoadAd() {
        // Looked up when loading starts, so the activity's layout must already be set; the ad
        // callback below uses this same frame.
        FrameLayout container = activity.findViewById(R.id.fl_adplaceholder);
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(nativeAd -> {
                    NativeAdView adView = new NativeAdView(activity);
                    adView.setNativeAd(nativeAd);
                    // Emptied first so repeated calls leave one ad in the frame, not a stack of
                    // them.
                    container.removeAllViews();
                    container.addView(adView);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.d(TAG, "onAdFailedToLoad: " + error.getMessage());
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
