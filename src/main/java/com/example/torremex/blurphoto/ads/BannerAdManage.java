/*
 * Places an AdMob banner into a given container and loads it sized to the screen width. The
 * constructor builds the request, creates the AdView with the ad unit id and adds it to the
 * container. loadBanner then sets an anchored adaptive size and starts the load. The context must
 * be an Activity, because getAdSize casts it to one to reach the window manager.
 */
package com.example.torremex.blurphoto.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdManage {

    private final AdRequest adRequest;
    private final AdView adView;
    private String mAdId = "";
    private Context mContext;

    public BannerAdManage(Context context, FrameLayout adContainer, String adId) {
        mContext = context;
        mAdId = adId;

        adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView= new AdView(mContext);
        adView.setAdUnitId(mAdId);
        adContainer.addView(adView);

    }

    /**
     * Converts the display width from pixels to dp, which the adaptive size call expects. For
     * example, 1080 px at density 2.75 gives 392 after truncation.
     */
    private AdSize getAdSize() {
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    public void loadBanner() {
        AdSize adSize = getAdSize();
        // The size is applied just before loadAd, because an AdView needs its size set before it
        // loads.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }
}
