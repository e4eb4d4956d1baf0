/*
 * Plays a finished video in a looping VideoView and lets the user discard, share or save it. The
 * video's file path arrives in the "url_video" extra. It is read once in onCreate and reused by
 * every lifecycle and click handler. onResume reloads the file and restarts playback, onPause
 * pauses it, and onDestroy stops it. Cancel and back both delete the file before closing. Save
 * hands the path to Utils.addVideoToGallery and finishes straight away. Share wraps the same file
 * in a FileProvider content URI and offers it through an ACTION_SEND chooser.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.adapter.FilterAdapter;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.dialog.SelectTimeDialog;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.entities.TKNFilterEntity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.listener.AddGalleryListener;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.Utils;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class ResultAddMoreSoundActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ResultAddMoreSoundActivity.class.getName();
    private RelativeLayout adMobViewDetail;
    private VideoView vivDetail;
    private Button ivShare;
    private Button ivCancel, tvSave;
    private String urlVideo;
    private boolean isPause = false;
    private static final int REQ_CODE_PICK_SOUNDFILE = 1005;


    private FilterAdapter iconAdapter;
    private List<TKNFilterEntity> iconEntities;
    private Uri audioFileUri;
    private String pathSoundSelected;
    private JSONObject jObjDataSaved;
    private SelectTimeDialog selectTimeDialog;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_video_detail_with_sound;
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adMobViewDetail = findViewById(R.id.adMobViewDetail);
        vivDetail = findViewById(R.id.vivDetail);
        // Looping is set once the player is prepared, so the preview repeats until the screen is
        // paused or closed.
        vivDetail.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                p.setLooping(true);
            }
        });

        ivShare = findViewById(R.id.ivShare);
        ivShare.setOnClickListener(this);
        ivCancel = findViewById(R.id.ivCancel);
        tvSave = findViewById(R.id.tvSave);
        ivCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        if (getIntent() != null) {
            urlVideo = getIntent().getStringExtra("url_video");
        }
        Log.e(TAG, "urlVideo: " + urlVideo);

        // Playback starts here and again in onResume, which always follows onCreate. onResume
        // opens the same path as a URI, so the video is loaded twice on first launch.
        vivDetail.setVideoPath(this.urlVideo);
        vivDetail.start();
    }

    @Override
    protected void onDestroy() {
        vivDetail.stopPlayback();
        super.onDestroy();
    }

    private void clickGoMain() {
        finish();
    }


    @Override
    protected void onResume() {
        if (vivDetail != null) {
            // The file is opened afresh on every return to the foreground, after onPause only
            // paused it.
            vivDetail.setVideoURI(Uri.parse(urlVideo));
            vivDetail.start();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pausing is attempted only when the player reports that it can pause, for example once
        // the video has been prepared.
        if (vivDetail != null && vivDetail.canPause()) {
            vivDetail.pause();
        }
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCancel:
                // Cancel removes the video file from disk before closing. The result of delete is
                // not checked.
                File file = new File(urlVideo);
                if (file.exists()) {
                    file.delete();
                }
                clickGoMain();
                break;
            case R.id.ivShare:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // FileProvider turns the plain file path into a content URI that the receiving app
                // can read. The authority string must match a provider declared for the app, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.provider",
                        new File(urlVideo));
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
                break;
            case R.id.tvSave:
                // The toast appears before the gallery copy runs. The listener passed to
                // addVideoToGallery has an empty body, and clickGoMain finishes the activity right
                // after the call, so nothing here waits for the copy to complete.
                Toast.makeText(mContext, "Saved video in path: Gallery/effects_romantic", Toast.LENGTH_SHORT).show();
                Utils.addVideoToGallery(urlVideo, mContext, new AddGalleryListener() {
                    @Override
                    public void conpleteAddToGallery(String newUrlVideo, Uri uriVideoAddAuthorView) {

                    }
                });
                clickGoMain();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // With a known path, back behaves like Cancel: it deletes the file and finishes. With a
        // null or empty path, TextUtils.isEmpty sends it to the default back handling instead.
        if (!TextUtils.isEmpty(urlVideo)) {
            File file = new File(urlVideo);
            if (file.exists()) {
                file.delete();
            }
            clickGoMain();
        } else {
            super.onBackPressed();
        }

    }


}
