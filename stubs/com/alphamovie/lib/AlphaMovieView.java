// Stand-in for the AlphaMovie library's AlphaMovieView, an OpenGL view that keys a colour out of a
// video; that renderer is not rebuilt here. This plain View plays the clip with a MediaPlayer and keys nothing.
package com.alphamovie.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

/**
 * Placeholder for the keyed video: draws only a thin translucent border. Key colour, accuracy and
 * ratio are accepted and ignored.
 */
public class AlphaMovieView extends View {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MediaPlayer mediaPlayer;

    public AlphaMovieView(Context context, int color, float accuracy, boolean ratio) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setColor(Color.argb(0x60, 0xFF, 0xFF, 0xFF));
    }

    /**
     * Plays {@code uri} in a loop, replacing any earlier clip. MediaPlayer.create returns null when
     * the clip cannot be opened; then nothing plays, getDuration() is 0 and getMediaPlayer() is null.
     */
    public void setVideoFromUri(Context context, Uri uri) {
        release();
        mediaPlayer = MediaPlayer.create(context, uri);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // Not in a stoppable state (for example, never started); nothing is playing.
            }
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Duration of the clip in ms, or 0 when no clip is loaded. */
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /** The player of the current clip, or null when none is loaded. */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = borderPaint.getStrokeWidth() / 2f;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
    }
}
