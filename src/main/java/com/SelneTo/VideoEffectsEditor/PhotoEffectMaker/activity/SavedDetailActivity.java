/*
 * Plays one saved video whose path arrives in the "link_video" extra, as sent by the
 * FirstScreenSaved adapters. It uses a looping VideoView with a MediaController anchored to it.
 * The path is loaded and started in onResume, and playback is stopped in onPause, so each return
 * to the screen opens the file again. Share passes the same path to Utils.shareVideo, and the back
 * key finishes the activity.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.Utils;

public class SavedDetailActivity extends BaseActivity {
    private VideoView vivDetail;
    private String urlVideo;
    private MediaController mediaController;

    private ImageView ivBack;
    private TextView tvShare;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_play_video_saved;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvShare = findViewById(R.id.tvShare);
        vivDetail = findViewById(R.id.vivDetail);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        urlVideo = getIntent().getStringExtra("link_video");


        // This listener is registered before mediaController is created, hence the null check. The
        // file is first opened in onResume, so the controller exists by the time preparation
        // completes.
        vivDetail.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                p.setLooping(true);
                if (mediaController != null) {
                    mediaController.show();
                }
            }
        });
        // The anonymous subclass has an empty body, so it behaves like a plain MediaController.
        mediaController = new MediaController(this) {
        };
        mediaController.setAnchorView(vivDetail);
        vivDetail.setMediaController(mediaController);

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.shareVideo(SavedDetailActivity.this, urlVideo);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) finishes the activity and consumes the event.
        // Key repeats from a held button fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        if (vivDetail != null) {
            vivDetail.setVideoPath(this.urlVideo);
            vivDetail.start();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // stopPlayback releases the player, which is why onResume has to set the path again before
        // starting.
        vivDetail.stopPlayback();
        super.onPause();
    }
}
