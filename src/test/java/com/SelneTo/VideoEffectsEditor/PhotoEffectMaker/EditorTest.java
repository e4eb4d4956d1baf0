/*
 * Drives the editor screen under Robolectric with native graphics. Each test opens it on a
 * generated band picture and checks what a control does to the preview, the effect player, the
 * music label or the videos that saving and checking render. Picture making, preview capture,
 * effect taps, saving and ffprobe calls come from the Device base class, and ffmpeg runs through
 * Host. Several steps finish after the click returns, so tests wait with idleUntil on a visible
 * change, such as the editor's dialog field going null, before reading results.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.MainActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.ResultActicity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.dialog.ConfirmBackEditorDialog;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.host.Host;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.picker_intent_get_picture.view.ImageSelectorActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.FileUtils;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.PreferenceUtil;
import com.alphamovie.lib.AlphaMovieView;
import com.google.android.material.tabs.TabLayout;
import com.yalantis.ucrop.UCrop;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends Device {

    @Test
    public void opensOnPictureWithLetterboxedPreview() {
        // A 300x600 portrait picture in the 640x360 landscape frame: a height of 360 gives a width
        // of 180, and (640 - 180) / 2 = 230 leaves equal margins for the blurred background.
        MainActivity editor = open(MainActivity.class, picture("tall.jpg", 300, 600));
        Bitmap preview = preview(editor);
        assertEquals(640, preview.getWidth());
        assertEquals(360, preview.getHeight());
        // the photo fitted to 180x360 at left 230, over its blurred full-frame copy
        assertColor(Color.RED, preview.getPixel(250, 180));
        assertColor(Color.GREEN, preview.getPixel(320, 180));
        assertColor(Color.BLUE, preview.getPixel(390, 180));
        // Outside the photo the stretched blurred copy shows through: across 640 pixels its thirds
        // end near 213 and 427, so x = 60 falls in red and x = 580 in blue.
        assertColor(Color.RED, preview.getPixel(60, 180));
        assertColor(Color.BLUE, preview.getPixel(580, 180));
    }

    @Test
    public void effectTapCopiesClipAndPlaysItOverPreview() {
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        // Tapping the first effect item is expected to copy its clip into the working folder under
        // a fixed name and start it at once; its 3000 ms length later sets the rendered video's
        // duration.
        AlphaMovieView effect = tapEffect(editor, 0);
        assertTrue(new File(FileUtils.getPathSavePicture(editor), "effect_heart.mp4").exists());
        assertTrue(effect.getMediaPlayer().isPlaying());
        assertEquals(3000, effect.getDuration());
        // The save button is shown once an effect has been chosen.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tvSave).getVisibility());
    }

    @Test
    public void saveWithoutMusicRendersKeyedEffectAtFrameSize() {
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        tapEffect(editor, 0);
        // With no music the render takes the clip's length, 3 s within 0.2 s, at the 640x360 frame
        // of the default ratio rather than at the clip's own size.
        File video = save(editor);
        assertEquals("640\n360", probe(video, "stream=width,height"));
        assertEquals(3.0, Double.parseDouble(probe(video, "format=duration")), 0.2);
    }

    @Test
    public void ratioTabsAndHdBoxRebuildPreviewAtTheirSize() {
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        TabLayout ratio = editor.findViewById(R.id.tabLayoutRatio);
        CheckBox hd = editor.findViewById(R.id.cbHDVideo);
        // Tab 1 without HD is expected to give a 480x480 preview; the HD click lands while that
        // rebuild is still running, so the editor undoes it and the box stays unchecked.
        ratio.getTabAt(1).select();
        hd.performClick(); // while the rebuild runs the box is put back
        assertFalse(hd.isChecked());
        assertPreviewSize(editor, "480x480");
        // Once the rebuild is over, HD takes effect and the same square ratio grows to 1080x1080;
        // going back to tab 0 keeps HD, giving 1280x720.
        hd.performClick();
        assertPreviewSize(editor, "1080x1080");
        ratio.getTabAt(0).select();
        assertPreviewSize(editor, "1280x720");
    }

    @Test
    public void cropResultRebuildsPreviewFromCrop() throws Exception {
        File photo = picture("wide.jpg", 600, 300);
        MainActivity editor = open(MainActivity.class, photo);
        // The crop control hands the current photo to UCrop through startActivityForResult; the
        // test plays the crop screen itself by writing a 200x200 square to the output URI it was
        // given.
        tap(editor.findViewById(R.id.llCrop));
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(picture("square.jpg", 200, 200).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        View viewer = editor.findViewById(R.id.ivViewer);
        // The layout params object is kept so the wait below can tell when the viewer has been
        // laid out again for the new picture.
        ViewGroup.LayoutParams shown = viewer.getLayoutParams();
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, 200).putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, 200));
        idleUntil(() -> viewer.getLayoutParams() != shown);
        // the square fitted to 360x360 at left 140: its bands where the photo had green
        Bitmap preview = preview(editor);
        // The 360-wide square has thirds 140–260, 260–380 and 380–500, so x = 230, 320 and 410
        // each hit one band.
        assertColor(Color.RED, preview.getPixel(230, 180));
        assertColor(Color.GREEN, preview.getPixel(320, 180));
        assertColor(Color.BLUE, preview.getPixel(410, 180));
    }

    @Test
    public void otherPictureResetsMusicAndEffectThenCrops() {
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        tapEffect(editor, 0);
        tap(editor.findViewById(R.id.llMusic));
        // idleFor gives the music list time to bind before its first row is clicked; the choice is
        // over when the editor's dialog field is cleared.
        idleFor(100);
        ((RecyclerView) editor.findViewById(R.id.rcvMusic)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlThumb).performClick();
        idleUntil(() -> editor.dialog == null);
        TextView music = editor.findViewById(R.id.tvNoMusic);
        assertEquals("I believe i can fly", music.getText().toString());
        // Another picture is requested with code 66; an outputList result must clear the music
        // label, remove the effect view and then start UCrop on the new file.
        tap(editor.findViewById(R.id.llOtherPicture));
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(66, pick.requestCode);
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        File other = picture("other.jpg", 300, 600);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("outputList", new ArrayList<>(List.of(other.getPath()))));
        assertEquals(editor.getString(R.string.No_Music), music.getText().toString());
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.rlAlphaView)).getChildCount());
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(other), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // After the reset, an effect can be chosen again and plays.
        tap(editor.findViewById(R.id.llEffect));
        idleFor(100);
        assertTrue(tapEffect(editor, 0).getMediaPlayer().isPlaying());
    }

    @Test
    public void checkFieldsRenderWithTypedKey() {
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        tapEffect(editor, 0);
        // A similarity of "0,1" uses a comma, which the check path is expected to refuse quietly:
        // its dialog closes and no result screen starts.
        type(editor, "123456", "0,1", "0.1");
        editor.findViewById(R.id.btCheck).performClick();
        idleUntil(() -> editor.dialog == null);
        assertNull(shadowOf(editor).peekNextStartedActivity());
        // With a dot the same values pass, and ResultActicity opens on the rendered file named by
        // the url_video extra.
        type(editor, "123456", "0.1", "0.1");
        editor.findViewById(R.id.btCheck).performClick();
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ResultActicity.class.getName(), result.getComponent().getClassName());
        // a key that matches nothing leaves the clip's green over the photo's red band
        assertColor(Color.GREEN, firstFrame(new File(result.getStringExtra("url_video"))).getPixel(100, 180));
        // Saving does not use the typed fields: the wide photo fills 640x320, its red third ends
        // near x = 213, and the saved first frame shows that red at x = 100 where the checked
        // render kept the clip's green.
        assertColor(Color.RED, firstFrame(save(editor)).getPixel(100, 180));
    }

    @Test
    public void saveAndCheckRefuseWithoutValuesEffectOrPicture() {
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        // An empty blend field is caught before the missing effect, so the first toast is about
        // the inputs; once all three are filled, the effect check comes next.
        type(editor, "00ff00", "0.3", "");
        editor.findViewById(R.id.btCheck).performClick();
        assertEquals("input colorKey, blend, similarity", ShadowToast.getTextOfLatestToast());
        type(editor, "00ff00", "0.3", "0.1");
        editor.findViewById(R.id.btCheck).performClick();
        assertEquals("Please, Choose effect !", ShadowToast.getTextOfLatestToast());
        // An editor started without a picture extra: even with an effect chosen, saving stops on
        // the missing image.
        MainActivity empty = Robolectric.buildActivity(MainActivity.class, new Intent(editor, MainActivity.class)).setup().get();
        tapEffect(empty, 0);
        empty.findViewById(R.id.tvSave).performClick();
        assertEquals("Please, Choose Image !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksCancelStaysOkLeaves() {
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        // Both the back icon and the system back open the same confirmation dialog; Cancel only
        // dismisses it, and OK finishes the editor.
        tap(editor.findViewById(R.id.ivBack));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmBackEditorDialog && confirm.isShowing());
        confirm.findViewById(R.id.tvCancel).performClick();
        assertFalse(confirm.isShowing() || editor.isFinishing());
        editor.onBackPressed();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tvOK).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void downloadedEffectsPlayTheirStoredClipOthersTheRawOne() throws Exception {
        File stored = new File(FileUtils.getPathSavePicture(RuntimeEnvironment.getApplication()), "snow_downloaded.mp4");
        // A 2 s blue clip is written into the working folder, and the data_downloaded preference
        // maps key "2" to its path before the editor opens.
        Host.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=blue:s=320x180:d=2", "-pix_fmt", "yuv420p", stored.getPath());
        PreferenceUtil.setStringPreference(RuntimeEnvironment.getApplication(), "data_downloaded", new JSONObject().put("2", stored.getPath()).toString());
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        // The first effect has no entry, so its raw clip is copied and plays for 3000 ms; the
        // second item is expected to play the stored 2000 ms file directly, leaving no
        // effect_snow.mp4 copy.
        assertEquals(3000, tapEffect(editor, 0).getDuration());
        assertTrue(new File(stored.getParent(), "effect_heart.mp4").exists());
        assertEquals(2000, tapEffect(editor, 1).getDuration());
        assertFalse(new File(stored.getParent(), "effect_snow.mp4").exists());
    }

    private static void assertPreviewSize(MainActivity editor, String size) {
        // Waits for the editor's dialog field to go null, which marks the end of the ratio
        // rebuild, before reading the preview bitmap.
        idleUntil(() -> editor.dialog == null);
        Bitmap preview = preview(editor);
        assertEquals(size, preview.getWidth() + "x" + preview.getHeight());
    }

    /**
     * Fills the colour key, similarity and blend fields in that order without pressing anything,
     * so each test chooses when to check or save.
     */
    private static void type(Activity editor, String key, String similarity, String blend) {
        ((EditText) editor.findViewById(R.id.edtColorkey)).setText(key);
        ((EditText) editor.findViewById(R.id.edtSimilarity)).setText(similarity);
        ((EditText) editor.findViewById(R.id.edtBlend)).setText(blend);
    }

    private static void tap(View view) {
        // Clicks, then drains the main looper so work posted by the click, such as a started
        // activity or a dialog, is in place before the test looks.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap firstFrame(File video) {
        // Writes the first frame beside the video as frame.png, overwritten on each call because
        // of -y, and decodes it into a bitmap for pixel checks.
        File frame = new File(video.getParent(), "frame.png");
        Host.run("ffmpeg", "-y", "-v", "error", "-i", video.getPath(), "-frames:v", "1", frame.getPath());
        return BitmapFactory.decodeFile(frame.getPath());
    }
}
