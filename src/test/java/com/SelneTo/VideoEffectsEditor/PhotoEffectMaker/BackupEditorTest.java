/*
 * Drives the backup editor through the Device helpers on real generated media, with each test
 * opening the editor on a fresh 600 x 300 three-band picture. One test checks the preview frame,
 * an effect's key settings and that the saved video is 640 x 360. The other follows built-in music
 * from the copy and the cut dialog through player release on pause and on destroy, and checks that
 * the render's video is at least as long as its audio.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.MainBackupActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.dialog.SelectTimeDialog;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.FileUtils;
import com.alphamovie.lib.AlphaMovieView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupEditorTest extends Device {

    @Test
    public void opensPlaysEffectWithItsKeyAndRenders() {
        // At 600 wide each band is 200 px: red 0-199, green 200-399, blue 400-599.
        MainBackupActivity editor = open(MainBackupActivity.class, picture("wide.jpg", 600, 300));
        Bitmap preview = preview(editor);
        assertEquals(640, preview.getWidth());
        assertEquals(360, preview.getHeight());
        // The left part of the middle row (y=180 of 360) must be near red; assertColor allows
        // under 60 per channel.
        assertColor(Color.RED, preview.getPixel(100, 180));
        AlphaMovieView effect = tapEffect(editor, 0);
        // Effect 0 is expected to fill its own key color "00ff00" and accuracy "0.8" into the
        // fields.
        assertEquals("00ff00", ((EditText) editor.findViewById(R.id.edtColorAlpha)).getText().toString());
        assertEquals("0.8", ((EditText) editor.findViewById(R.id.edtAccuracy)).getText().toString());
        assertTrue(effect.getMediaPlayer().isPlaying());
        // The probe prints width and height on separate lines.
        assertEquals("640\n360", probe(save(editor), "stream=width,height"));
    }

    @Test
    public void builtInMusicIsCopiedPlaysIsReleasedAndCoveredByTheRender() {
        MainBackupActivity editor = open(MainBackupActivity.class, picture("wide.jpg", 600, 300));
        // idleFor(100) lets the music list lay out its rows before row 0 is tapped.
        editor.findViewById(R.id.llMusic).performClick();
        idleFor(100);
        ((RecyclerView) editor.findViewById(R.id.rcvMusic)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlThumb).performClick();
        // The track copy finishes in the background, so the looper runs until the cut dialog
        // appears.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectTimeDialog);
        assertTrue(new File(FileUtils.getPathSavePicture(editor), "down_time1.mp3").exists());
        Dialog cut = ShadowDialog.getLatestDialog();
        assertEquals("End time: 00:04", ((TextView) cut.findViewById(R.id.tvEndTime)).getText().toString());
        // 1500 ms of looper time is expected to move the shown start position to one second.
        idleFor(1500);
        assertEquals("Start time: 00:01", ((TextView) cut.findViewById(R.id.tvTimeShow)).getText().toString());
        MediaPlayer paused = player(editor);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);
        // The player taken before pause is released by pause; resume must start a new one, awaited
        // next.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        idleUntil(() -> player(editor).isPlaying());
        // the 4 s track over the 3 s clip: the clip repeats until the music is covered
        tapEffect(editor, 0);
        // Video stream first, then audio, as the probe lists them.
        String[] videoThenAudio = probe(save(editor), "stream=duration").split("\n");
        assertTrue(Double.parseDouble(videoThenAudio[0]) >= Double.parseDouble(videoThenAudio[1]));
        MediaPlayer last = player(editor);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(editor);
        // Destroy must release the player in use at that time.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }
}
