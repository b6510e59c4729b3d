/*
 * Wraps one Google Mobile Ads interstitial behind a lazily created shared instance.
 * initInterstitalAd builds a new ad for the given unit id, starts loading it and attaches a
 * listener that only logs. showAd displays the ad only after loading has finished. The ad is held
 * in a static field, so each call to initInterstitalAd replaces the ad that any earlier call
 * created. initInterstitalAd has to run before showAd, because showAd reads that field.
 */
package com.example.editpagedemo.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdCustom {

    public String tag = "InterstitialAdCustom";

    private static InterstitialAd mInterstitialAd;
    private static InterstitialAdCustom mInterstitialAdCustom;

    private InterstitialAdCustom(){

    }
    /**
     * Creates the wrapper on first call and returns the same object on every later call.
     */
    public static InterstitialAdCustom getInterstitialAdInstance(){

        if(mInterstitialAdCustom == null){
            mInterstitialAdCustom = new InterstitialAdCustom();
        }
        return mInterstitialAdCustom;

    }

    public void initInterstitalAd(String addUnitId, Context context){

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(addUnitId);
        // The request registers one device for test ads through the AdRequest builder and is then
        // passed straight to loadAd.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("548719085875E1831E33C2E728C5B1FF").build();
        mInterstitialAd.loadAd(adRequest);
        // Only the two load callbacks write to the log; open, leave, close and click do nothing.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                Log.d(tag, " rowan---> onAdLoaded ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d(tag, " rowan---> onAdLoaded ");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }
        });

    }

    /**
     * Any exception raised while checking or showing the ad is caught here and logged, so it never
     * reaches the caller.
     */
    public void showAd(){

        try {
            // isLoaded stays false while the request is still pending or after it has failed; in
            // that case nothing is shown and no new load is started.
            if (mInterstitialAd.isLoaded()) {

                Log.d("TAG", " rowan---> mInterstitialAd.isLoaded() true");

                mInterstitialAd.show();
            } else {

                Log.d("TAG", " rowan---> The interstitial wasn't loaded yet.");
            }
        }catch (Exception e){

            Log.d("TAG", " rowan---> showAd() exception");
            e.printStackTrace();
        }

    }

}
