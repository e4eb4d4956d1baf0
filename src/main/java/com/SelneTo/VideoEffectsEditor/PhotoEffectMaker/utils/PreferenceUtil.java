package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's private preferences, named after the package.
 */
public class PreferenceUtil {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value, or "" when the key was never set.
     */
    public static String getStringPreference(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setStringPreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
