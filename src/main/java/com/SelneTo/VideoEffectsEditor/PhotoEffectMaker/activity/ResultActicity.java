/*
 * Plays a finished video from a path passed in the launching intent, looping it, and lets the user
 * copy it to a device folder, share it, or go back. onCreate reads the path once into urlVideo,
 * and every click handler and onResume use it afterwards. An empty or absent path shows a message
 * and finishes the activity at once. Saving copies the file on an IO thread and updates the views
 * on the main thread. The subscription is held in compositeDisposable so onDestroy can stop its
 * result from being delivered.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.FileUtils;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.Utils;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.view.FontTextLightCustomView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;

public class ResultActicity extends BaseActivity {
    private static final String TAG = "com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity.ResultActicity";
    private RelativeLayout adMobViewDetail;
    private VideoView vivDetail;
    private TextView saveFileSuccess;
    private FontTextLightCustomView btSave;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Going back discards the result: the file at urlVideo is deleted if it exists, and then the
     * activity closes.
     */
    @OnClick(R.id.ivBack)
    void onClickCancel() {
        File file = new File(urlVideo);
        if (file.exists())
            file.delete();
        finish();
    }

    @OnClick(R.id.btSave)
    void onClickSaveVideo(){
        showDialog(getString(R.string.loading));
        // Disabled before the copy starts so a second tap cannot launch a second copy. On success
        // the button is hidden; on failure it is enabled again.
        btSave.setClickable(false);
        // The destination name is the current time in milliseconds plus .mp4, inside the save
        // folder given by FileUtils, so saves made at different times get different names.
        String tempPath = FileUtils.getPathSavePictureEnd(mContext) + "/" + new Date().getTime() + ".mp4";
        // The copy runs on Schedulers.io() and both callbacks run on the main thread, because they
        // dismiss the dialog and change views.
        Disposable disposable = Single.fromCallable(() -> Utils.copyFileToDevice(mContext,urlVideo, tempPath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    dismissDialog();
                    Toast.makeText(mContext, getString(R.string.save_to_device_message), Toast.LENGTH_SHORT).show();
                    saveFileSuccess.setVisibility(View.VISIBLE);
                    saveFileSuccess.setText(getString(R.string.save_to_device_message));
                    btSave.setVisibility(View.GONE);
                }, throwable -> {
                    throwable.fillInStackTrace();
                    dismissDialog();
                    Toast.makeText(mContext, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                    btSave.setClickable(true);
                });
        compositeDisposable.add(disposable);
    }

    @OnClick(R.id.tvShare)
    void clickShare(){
        Utils.shareVideo(mContext, urlVideo);
    }

    /**
     * Set only in onCreate from the url_video extra. If it is null or empty there, the activity
     * finishes before any playback starts.
     */
    private String urlVideo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups come after super.onCreate and return nothing unless the content view
        // holding these ids is in place by then.
        saveFileSuccess = findViewById(R.id.saveFileSuccess);
        btSave = findViewById(R.id.btSave);
        adMobViewDetail = findViewById(R.id.adMobViewDetail);
        vivDetail = findViewById(R.id.vivDetail);
        // Looping is switched on each time the player is prepared. That happens again after every
        // new path or URI, including the one set in onResume.
        vivDetail.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        if (getIntent() != null)
            urlVideo = getIntent().getStringExtra("url_video");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(urlVideo)) {
            Toast.makeText(mContext, getString(R.string.Can_not_find_video_Please_try_again), Toast.LENGTH_SHORT).show();
            clickGoMain();
            return;
        }
        vivDetail.setVideoPath(urlVideo);
        vivDetail.start();
    }

    private void clickGoMain() {
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void onResume() {
        // Loads the video again on every resume, so coming back from the background restarts it
        // from the beginning instead of the paused position.
        if (vivDetail != null) {
            vivDetail.setVideoURI(Uri.parse(urlVideo));
            vivDetail.start();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // canPause checks that the player is in a state where it can be paused before pause is
        // called.
        if (vivDetail != null && vivDetail.canPause()) {
            vivDetail.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the save callbacks from running after destruction, so they do not show
        // toasts or change views of a finished activity.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        if (vivDetail != null) {
            vivDetail.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
