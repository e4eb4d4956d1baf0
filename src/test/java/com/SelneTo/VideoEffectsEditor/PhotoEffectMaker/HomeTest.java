/*
 * Exercises the home screen and the screens it opens: the saved-video list, refusing storage
 * permission, the looping detail player with its share action, the picture picker that leads into
 * the editor, the rate and more-apps links, exit on back, and the saved-videos grid. Home is
 * started through launch, which first checks that the manifest's launcher entry resolves to
 * FirstScreenActivity. Videos are made with ffmpeg through Host and given set modification times,
 * because the list order is expected to follow those times. Started activities are read from
 * Robolectric's queue in order, so helpers pop entries they do not check.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.FirstScreenActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.MainActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.SavedActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.SavedDetailActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.host.Host;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.picker_intent_get_picture.view.ImageSelectorActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends Device {
    /**
     * The Robolectric application, used by every test for storage paths, permissions, the package
     * manager and strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeListsSavedVideosNewestFirstWithoutTempAndEmptyViewWhenNone() throws Exception {
        ActivityController<FirstScreenActivity> controller = launch();
        FirstScreenActivity home = controller.get();
        // With no saved video, the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlNoVideo).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llListVideo).getVisibility());

        File saved = new File(FileUtils.getPathSavePictureEnd(app));
        // Modification times of 1, 2 and 3 billion ms set the expected order new, mid, old;
        // draft.temp.mp4 is the newest of all yet must not be listed.
        File old = video(saved, "old.mp4", 1_000_000_000L);
        File mid = video(saved, "mid.mp4", 2_000_000_000L);
        File recent = video(saved, "new.mp4", 3_000_000_000L);
        video(saved, "draft.temp.mp4", 4_000_000_000L);
        // The working folder is touched later still, and the list must still hold only the three
        // finished videos.
        new File(FileUtils.getPathSavePicture(app)).setLastModified(5_000_000_000L);
        // Pausing and resuming makes the screen reload its list from storage, as it is expected to
        // do on resume.
        controller.pause().resume();
        idleFor(100);

        assertEquals(View.VISIBLE, home.findViewById(R.id.llListVideo).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rlNoVideo).getVisibility());
        assertEquals(Arrays.asList(recent.getPath(), mid.getPath(), old.getPath()), tapEach(home, R.id.rcvListView));
    }

    @Test
    public void refusedStorageClosesHome() {
        // Storage is denied, so home asks for it; answering that request with a denial for each
        // entry is expected to finish the home screen.
        shadowOf(app).denyPermissions(Host.STORAGE);
        FirstScreenActivity home = launch().get();
        int code = shadowOf(home).getLastRequestedPermission().requestCode;
        home.onRequestPermissionsResult(code, Host.STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idleFor(100);
        assertTrue(home.isFinishing());
    }

    @Test
    public void savedVideoOpensLoopingDetailThatSharesItAndCloses() throws Exception {
        File video = video(new File(FileUtils.getPathSavePictureEnd(app)), "clip.mp4", 1_000_000_000L);
        FirstScreenActivity home = launch().get();
        RecyclerView list = home.findViewById(R.id.rcvListView);
        // Clicking the thumb of the only row opens the detail screen on that file.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlThumb).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SavedDetailActivity.class.getName(), open.getComponent().getClassName());

        SavedDetailActivity detail = Robolectric.buildActivity(SavedDetailActivity.class, open).setup().get();
        VideoView view = detail.findViewById(R.id.vivDetail);
        ShadowVideoView player = shadowOf(view);
        assertEquals(video.getPath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // as the framework's VideoView does once its player exists: attach the controller, report prepared
        MediaController controller = ReflectionHelpers.getField(view, "mMediaController");
        controller.setMediaPlayer(view);
        MediaPlayer prepared = new MediaPlayer();
        player.getOnPreparedListener().onPrepared(prepared);
        assertTrue(prepared.isLooping());
        assertTrue(controller.isShowing());

        // Share goes through a chooser that wraps an ACTION_SEND carrying a content URI.
        tap(detail.findViewById(R.id.tvShare));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.provider", stream.toString().replaceFirst("(provider)/.*", "$1"));
        // Opening the URI through the resolver shows that the provider serves the shared file,
        // since its size matches the video's length.
        try (ParcelFileDescriptor shared = app.getContentResolver().openFileDescriptor(stream, "r")) {
            assertEquals(video.length(), shared.getStatSize());
        }

        tap(detail.findViewById(R.id.ivBack));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void addNewPicksDevicePictureAndOpensEditorOnIt() {
        // A 30x20 picture is the only one on the device, so the picker grid has a single item.
        File picture = picture("beach.jpg", 30, 20);
        FirstScreenActivity home = launch().get();
        tap(home.findViewById(R.id.ivAddNew));
        Intent request = pickerRequest(home);

        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, request).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rvPickerPictures);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Tapping it is expected to finish the picker with RESULT_OK and a result intent, which
        // the test hands back to home in place of the framework.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the picked file's path in the addEffectPicture extra.
        assertEquals(picture.getPath(), editor.getStringExtra("addEffectPicture"));
    }

    @Test
    public void cancelledOrEmptyPickShowsToastAndOpensNothing() {
        FirstScreenActivity home = launch().get();
        tap(home.findViewById(R.id.ivAddNew));
        Intent request = pickerRequest(home);
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, request).setup().get();
        // Backing out of the picker returns its own result code and intent, and home answers with
        // the can_not_get_this_picture toast.
        tap(picker.findViewById(R.id.ivPickerBack));
        shadowOf(home).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(app.getString(R.string.can_not_get_this_picture), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // An OK result whose outputList is empty gets the same toast and starts no editor.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("outputList", new ArrayList<String>()));
        assertEquals(app.getString(R.string.can_not_get_this_picture), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void rateMoreAppsAndBackSendTheirIntents() {
        FirstScreenActivity home = launch().get();
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        tap(home.findViewById(R.id.llRate));
        // Without activity checks, Robolectric records any started intent, so rate is seen sending
        // the market URI.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), view(home));

        // With checks on, an intent that no activity handles is not started, so more apps starts
        // nothing.
        shadowOf(app).checkActivities(true);
        tap(home.findViewById(R.id.llMoreApp));
        assertNull(shadowOf(home).getNextStartedActivity());
        Uri developer = Uri.parse("https://play.google.com/store/apps/developer?id=TKN+Solutions");
        // A browser entry is registered for the two web addresses only; rate now falls back from
        // the unresolved market link to the store page, and more apps opens the developer page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        for (Uri web : new Uri[]{Uri.parse(store), developer}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        }
        tap(home.findViewById(R.id.llRate));
        assertEquals(Uri.parse(store), view(home));
        tap(home.findViewById(R.id.llMoreApp));
        assertEquals(developer, view(home));

        shadowOf(app).checkActivities(false);
        // Back on home is expected to call System.exit(0); this SecurityManager turns that call
        // into an exception the test can catch, while its empty checkPermission lets everything
        // else through, including putting the old manager back in finally.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }

            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            home.onBackPressed();
            fail("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // Before exiting, home sends the HOME launcher intent and finishes itself.
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertTrue(Intent.ACTION_MAIN.equals(launcher.getAction()) && launcher.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    @Test
    public void savedGridOpensExistingVideosOnly() throws Exception {
        File dir = new File(FileUtils.getPathSavePictureEnd(app));
        File kept = video(dir, "kept.mp4", 1_000_000_000L);
        // The copy makes both entries real files at first, so both open when tapped.
        File gone = new File(dir, "gone.mp4");
        Files.copy(kept.toPath(), gone.toPath());
        ArrayList<String> videos = new ArrayList<>(Arrays.asList(kept.getPath(), gone.getPath()));
        Intent intent = new Intent(app, SavedActivity.class).putExtra(SavedActivity.EXTRA_VIDEOS, videos);
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class, intent).setup().get();
        RecyclerView grid = saved.findViewById(R.id.recyclerview);
        // The grid is set to three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(videos, tapEach(saved, R.id.recyclerview));

        // Once the second file is deleted, tapping its cell must start nothing.
        assertTrue(gone.delete());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlThumb).performClick();
        assertNull(shadowOf(saved).getNextStartedActivity());
    }

    private ActivityController<FirstScreenActivity> launch() {
        // Resolving the launcher intent checks the manifest, and the activity is then built with
        // that same intent; the idle lets startup work posted to the looper run.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(FirstScreenActivity.class.getName(), info.activityInfo.name);
        ActivityController<FirstScreenActivity> home = Robolectric.buildActivity(FirstScreenActivity.class, launcher).setup();
        idleFor(100);
        return home;
    }

    private static void tap(View view) {
        view.performClick();
        idleFor(100);
    }

    private static File video(File dir, String name, long modified) {
        File file = new File(dir, name);
        // Makes a 1 s, 160x120 test pattern at 10 frames per second; setLastModified must succeed
        // because the list-order checks depend on these times.
        Host.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10", "-pix_fmt", "yuv420p", file.getPath());
        assertTrue(file.setLastModified(modified));
        return file;
    }

    /** Taps every item; returns the "link_video" each opens in SavedDetailActivity. */
    private static List<String> tapEach(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling first lays out the row for position i, since
            // findViewHolderForAdapterPosition finds only bound rows.
            list.scrollToPosition(i);
            idleFor(100);
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rlThumb).performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(SavedDetailActivity.class.getName(), intent.getComponent().getClassName());
            opened.add(intent.getStringExtra("link_video"));
        }
        return opened;
    }

    private static Intent pickerRequest(Activity home) {
        // The request also sits in the plain started-activity queue; popping it there keeps later
        // getNextStartedActivity calls from seeing the picker again.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(66, started.requestCode);
        shadowOf(home).getNextStartedActivity();
        return started.intent;
    }

    private static Uri view(Activity screen) {
        // Pops the next started intent, requires it to be a VIEW and returns its data URI for
        // comparison.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }
}
