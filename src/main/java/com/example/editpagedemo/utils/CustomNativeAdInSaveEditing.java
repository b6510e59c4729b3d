/*
 * Builds an AdLoader for the stored ad unit and sends one request. The result arrives later
 * through one of two callbacks: the native-ad lambda on success, or the listener's
 * onAdFailedToLoad on failure. Each callback touches only the container captured when this method
 * was called.
 */
package com.example.editpagedemo.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.example.editpagedemo.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads one native ad and puts it into a placeholder: the given FrameLayout, or the activity's own
 * fl_adplaceholder. The placeholder is hidden when no ad comes.
 */
public class CustomNativeAdInSaveEditing {
    private static final String TAG = "CustomNativeAd";
    private final Activity mActivity;
    private final String mAdUnitId;

    public CustomNativeAdInSaveEditing(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    public void initiateAndLoadoadAd() {
        // The no-argument form looks up the placeholder in the activity's current layout, so
        // setContentView must already have run with a layout that holds fl_adplaceholder.
        initiateAndLoadoadAd(mActivity.findViewById(R.id.fl_adplaceholder));
    }

    public void initiateAndLoadoadAd(FrameLayout container) {
        AdLoader adLoader = new AdLoader.Builder(mActivity, mAdUnitId)
                .forNativeAd(nativeAd -> {
                    NativeAdView adView = new NativeAdView(mActivity);
                    adView.setNativeAd(nativeAd);
                    // Clearing first means a repeat call on the same placeholder replaces the
                    // earlier ad instead of stacking a second one.
                    container.removeAllViews();
                    container.addView(adView);
                    container.setVisibility(View.VISIBLE);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.d(TAG, "onAdFailedToLoad: " + error.getMessage());
                        // GONE rather than INVISIBLE, so the empty slot takes no room in the
                        // layout.
                        container.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
