/*
 * Holds two public static ad unit id strings that other code reads.
 */
package com.example.editpagedemo.adids;

public class AdIds {
    public static String INTERSTITIAL_AD_SAVE_PAGE = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static String NATIVE_AD_MAIN_ACTIVITY = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

}
