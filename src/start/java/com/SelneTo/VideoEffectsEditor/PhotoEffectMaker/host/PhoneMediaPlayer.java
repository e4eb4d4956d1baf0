package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.host;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The phone's media framework as the app meets it: like on a device, a synchronous prepare()
 * (as MediaPlayer.create does) is also reported to the prepared listener, through the looper,
 * so a listener set right after create() still hears it. Robolectric's player does not do this.
 */
@Implements(MediaPlayer.class)
public class PhoneMediaPlayer extends ShadowMediaPlayer {
    @RealObject
    private MediaPlayer player;

    @Implementation
    @Override
    protected void prepare() {
        super.prepare();
        new Handler(Looper.getMainLooper()).post(() -> {
            MediaPlayer.OnPreparedListener listener = getOnPreparedListener();
            if (listener != null && getState() != State.END) {
                listener.onPrepared(player);
            }
        });
    }
}
