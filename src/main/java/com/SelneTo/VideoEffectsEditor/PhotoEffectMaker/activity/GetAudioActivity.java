/*
 * Screen for choosing a sound from the device's audio library. queryGetFiles reads every
 * MediaStore audio row once, keeps only .mp3 and .wav files in tknFileEntities, and hands them to
 * the list adapter. Typing in the search box replaces the adapter's data with a copy filtered by
 * title. Clicking a row stores it in tknFileEntity and starts a looping preview through one
 * MediaPlayer, and the isPlaying and isPause flags coordinate that player with the lifecycle
 * callbacks. Done returns the chosen entity to the caller as the data extra with RESULT_OK.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.adapter.GetAudioAdapter;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.entities.TKNFileEntity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.Logger;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetAudioActivity extends BaseActivity {
    private final static String TAG = GetAudioActivity.class.getName();
    private Cursor cursor;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    private ListView lvFiles;
    private TextView tvDone;
    private GetAudioAdapter getAudioAdapter;
    /**
     * Full, unfiltered query result. Every filter pass starts from this list, so clearing the
     * search text restores every row.
     */
    private List<TKNFileEntity> tknFileEntities = new ArrayList<>();
    /**
     * Last clicked row. It is set even when its file turns out to be missing, and Done returns it
     * as is.
     */
    private TKNFileEntity tknFileEntity;
    private MediaPlayer mMediaPlayerSound;
    /**
     * isPlaying becomes true once a preview starts and stays true while onPause has it paused.
     * isPause marks a pause made by onPause, so that onResume knows to restart the player.
     */
    private boolean isPlaying = false;
    private boolean isPause = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lvFiles = findViewById(R.id.lvFiles);
        tvDone = findViewById(R.id.tvDone);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // Returns only after a row has been clicked. Otherwise a toast is shown and the
                // screen stays open.
                if (tknFileEntity != null) {
                    returnIntent.putExtra("data", tknFileEntity);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    Toast.makeText(mContext, getString(R.string.Please_reget_sound_other), Toast.LENGTH_SHORT).show();
                }

            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String filter = s.toString();
                // Case-insensitive substring match on titles, so the filter rain keeps Purple
                // Rain. Each change rebuilds the list from the full set, not from the previous
                // result.
                if (!TextUtils.isEmpty(filter)) {
                    List<TKNFileEntity> tempList = new ArrayList<>();
                    for (TKNFileEntity entityTemp : tknFileEntities) {
                        if (entityTemp.getTitle().toLowerCase().contains(filter.toLowerCase())) {
                            tempList.add(entityTemp);
                        }
                    }
                    getAudioAdapter.setData(tempList);
                } else {
                    if (getAudioAdapter != null) {
                        getAudioAdapter.setData(tknFileEntities);
                    }
                }
            }
        });
        queryGetFiles();
    }

    private void queryGetFiles() {
        ContentResolver cr = getContentResolver();

        // No selection or sort order is given, so every audio row comes back in the provider's
        // default order, and filtering by file type happens in the loop below.
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        String[] projection = {
                MediaStore.Audio.AudioColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.TRACK,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.YEAR,
        };

        cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);
        // A row is kept only if it has a non-empty DATA path and an extension equal to .mp3 or
        // .wav, ignoring case and including the dot. For example, song.MP3 is kept and clip.ogg is
        // skipped.
        while (cursor.moveToNext()) {

            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));

            // DURATION is in milliseconds. It is stored raw and also converted to a display string
            // by Utils.getTimeDisplayFromDuration.
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            Logger.e(TAG, "c.moveToNext()>>title: " + name);
            Logger.e(TAG, "c.moveToNext()>>path: " + path);
            Logger.e(TAG, "c.moveToNext()>>displayName: " + displayName);
            Logger.e(TAG, "c.moveToNext()>>aritist: " + artist);
            if (!TextUtils.isEmpty(path)) {
                String extension = Utils.getExtensionFromPath(path);
                if (extension.equalsIgnoreCase(".mp3") || extension.equalsIgnoreCase(".wav")) {
                    Logger.e(TAG, "c.moveToNext()>> ADDED ");
                } else {
                    Logger.e(TAG, "c.moveToNext()>> NOT ADD:  " + extension);
                    continue;
                }
                TKNFileEntity entity = new TKNFileEntity(path, name);
                entity.setArtist(artist);
                entity.setTime(Utils.getTimeDisplayFromDuration(duration));
                entity.setDuration(duration);

                tknFileEntities.add(entity);
            }

        }
        // Closed once the loop ends, because the entities hold plain copied values and nothing
        // reads the cursor afterwards.
        cursor.close();

        getAudioAdapter = new GetAudioAdapter(this, tknFileEntities);
        getAudioAdapter.setAudioAdapterListenerListener(new GetAudioAdapter.GetAudioAdapterListener() {
            @Override
            public void clickItem(TKNFileEntity data) {
                // Stored before any checks, so a row whose file is missing is still held here,
                // although such a click hides Done.
                tknFileEntity = data;
                try {
                    // The previous preview is stopped and released before a new player is created,
                    // so only one sound plays at a time.
                    if (mMediaPlayerSound != null && isPlaying) {
                        mMediaPlayerSound.stop();
                        mMediaPlayerSound.release();
                        isPlaying = false;
                    }
                    if (data != null && !TextUtils.isEmpty(data.getPath())) {
                        if (!TextUtils.isEmpty(data.getPath())) {
                            // A MediaStore row can point at a file that no longer exists. In that
                            // case Done is hidden and nothing plays.
                            if (new File(data.getPath()).exists()) {
                                tvDone.setVisibility(View.VISIBLE);

                                Uri uri = Uri.fromFile(new File(data.getPath()));
                                // MediaPlayer.create returns null when the file can't be opened.
                                // Then isPlaying stays false and no sound starts.
                                mMediaPlayerSound = MediaPlayer.create(mContext, uri);
                                if (mMediaPlayerSound != null) {
                                    // create() returns an already prepared player, so no prepared callback follows
                                    mMediaPlayerSound.setLooping(true);
                                    isPlaying = true;
                                    mMediaPlayerSound.start();

                                }
                            } else {
                                tvDone.setVisibility(View.GONE);
                            }
                        } else {
                            tvDone.setVisibility(View.GONE);
                        }
                    } else {
                        tvDone.setVisibility(View.GONE);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        lvFiles.setAdapter(getAudioAdapter);
    }

    @OnClick(R.id.ivCancel)
    void clickCancel() {
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a running preview and marks the pause so onResume can restart it. isPlaying
        // stays true.
        if (isPlaying && mMediaPlayerSound != null) {
            mMediaPlayerSound.pause();
            isPause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a preview that onPause paused, never one that was not started.
        if (isPause) {
            isPause = false;
            if (mMediaPlayerSound != null) {
                mMediaPlayerSound.start();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the player at teardown if a preview was started.
        if (mMediaPlayerSound != null && isPlaying) {
            mMediaPlayerSound.stop();
            mMediaPlayerSound.release();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_audio_browswe;
    }
}
