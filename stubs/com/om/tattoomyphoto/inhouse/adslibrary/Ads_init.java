package com.om.tattoomyphoto.inhouse.adslibrary;

import android.content.Context;

/**
 * Stand-in for the in-house ads library: loading marks an interstitial ready, showing one clears
 * it. Nothing is fetched or displayed.
 */
public class Ads_init {
    private static boolean loaded;

    public Ads_init(Context context, String packageName, String devName) {
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void showInterstitialAd(Context context, String packageName, String devName) {
        loaded = false;
    }

    public void loadInterstitialAds() {
        loaded = true;
    }
}
