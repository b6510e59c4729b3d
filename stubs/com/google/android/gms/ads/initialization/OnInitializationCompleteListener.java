// Stand-in for Google Mobile Ads (play-services-ads, not served here): an ad service; loads never fill.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
