// Stand-in for Google Mobile Ads (play-services-ads, not served here): an ad service; loads never fill.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
