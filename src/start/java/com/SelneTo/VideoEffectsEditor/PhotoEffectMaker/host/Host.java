package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The phone's part under Robolectric, done as the phone would do it: the user taps Allow on the
 * storage permissions, the media store lists the real files on the device's storage, and the
 * media framework knows each file's real length (read with Debian's ffprobe).
 */
public final class Host {
    public static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Host() {
    }

    /** Installs the media framework and the media store; grants storage when asked. */
    public static void install(Application app, boolean grantStorage) {
        freshProcess();
        // one storage root, as on a phone: the public folders lie in it
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        if (grantStorage) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            File file = fileOf(dataSource);
            return file != null && file.exists() ? new ShadowMediaPlayer.MediaInfo(durationMs(file), 0) : null;
        });
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);
    }

    /**
     * Clears what a new app process would not hold: FileProvider's cached storage roots (each run
     * has its own storage folder) and ButterKnife's tap guard, which a test that ends before the
     * main looper runs again leaves closed.
     */
    private static void freshProcess() {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field tapGuard = DebouncingOnClickListener.class.getDeclaredField("enabled");
            tapGuard.setAccessible(true);
            tapGuard.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file behind a media source: a path or a file: Uri. */
    static File fileOf(DataSource dataSource) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String source = (String) field.get(dataSource);
            if (source.startsWith("file:")) {
                return new File(Uri.parse(source).getPath());
            }
            return source.startsWith("/") ? new File(source) : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The real length of a media file in ms, read with ffprobe. */
    public static int durationMs(File file) {
        String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=noprint_wrappers=1:nokey=1", file.getAbsolutePath());
        return (int) Math.round(Double.parseDouble(out.trim()) * 1000);
    }

    /** Runs a command to its end and returns its output; fails on a non-zero exit. */
    public static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IllegalStateException(String.join(" ", command) + " failed: " + out);
            }
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
