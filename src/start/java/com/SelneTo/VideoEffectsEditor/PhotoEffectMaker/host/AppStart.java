/*
 * Starts the app as a phone would and shows its first screen: it installs the host's parts, copies
 * any -Dmedia files onto device storage, resolves and launches the launcher activity, lets the
 * main looper settle, then prints the visible view tree and saves a PNG of the decor view. The
 * copy runs before launch, so the first media store query already finds the files, and the print
 * and capture run only after the looper has idled.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start: on Robolectric (the phone's stand-in) it launches the activity that the manifest's
 * MAIN/LAUNCHER intent names, prints what the screen shows and writes it to target/start.png.
 * Files in the folder named by -Dmedia are put on the device's storage first (Pictures/ and
 * Music/ by kind), so the media store lists them. Not part of the test run; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Install comes first because every later step uses it: storage is granted up front, so
        // the first screen does not stop at a permission prompt.
        Host.install(app, true);
        String media = System.getProperty("media", "");
        // An empty or unset property gives null and skips the copy; listFiles also gives null when
        // the path is not a directory.
        File[] files = media.isEmpty() ? null : new File(media).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only jpg, jpeg or png names in any case count as pictures, e.g. "Beach.JPG";
                // every other file, webp or mp4 too, goes to Music.
                boolean picture = file.getName().matches("(?i).*\\.(jpe?g|png)");
                File dir = Environment.getExternalStoragePublicDirectory(picture ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MUSIC);
                dir.mkdirs();
                // REPLACE_EXISTING lets a rerun with the same folder overwrite last run's copies.
                Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible; the idle after it
        // runs work those steps posted, so the printed tree and image show the settled screen.
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // "(closed)" marks an activity that already called finish(), for example one that only
        // forwards to another screen.
        System.out.println("Screen " + cls.getSimpleName() + (activity.isFinishing() ? " (closed)" : ""));
        print(root, "");
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // A path relative to the working directory, so a target folder must already exist there.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen image: " + png.getAbsolutePath());
    }

    /**
     * Returns before recursing, so a view that is invisible or gone hides its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app's own resources, get an entry name; e.g.
        // 0x7f0a0042 >>> 24 is 0x7f, while framework ids and small generated ids print no name.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither id nor text are not printed, but their children still are, one indent
        // deeper, so indentation follows tree depth.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
