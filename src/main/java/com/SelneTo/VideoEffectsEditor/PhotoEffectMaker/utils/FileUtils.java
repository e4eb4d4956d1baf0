package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Folders of the app and writing bitmaps to them.
 */
public class FileUtils {

    /**
     * Folder of the saved videos: Pictures/EffectVideos. Created when missing.
     */
    public static String getPathSavePictureEnd(Context context) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
                + "/EffectVideos";
        return makeDirs(path);
    }

    /**
     * Working folder (image copies, renders, effect clips, copied tracks): the saved folder's
     * ".temp" child, which the home screen skips. Created when missing.
     */
    public static String getPathSavePicture(Context context) {
        return makeDirs(getPathSavePictureEnd(context) + "/.temp");
    }

    private static String makeDirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * Writes the bitmap as JPEG (quality 95) for a .jpg/.jpeg name, PNG otherwise, and returns
     * the file path.
     */
    public static String saveBitmapToDevice(Bitmap bitmap, File file) throws IOException {
        String name = file.getName().toLowerCase();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        int quality = 100;
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            format = Bitmap.CompressFormat.JPEG;
            quality = 95;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        }
        return file.getPath();
    }
}
