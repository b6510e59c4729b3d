/*
 * Keeps one shared store of loaded interstitial ads for the app. A caller first runs
 * initInterstitalAd with an activity, which starts one asynchronous load per ad unit, and each ad
 * that loads is appended to a shared list. showAd later looks up an ad by its position in that
 * list and shows it on the given activity. If that position has not been filled yet, showAd does
 * nothing.
 */
package com.ixdetix.study.purchase.ad;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.example.editpagedemo.adids.AdIds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InterstitialAdCustom {

    public String logTag = "InterstitialAdCustom";
    private static InterstitialAdCustom mInterstitialAdCustom = null;
    private ArrayList<InterstitialAd> interstitialAdArrayList = new ArrayList();
    private WeakReference<Activity> mActivity;

    private InterstitialAdCustom() {
    }

    /**
     * Creates the single instance on the first call, and every later call returns that same
     * object.
     */
    public static InterstitialAdCustom getInterstitialAdInstance() {
        if (mInterstitialAdCustom == null) {
            mInterstitialAdCustom = new InterstitialAdCustom();
        }
        return mInterstitialAdCustom;
    }

    public void initInterstitalAd(Activity activity) {
        // The shared instance outlives the activity, so it keeps the last one passed here only
        // weakly and loads ads with it.
        mActivity = new WeakReference<>(activity);
        final ArrayList<String> adUnitIds = new ArrayList<>();

        adUnitIds.add(AdIds.INTERSTITIAL_AD_SAVE_PAGE);

        // Drops ads from any earlier initialisation before new loads begin, so indexes restart at
        // zero.
        interstitialAdArrayList.clear();

        for (int i = 0; i < adUnitIds.size(); i++) {

            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(mActivity.get(), adUnitIds.get(i), adRequest,

                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            Log.i(logTag, ""+loadAdError.getCode());
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                            // Ads are appended in the order their loads finish, so with several
                            // units an index need not match the unit's position in adUnitIds.
                            interstitialAdArrayList.add(interstitialAd);

                            Log.i(logTag, "onAdLoaded");
                        }
                    });
        }
    }

    public void loadAd(int index) {
        if (index >= interstitialAdArrayList.size()) {
            return;
        }

    }

    public void showAd(int index, Activity activity) {

        // Skips indexes whose ads haven't loaded yet. A negative index passes this check, and the
        // exception from get is caught below.
        if (index >= interstitialAdArrayList.size()) {
            return;
        }

        Log.d(logTag, " robin---> showAd(1) exception");

        try {
            interstitialAdArrayList.get(index).show(activity);
        }catch (Exception e){
            Log.d(logTag, " robin---> showAd(2) exception");
            e.printStackTrace();
        }
    }
}
