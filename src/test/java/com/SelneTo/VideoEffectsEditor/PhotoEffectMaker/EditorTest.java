package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.MainActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.FileUtils;
import com.alphamovie.lib.AlphaMovieView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends Device {

    @Test
    public void opensOnPictureWithLetterboxedPreview() {
        MainActivity editor = open(MainActivity.class, picture("tall.jpg", 300, 600));
        Bitmap preview = preview(editor);
        assertEquals(640, preview.getWidth());
        assertEquals(360, preview.getHeight());
        // the photo fitted to 180x360 at left 230, over its blurred full-frame copy
        assertColor(Color.RED, preview.getPixel(250, 180));
        assertColor(Color.GREEN, preview.getPixel(320, 180));
        assertColor(Color.BLUE, preview.getPixel(390, 180));
        assertColor(Color.RED, preview.getPixel(60, 180));
        assertColor(Color.BLUE, preview.getPixel(580, 180));
    }

    @Test
    public void effectTapCopiesClipAndPlaysItOverPreview() {
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        AlphaMovieView effect = tapEffect(editor, 0);
        assertTrue(new File(FileUtils.getPathSavePicture(editor), "effect_heart.mp4").exists());
        assertTrue(effect.getMediaPlayer().isPlaying());
        assertEquals(3000, effect.getDuration());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tvSave).getVisibility());
    }

    @Test
    public void saveWithoutMusicRendersKeyedEffectAtFrameSize() {
        MainActivity editor = open(MainActivity.class, picture("wide.jpg", 600, 300));
        tapEffect(editor, 0);
        File video = save(editor);
        assertEquals("640\n360", probe(video, "stream=width,height"));
        assertEquals(3.0, Double.parseDouble(probe(video, "format=duration")), 0.2);
    }
}
