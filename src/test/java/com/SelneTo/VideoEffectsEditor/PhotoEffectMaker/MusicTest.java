/*
 * Covers the editor's music path: built-in tracks copied out of raw resources, device tracks found
 * and previewed in GetAudioActivity, the SelectTimeDialog that trims a range, and saves that mux
 * the trimmed audio with the rendered effect. The editor's MediaPlayer and private range fields
 * are read through player and field from Device, and saved files are checked with ffprobe through
 * Host. Time moves by idling the main looper one frame at a time with idle, or longer with
 * idleFor, so posted playback and dialog work runs before each check.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.GetAudioActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.MainActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.dialog.SelectTimeDialog;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.entities.TKNFileEntity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.host.Host;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.FileUtils;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest extends Device {

    @Test
    public void builtInTrackIsCopiedToStorageAndLoopsUntilNoMusic() throws Exception {
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        tapBuiltInTrack(editor);
        // The track is expected in the working folder under its resource name with a .mp3
        // extension, byte for byte equal to the raw resource.
        File copy = new File(FileUtils.getPathSavePicture(editor), "i_believe_i_can_fly.mp3");
        assertArrayEquals(editor.getResources().openRawResource(R.raw.i_believe_i_can_fly).readAllBytes(),
                Files.readAllBytes(copy.toPath()));
        assertPlays(editor, copy);
        assertEquals("I believe i can fly", text(editor, R.id.tvNoMusic));
        // The cut icon shows only while a track is chosen.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivCutMusic).getVisibility());
        MediaPlayer first = player(editor);
        // After 4.5 s of looper time the editor is expected to hold a new player that still plays
        // the same copy; this is how the track keeps repeating.
        idleFor(4500);
        assertNotSame(first, player(editor));
        assertPlays(editor, copy);
        // No music drops the player, hides the cut icon and resets the label.
        tap(editor, R.id.ivNoMusic);
        assertNull(player(editor));
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.ivCutMusic).getVisibility());
        assertEquals("No Music", text(editor, R.id.tvNoMusic));
        tapBuiltInTrack(editor);
        MediaPlayer last = player(editor);
        // Destroying the editor must release the current player, leaving it in the END state.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(editor);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }

    @Test
    public void deviceTrackIsSearchedPreviewedPickedAndOpensCutDialog() {
        // Three device tracks of 5, 4 and 4 s; only the mp3 and the wav are expected in the list,
        // and the ogg is left out.
        File alpha = track("alpha.mp3", 5);
        track("beta.wav", 4);
        track("gamma.ogg", 4);
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        tap(editor, R.id.llMusic);
        tap(editor, R.id.ivAddMusic);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1003, request.requestCode);
        GetAudioActivity picker = Robolectric.buildActivity(GetAudioActivity.class, request.intent).setup().get();
        // The picker has closed its media cursor once the list is built.
        assertTrue(((Cursor) field(picker, "cursor")).isClosed());
        ListView list = picker.findViewById(R.id.lvFiles);
        assertEquals(Arrays.asList("alpha 00:05", "beta 00:04"), rows(list));
        EditText search = picker.findViewById(R.id.edtSearch);
        // The filter ignores case: "BET" keeps only beta, and clearing it brings both rows back.
        search.setText("BET");
        assertEquals(Arrays.asList("beta 00:04"), rows(list));
        search.setText("");
        assertEquals(Arrays.asList("alpha 00:05", "beta 00:04"), rows(list));

        // A first click selects alpha and starts a preview of that file; a second click on the
        // same row stops and releases it, so Done then refuses with a toast and the picker stays
        // open.
        list.getChildAt(0).performClick();
        MediaPlayer preview = (MediaPlayer) field(picker, "mMediaPlayerSound");
        assertTrue(preview.isPlaying());
        assertEquals(DataSource.toDataSource(picker, Uri.fromFile(alpha)), shadowOf(preview).getDataSource());
        idle();
        list.getChildAt(0).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
        picker.findViewById(R.id.tvDone).performClick();
        assertEquals(picker.getString(R.string.Please_reget_sound_other), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // Selecting the row a third time lets Done finish with RESULT_OK and a TKNFileEntity for
        // alpha in the data extra.
        idle();
        list.getChildAt(0).performClick();
        picker.findViewById(R.id.tvDone).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(alpha.getPath(), ((TKNFileEntity) result.getSerializableExtra("data")).getPath());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
        // Back in the editor, the track's name labels the music, the track plays, and the cut
        // dialog opens straight away.
        assertEquals("alpha", text(editor, R.id.tvNoMusic));
        assertPlays(editor, alpha);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectTimeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cutDialogSetRejectsEmptyOverlongAndShortRanges() {
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        tapBuiltInTrack(editor);
        tap(editor, R.id.ivCutMusic);
        Dialog dialog = ShadowDialog.getLatestDialog();

        set(dialog, "", "", "", "", "", "");
        // Empty fields are refused first; next, an end of 5 s is past this built-in track's
        // length; last, 2 s to 4 s is refused for being shorter than 3 s.
        assertEquals(editor.getString(R.string.Please_choose_time_to_set), ShadowToast.getTextOfLatestToast());
        set(dialog, "00", "00", "00", "00", "00", "05");
        assertEquals(editor.getString(R.string.Can_not_use_time_end_greater_than_time_duration), ShadowToast.getTextOfLatestToast());
        set(dialog, "00", "00", "02", "00", "00", "04");
        assertEquals(editor.getString(R.string.Start_time_and_end_time_should_be_greater_than_or_equal_to_3_second),
                ShadowToast.getTextOfLatestToast());
        // None of the refused ranges changes the demo range, which stays at 0 to the player's
        // duration, and the dialog stays open.
        assertEquals(0L, field(editor, "startTimeMusicDemo"));
        assertEquals((long) player(editor).getDuration(), field(editor, "endTimeMusicDemo"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void cutDialogPlaysTypedRangeCommitsDraggedRangeAndCancelRestoresIt() {
        track("six.mp3", 6);
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        Dialog dialog = pickFirstTrack(editor);
        set(dialog, "00", "00", "02", "00", "00", "05");
        // Set plays the typed range at once, starting near 2000 ms, within 200 ms.
        assertTrue(player(editor).isPlaying());
        assertEquals(2000, player(editor).getCurrentPosition(), 200);
        MediaPlayer demo = player(editor);
        // Waits up to 50 steps of 100 ms for the editor to swap in a new player at the end of the
        // range; the label still shows the 2 s start.
        for (int i = 0; i < 50 && player(editor) == demo; i++) {
            idleFor(100);
        }
        assertEquals("Start time: 00:02", text(dialog.getWindow().getDecorView(), R.id.tvTimeShow));

        // On a 6 s track the range end sits at 5/6 of the bar; dragging from there to the far end
        // moves the end to 6 s and leaves the start alone, so the fields read 02 and 06.
        drag(((ViewGroup) dialog.findViewById(R.id.seekbarPlaceholder)).getChildAt(0), 5 / 6.0, 1.0);
        assertEquals("02 06", text(dialog.getWindow().getDecorView(), R.id.edtStartSetSecond) + " " + text(dialog.getWindow().getDecorView(), R.id.edtEndSetSecond));
        dialog.findViewById(R.id.btUseThisSound).performClick();
        assertFalse(dialog.isShowing());
        // Use this sound copies the range, 2000 to 6000 ms, into the fields used for the ffmpeg
        // command.
        assertEquals(2000L, field(editor, "startTimeMusicUseForffmpeg"));
        assertEquals(6000L, field(editor, "endTimeMusicDemoForffmpeg"));

        tap(editor, R.id.ivCutMusic);
        Dialog again = ShadowDialog.getLatestDialog();
        // Each cut opens a new dialog; here 1 s to 4 s is set and plays from about 1000 ms.
        assertNotSame(dialog, again);
        set(again, "00", "00", "01", "00", "00", "04");
        assertEquals(1000, player(editor).getCurrentPosition(), 200);
        // Cancel brings back the last committed range, 2000 to 6000 ms, with playback from about
        // 2000 ms.
        again.findViewById(R.id.btCancel).performClick();
        idle();
        assertFalse(again.isShowing());
        assertEquals(2000L, field(editor, "startTimeMusicDemo"));
        assertEquals(6000L, field(editor, "endTimeMusicDemo"));
        assertEquals(2000, player(editor).getCurrentPosition(), 200);
    }

    @Test
    public void saveWithCutMusicMuxesTrimmedRangeOverRepeatedRender() {
        track("six.mp3", 6);
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        tapEffect(editor, 0);
        Dialog dialog = pickFirstTrack(editor);
        set(dialog, "00", "00", "01", "00", "00", "05");
        // The committed range is 1 s to 5 s, which gives 4 s of audio.
        dialog.findViewById(R.id.btUseThisSound).performClick();
        File video = save(editor);
        assertEquals("640\n360", stream(video, "v", "width,height"));
        // The 3 s render is repeated to cover the audio: two copies give 6 s of video, while the
        // audio keeps its trimmed 4 s.
        assertEquals(4.0, Double.parseDouble(stream(video, "a", "duration")), 0.3);
        assertEquals(6.0, Double.parseDouble(stream(video, "v", "duration")), 0.3);
        // Temporary files in the working folder, named with digits followed by text.txt, mustic.
        // plus any extension, or .mp4, must be gone after saving.
        for (String name : new File(FileUtils.getPathSavePicture(editor)).list()) {
            assertFalse(name, name.matches("\\d+(text\\.txt|mustic\\..*|\\.mp4)"));
        }
    }

    @Test
    public void saveWithWavMusicMuxesPcmIntoMovCoveringExactMultipleRange() {
        track("tone.wav", 3);
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        tapEffect(editor, 0);
        // The whole 3 s wav is used, with no trimming.
        pickFirstTrack(editor).findViewById(R.id.btUseThisSound).performClick();
        File video = save(editor);
        // WAV audio is expected to stay 16-bit PCM, which the save puts in a .mov container.
        assertTrue(video.getName(), video.getName().endsWith(".mov"));
        assertEquals("pcm_s16le", stream(video, "a", "codec_name"));
        assertEquals(3.0, Double.parseDouble(stream(video, "a", "duration")), 0.1);
        // Although 3 s of audio matches one 3 s render exactly, the expected video is 6 s, two
        // copies.
        assertEquals(6.0, Double.parseDouble(stream(video, "v", "duration")), 0.3);
    }

    @Test
    public void timeTextsForDisplayAndFfmpegAndExtensions() {
        // 3725500 ms is 1 h 2 min 5.5 s: the ffmpeg text keeps the milliseconds, the display text
        // drops them along with the hour's leading zero, and the minutes text counts all 62
        // minutes.
        assertEquals("01:02:05.500", Utils.getTimeFromMilisecond(3725500));
        assertEquals("1:02:05", Utils.getTimeDisplayFromDuration(3725500));
        assertEquals("62:05", Utils.getTimeMinutesSecondFromMilisecond(3725500));
        // The extension runs from the last dot of the file name; a dot inside a folder name, as in
        // /a/.temp/x, gives an empty result.
        assertEquals(".mp3", Utils.getExtensionFromPath("/sdcard/Music/a.b.mp3"));
        assertEquals("", Utils.getExtensionFromPath("/a/.temp/x"));
    }

    private static void tapBuiltInTrack(MainActivity editor) {
        tap(editor, R.id.llMusic);
        RecyclerView list = editor.findViewById(R.id.rcvMusic);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlThumb).performClick();
        // Waits until the editor has a player that is playing, since the player may not exist yet
        // right after the click.
        idleUntil(() -> player(editor) != null && player(editor).isPlaying());
    }

    private static Dialog pickFirstTrack(MainActivity editor) {
        tap(editor, R.id.llMusic);
        tap(editor, R.id.ivAddMusic);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The picker request also sits in the plain started queue; popping it keeps later reads of
        // that queue free of it.
        shadowOf(editor).getNextStartedActivity();
        GetAudioActivity picker = Robolectric.buildActivity(GetAudioActivity.class, request.intent).setup().get();
        // The idle lets the picker's list lay out, so its first row exists.
        idle();
        ((ListView) picker.findViewById(R.id.lvFiles)).getChildAt(0).performClick();
        picker.findViewById(R.id.tvDone).performClick();
        // The picker's own result code and intent go back to the editor, which then opens the cut
        // dialog.
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SelectTimeDialog);
        return dialog;
    }

    private static void set(Dialog dialog, String... fields) {
        // The fields go in start hours, minutes and seconds, then end hours, minutes and seconds,
        // matching the six arguments; Set is pressed only after all of them are filled.
        int[] ids = {R.id.edtStartSetHours, R.id.edtStartSetMinutes, R.id.edtStartSetSecond,
                R.id.edtEndSetHours, R.id.edtEndSetMinutes, R.id.edtEndSetSecond};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(fields[i]);
        }
        dialog.findViewById(R.id.btSet).performClick();
        idle();
    }

    private static void drag(View bar, double from, double to) {
        idle();
        // Assumes 10 dp of padding on each side of the seek bar; a fraction maps to pad + fraction
        // × inner width, so on a 300 px bar at density 1, 5/6 lands at 10 + 280 × 5/6 ≈ 243.
        float pad = 10 * bar.getResources().getDisplayMetrics().density, width = bar.getWidth() - 2 * pad, y = bar.getHeight() / 2f;
        float x0 = pad + (float) from * width, x1 = pad + (float) to * width;
        long t = SystemClock.uptimeMillis();
        // The down event must be consumed, or the bar would not receive the move and up that
        // follow; the move goes halfway, so the drag passes through a middle point.
        assertTrue(bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0)));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0));
        idle();
    }

    private static List<String> rows(ListView list) {
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row reads as its name and duration, for example "alpha 00:05"; only children
            // already laid out are read.
            rows.add(text(list.getChildAt(i), R.id.tvName) + " " + text(list.getChildAt(i), R.id.tvDuration));
        }
        return rows;
    }

    private static void assertPlays(MainActivity editor, File file) {
        MediaPlayer player = player(editor);
        assertTrue(player.isPlaying());
        // The data source is built from the file URI the same way Robolectric stores it, so the
        // match means the editor plays exactly that file.
        assertEquals(DataSource.toDataSource(editor, Uri.fromFile(file)), shadowOf(player).getDataSource());
    }

    private static String text(Object parent, int id) {
        // Accepts either a view or an activity, so dialog decor views and screens share one
        // lookup.
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static String stream(File video, String type, String entries) {
        // With no keys and no wrappers, ffprobe prints one value per line, so asking for
        // width,height yields "640\n360".
        return Host.run("ffprobe", "-v", "error", "-select_streams", type, "-show_entries", "stream=" + entries,
                "-of", "default=noprint_wrappers=1:nokey=1", video.getPath()).trim();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Advances the main looper by one frame delay, enough for work posted for the next frame
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }
}
