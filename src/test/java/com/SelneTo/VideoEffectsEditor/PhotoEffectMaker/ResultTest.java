/*
 * Robolectric tests of the two result screens against a real one-second MP4 made by the host's
 * ffmpeg, checking save, share, back and cancel through views, toasts, started intents and files
 * on disk. Each test makes the clip with render(), opens a screen with start() passing the clip's
 * path, clicks views and then checks the outcome. Shared and saved files are compared byte for
 * byte with the render.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.FirstScreenActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.ResultActicity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.ResultAddMoreSoundActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.host.Host;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultTest extends Device {

    @Test
    public void saveCopiesRenderIntoSavedFolderShownOnHome() throws Exception {
        File render = render();
        ResultActicity result = start(ResultActicity.class, render);
        // Moving the render aside makes the first save fail, so the test can check the failure
        // toast and that the button stays clickable for a retry.
        File away = new File(render.getPath() + ".away");
        assertTrue(render.renameTo(away));
        tap(result.findViewById(R.id.btSave));
        idleUntil(() -> result.getString(R.string.save_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(result.findViewById(R.id.btSave).isClickable());
        // The file is put back before the second tap, so this save must succeed.
        assertTrue(away.renameTo(render));
        tap(result.findViewById(R.id.btSave));
        idleUntil(() -> result.findViewById(R.id.saveFileSuccess).getVisibility() == View.VISIBLE);
        assertEquals(result.getString(R.string.save_to_device_message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, result.findViewById(R.id.btSave).getVisibility());
        File[] saved = new File(FileUtils.getPathSavePictureEnd(result)).listFiles(File::isFile);
        assertEquals(1, saved.length);
        // The saved copy must be named thirteen digits plus .mp4, unlike the fixed name of the
        // render.
        assertTrue(saved[0].getName().matches("\\d{13}\\.mp4"));
        assertArrayEquals(Files.readAllBytes(render.toPath()), Files.readAllBytes(saved[0].toPath()));
        // A fresh home screen must list exactly the one saved file and hide its empty-state view.
        FirstScreenActivity home = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
        idleUntil(() -> ((RecyclerView) home.findViewById(R.id.rcvListView)).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, home.findViewById(R.id.rlNoVideo).getVisibility());
    }

    @Test
    public void resultSharesRenderBackDeletesItNoVideoCloses() throws Exception {
        File render = render();
        ResultActicity result = start(ResultActicity.class, render);
        tap(result.findViewById(R.id.tvShare));
        assertSharesFile(result, render);
        tap(result.findViewById(R.id.ivBack));
        assertFalse(render.exists());
        assertTrue(result.isFinishing());
        // This intent carries no url_video extra, and only create() runs: the screen must show the
        // toast and finish at once.
        ResultActicity none = Robolectric.buildActivity(ResultActicity.class, new Intent(result, ResultActicity.class)).create().get();
        assertEquals(none.getString(R.string.Can_not_find_video_Please_try_again), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void addMoreSoundSharesAndSavesToGallery() throws Exception {
        File render = render();
        ResultAddMoreSoundActivity result = start(ResultAddMoreSoundActivity.class, render);
        result.findViewById(R.id.ivShare).performClick();
        assertSharesFile(result, render);
        result.findViewById(R.id.tvSave).performClick();
        // This screen copies under DCIM/effects_romantic and keeps the render's own file name.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "effects_romantic/" + render.getName());
        assertArrayEquals(Files.readAllBytes(render.toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(result.isFinishing());
    }

    @Test
    public void addMoreSoundCancelAndBackDeleteTheVideo() throws Exception {
        File render = render();
        ResultAddMoreSoundActivity cancelled = start(ResultAddMoreSoundActivity.class, render);
        cancelled.findViewById(R.id.ivCancel).performClick();
        assertFalse(render.exists());
        assertTrue(cancelled.isFinishing());
        // The first render was deleted by cancel, so the same path is written again for the
        // back-press case.
        render = render();
        ResultAddMoreSoundActivity backed = start(ResultAddMoreSoundActivity.class, render);
        backed.onBackPressed();
        assertFalse(render.exists());
        assertTrue(backed.isFinishing());
    }

    /**
     * Idling the main looper after the click runs whatever the click posted, so the following
     * asserts see its effects.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File render() {
        // Every call writes the same fixed name in the app's picture folder; -y overwrites an
        // earlier file, and the lavfi colour source gives a 320x180 red clip one second long.
        File video = new File(FileUtils.getPathSavePicture(RuntimeEnvironment.getApplication()), "photoeffectstempfiles.mp4");
        Host.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=320x180:d=1", "-pix_fmt", "yuv420p", video.getPath());
        return video;
    }

    private static <T extends Activity> T start(Class<T> screen, File video) {
        // setup() takes the screen through create, start and resume with the path under the
        // url_video extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url_video", video.getPath());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each share click is checked once.
     * The chooser must wrap an ACTION_SEND whose stream URI comes from the app's provider
     * authority, and reading that URI must give the render's bytes.
     */
    private static void assertSharesFile(Activity activity, File video) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.provider", uri.getScheme() + "://" + uri.getAuthority());
        try (InputStream shared = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), shared.readAllBytes());
        }
    }
}
