package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.BaseActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.ResultActicity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.host.Host;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.FileUtils;
import com.alphamovie.lib.AlphaMovieView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The phone for the tests: the host's part installed, real media made with Debian's ffmpeg. */
public abstract class Device {

    @Before
    public void installHost() {
        Host.install(RuntimeEnvironment.getApplication(), true);
    }

    /** A w x h photo on the device in three upright bands: red, green and blue. */
    public static File picture(String name, int w, int h) {
        File file = new File(dir(Environment.DIRECTORY_PICTURES), name);
        Host.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=lime:s=" + w + "x" + h,
                "-vf", "drawbox=x=0:y=0:w=" + w / 3 + ":h=" + h + ":c=red:t=fill,drawbox=x=" + (w - w / 3)
                        + ":y=0:w=" + w / 3 + ":h=" + h + ":c=blue:t=fill",
                "-frames:v", "1", file.getPath());
        return file;
    }

    /** A tone of the given length on the device's music folder. */
    public static File track(String name, double seconds) {
        File file = new File(dir(Environment.DIRECTORY_MUSIC), name);
        Host.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath());
        return file;
    }

    private static File dir(String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        dir.mkdirs();
        return dir;
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper's tasks that fall due within ms. */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the editor on a picture as the home screen does, and waits for the preview. */
    static <T extends Activity> T open(Class<T> editor, File picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("addEffectPicture", picture.getPath());
        T activity = Robolectric.buildActivity(editor, intent).setup().get();
        idleUntil(() -> ((BaseActivity) activity).dialog == null);
        return activity;
    }

    static Bitmap preview(Activity editor) {
        return BitmapFactory.decodeFile(FileUtils.getPathSavePicture(editor) + "/pic_for_process.jpg");
    }

    static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 60
                && Math.abs(Color.green(expected) - Color.green(actual)) < 60 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
    }

    /** Taps the effect at position in the effect list and waits until its clip plays. */
    static AlphaMovieView tapEffect(Activity editor, int position) {
        RecyclerView list = editor.findViewById(R.id.rcvEffect);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rlThumb).performClick();
        RelativeLayout alpha = editor.findViewById(R.id.rlAlphaView);
        idleUntil(() -> alpha.getChildCount() == 1);
        return (AlphaMovieView) alpha.getChildAt(0);
    }

    /** Taps Save and waits until the result screen is started; returns its video. */
    static File save(Activity editor) {
        editor.findViewById(R.id.tvSave).performClick();
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ResultActicity.class.getName(), next.getComponent().getClassName());
        return new File(next.getStringExtra("url_video"));
    }

    /** The value of the screen's private field name, as the screen holds it. */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The editor's music player. */
    static MediaPlayer player(Activity editor) {
        return (MediaPlayer) field(editor, "mediaPlayerForMusic");
    }

    static String probe(File video, String entries) {
        return Host.run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=noprint_wrappers=1:nokey=1", video.getPath()).trim();
    }

}
