package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.listener.AddGalleryListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Locale;

/**
 * Shared helpers: time formatting, file copies, bitmap work, Glide loading, sharing and the
 * gallery.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * Extension of the file name with its dot, e.g. ".mp3"; "" when the name has none.
     */
    public static String getExtensionFromPath(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return name.substring(dot);
    }

    /**
     * "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String getTimeDisplayFromDuration(long ms) {
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * "mm:ss", minutes not wrapped at the hour.
     */
    public static String getTimeMinutesSecondFromMilisecond(long ms) {
        long totalSeconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * "HH:mm:ss.SSS" as ffmpeg's -ss/-to take it, e.g. 3725500 gives "01:02:05.500".
     */
    public static String getTimeFromMilisecond(long ms) {
        long hours = ms / 3600000;
        long minutes = (ms % 3600000) / 60000;
        long seconds = (ms % 60000) / 1000;
        long millis = ms % 1000;
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", hours, minutes, seconds, millis);
    }

    /**
     * Plain stream copy; failures are only logged.
     */
    public static void copyFile(Context context, String from, String to) {
        try {
            copyFileToDevice(context, from, to);
        } catch (IOException e) {
            Logger.e(TAG, "copyFile>>" + e.getMessage());
        }
    }

    /**
     * Copies the file and returns the destination path; throws when the copy fails.
     */
    public static String copyFileToDevice(Context context, String from, String to) throws IOException {
        try (InputStream in = new FileInputStream(from)) {
            copyStream(in, to);
        }
        return to;
    }

    /**
     * Copies the raw resource named nameFile without its extension to the working folder under
     * nameFile, and returns that path.
     */
    public static String copyRawSoundToDevice(Context context, String nameFile) throws IOException {
        String resourceName = nameFile;
        int dot = resourceName.lastIndexOf('.');
        if (dot > 0) {
            resourceName = resourceName.substring(0, dot);
        }
        int id = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
        if (id == 0) {
            throw new FileNotFoundException("No raw resource " + resourceName);
        }
        String path = FileUtils.getPathSavePicture(context) + "/" + nameFile;
        try (InputStream in = context.getResources().openRawResource(id)) {
            copyStream(in, path);
        }
        return path;
    }

    /**
     * Writes the stream to the path; a partly written file is removed on failure so later
     * exists() checks do not take it for a finished copy.
     */
    private static void copyStream(InputStream in, String to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            new File(to).delete();
            throw e;
        }
    }

    /**
     * Writes the text to the working folder under fileName and returns the path; failures are
     * logged.
     */
    public static String generateNoteOnSD(Context context, String fileName, String content) {
        String path = FileUtils.getPathSavePicture(context) + "/" + fileName;
        try (Writer writer = new FileWriter(path)) {
            writer.write(content);
        } catch (IOException e) {
            Logger.e(TAG, "generateNoteOnSD>>" + e.getMessage());
        }
        return path;
    }

    public static Bitmap getScaleBitmap(Context context, File file, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap getScaleBitmap(Context context, Uri uri, int width, int height) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * New blurred bitmap of the same size: a box blur run across the rows, then down the columns,
     * with a radius of 1/40 of the width (at least 2). The source is left untouched.
     */
    public static Bitmap blur(Context context, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int radius = Math.max(2, width / 40);
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[width * height];
        boxBlur(pixels, temp, width, height, radius, 1, width);
        boxBlur(temp, pixels, height, width, radius, width, 1);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * One pass of a running-sum box blur. Each of the {@code lines} lines has {@code length}
     * pixels that lie {@code step} apart, and line i starts at i * lineStep. Edges are clamped.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int add = in[start + clamp(i + radius + 1, length) * step];
                int remove = in[start + clamp(i - radius, length) * step];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }

    /**
     * New bitmap of the background's size with the foreground drawn at (left, top).
     */
    public static Bitmap overlay(Bitmap background, Bitmap foreground, int left, int top) {
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, left, top, null);
        return result;
    }

    /**
     * Loads a file that is rewritten under the same name, so no cache is used.
     */
    public static void loadImageGlide(Context context, ImageView imageView, String path) {
        Glide.with(context)
                .load(new File(path))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }

    public static void loadImageFromAssetDefault(Context context, ImageView imageView, String assetPath) {
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .into(imageView);
    }

    /**
     * Glide shows a frame of the video file.
     */
    public static void loadThumbVideo(Context context, ImageView imageView, String videoPath) {
        Glide.with(context)
                .load(Uri.fromFile(new File(videoPath)))
                .into(imageView);
    }

    public static void shareVideo(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context,
                "com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.provider",
                new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share video"));
    }

    /**
     * Copies the video to DCIM/effects_romantic under its own name, registers it with the media
     * store and reports the new path and Uri.
     */
    public static void addVideoToGallery(String path, Context context, AddGalleryListener listener) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "effects_romantic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File source = new File(path);
        String newPath = new File(dir, source.getName()).getPath();
        copyFile(context, path, newPath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, newPath);
        values.put(MediaStore.Video.Media.TITLE, source.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, source.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        listener.conpleteAddToGallery(newPath, uri);
    }
}
