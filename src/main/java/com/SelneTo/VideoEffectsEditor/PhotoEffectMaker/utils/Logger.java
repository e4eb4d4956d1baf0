package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used for debug traces.
 */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
