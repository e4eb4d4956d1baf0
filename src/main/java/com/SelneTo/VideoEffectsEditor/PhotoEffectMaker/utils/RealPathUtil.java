package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Same lookup as GetFilePathFromDevice, under the name the editor screens use.
 */
public class RealPathUtil {

    public static String getRealPath(Context context, Uri uri) {
        return GetFilePathFromDevice.getPath(context, uri);
    }
}
