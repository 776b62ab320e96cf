/*
 * Wraps the private preferences file settings in a single shared instance. init must run before
 * getInstance, which returns null until then. Getters read with the defaults false and empty, and
 * setters write asynchronously through apply.
 */
package com.om.tattoomyphoto.main;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings kept in SharedPreferences, made once by TattooApplication. Both purchase
 * flags stay false until a paid purchase sets them.
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Holding the application context keeps the instance from holding on to an activity. A
        // second init replaces the instance.
        instance = new PreferenceHelper(context.getApplicationContext());
    }

    public static PreferenceHelper getInstance() {
        return instance;
    }

    public boolean getIsAdsDisabled() {
        return preferences.getBoolean("isAdsDisabled", false);
    }

    public void setIsAdsDisabled(boolean disabled) {
        preferences.edit().putBoolean("isAdsDisabled", disabled).apply();
    }

    public boolean getIsPremiumUser() {
        return preferences.getBoolean("isPremiumUser", false);
    }

    public void setIsPremiumUser(boolean premium) {
        preferences.edit().putBoolean("isPremiumUser", premium).apply();
    }

    public String getInterstitialId() {
        return preferences.getString("interstitialId", "");
    }
}
