/*
 * Answers media queries by scanning the whole storage root on every call: the Uri path picks
 * images, audio or everything else as video, matching files are sorted and each becomes a cursor
 * row. Row ids come from the path's hash in both query and insert, so an inserted Uri's id equals
 * the id its file gets on the next query. Durations are probed with Host.durationMs for each
 * non-image file on each query.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The device's media store (authority "media") as the phone's media scanner keeps it: every
 * picture, track and video on the device's storage, hidden folders left out, with the real
 * durations. Robolectric has none of its own.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Extensions are compared in lower case, so "PHOTO.JPG" matches "jpg".
     */
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "webp");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "m4a", "ogg");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mov", "3gp");
    /**
     * Used when the caller passes no projection; columns that a row never sets read as null.
     */
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns.ALBUM, MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.MIME_TYPE};

    @Override
    public boolean onCreate() {
        // Nothing to prepare: every query reads storage afresh.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        // For example, "/external/images/media" picks IMAGES and "/external/audio/media" picks
        // AUDIO; any other path, a files Uri too, lists video.
        List<String> kinds = path.contains("/images/") ? IMAGES : path.contains("/audio/") ? AUDIO : VIDEO;
        List<File> files = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), kinds, files);
        Comparator<File> order = Comparator.comparing(File::getPath);
        // Any sort order containing "DESC" lists newest first by modification time; every other
        // order, null included, sorts by path ascending. Selection and its arguments are not
        // applied.
        if (sortOrder != null && sortOrder.toUpperCase(Locale.ROOT).contains("DESC")) {
            order = Comparator.comparingLong(File::lastModified).reversed();
        }
        files.sort(order);
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        for (File file : files) {
            // RowBuilder.add by column name drops values whose column is not in the projection, so
            // callers may ask for any subset.
            MatrixCursor.RowBuilder row = cursor.newRow();
            String name = file.getName();
            // Only the last extension is cut: "clip.final.mp4" gives "clip.final".
            String title = name.substring(0, name.lastIndexOf('.'));
            // The mask keeps the low 24 bits of the path hash, so ids range over 0 to 16777215,
            // are stable between queries and can coincide for two paths.
            row.add(MediaStore.MediaColumns._ID, (long) file.getPath().hashCode() & 0xffffffL);
            row.add(MediaStore.MediaColumns.DATA, file.getPath());
            row.add(MediaStore.MediaColumns.TITLE, title);
            row.add(MediaStore.MediaColumns.DISPLAY_NAME, name);
            row.add(MediaStore.Audio.AudioColumns.ARTIST, "<unknown>");
            row.add(MediaStore.MediaColumns.DURATION, kinds == IMAGES ? 0 : Host.durationMs(file));
            // lastModified is in milliseconds; the column holds seconds, so 1700000000123 becomes
            // 1700000000.
            row.add(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        }
        return cursor;
    }

    /**
     * Walks depth-first; listFiles gives null for unreadable or non-folder paths, which simply
     * ends that branch.
     */
    private static void scan(File dir, List<String> kinds, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // A leading dot skips a hidden file or a hidden folder with all it holds.
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, kinds, out);
            } else if (kinds.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
                out.add(file);
            }
        }
    }

    /** The file is already on storage, where the next query finds it; the row id names it. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes nothing; the id is derived from DATA just as in query, so it names the row the
        // file will have.
        return ContentUris.withAppendedId(uri, (long) values.getAsString(MediaStore.MediaColumns.DATA).hashCode() & 0xffffffL);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is removed; zero rows are reported.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
