/*
 * Lets the user place a picture behind a colour-keyed effect video, add and trim music, and render
 * the result with FFmpeg. A picked or cropped picture goes through buildImage, which fits it into
 * the output frame over a blurred full-frame copy and saves that composite. The composite path and
 * a local effect video (linkFilter) must both exist before processFfmpecg renders. Effect clicks
 * resolve a playable file and preview it in an AlphaMovieView, and music clicks set tnkMusicEntity
 * plus a preview range and an output range. Rendering is a chain of FFmpeg commands linked by
 * doneValue codes in execFFmpegBinary.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.adapter.FilterAdapter;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.adapter.MainMusicAdapter;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.dialog.ConfirmBackEditorDialog;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.dialog.SelectTimeDialog;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.entities.TKNDataEntity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.entities.TKNFileEntity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.entities.TNKMusicEntity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.picker_intent_get_picture.view.ImageSelectorActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.process.CopyFileRawToSdCardAsyn;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.BuildFfmpegQueryUtils;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.FileUtils;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.Logger;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.PreferenceUtil;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.RealPathUtil;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.Utils;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.view.CustomTabLayout;
import com.alphamovie.lib.AlphaMovieView;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.yalantis.ucrop.UCrop;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the bound views, most state lives in fields shared by callbacks: picture paths and crop
 * geometry from buildImage, music ranges from the cut dialog, and intermediate file paths handed
 * from one FFmpeg step to the next.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getName();
    /**
     * Request codes for the system picture chooser, the storage permission prompt and
     * GetAudioActivity; uCrop and ImageSelectorActivity results arrive in onActivityResult under
     * their own codes.
     */
    private static final int MEDIA_PIC_VIDEO_GALLERY = 1001;
    private static final int REQUEST_STORAGE_PERMISSIONS = 1002;
    private static final int REQ_CODE_PICK_SOUNDFILE = 1003;
    /**
     * Values of menuSelectMenuButton. Only EFFECT and MUSIC have panels in setStyleBottomSelect;
     * the crop and other-picture actions set -1 instead, so the next Effect or Music tap always
     * passes its change check and restyles the bar.
     */
    private static final int TYPE_MENU_BOTTOM_EFFECT = 1;
    private static final int TYPE_MENU_BOTTOM_CROP = 2;
    private static final int TYPE_MENU_BOTTOM_MUSIC = 3;
    private static final int TYPE_MENU_BOTTOM_OTHER_IMAGE = 4;

    /**
     * Inputs of the test panel wired in initUICheckVideoEffect.
     */
    private EditText edtColorkey, edtSimilarity, edtBlend;
    private Button btCheck;
    private MainActivity mContext;
    @BindView(R.id.ivEffect)
    ImageView ivEffect;
    @BindView(R.id.ivCrop)
    ImageView ivCrop;
    @BindView(R.id.ivMusic)
    ImageView ivMusic;
    @BindView(R.id.ivNoMusic)
    ImageView ivNoMusic;
    @BindView(R.id.ivOtherPicture)
    ImageView ivOtherPicture;
    @BindView(R.id.tvEffect)
    TextView tvEffect;
    @BindView(R.id.tvCrop)
    TextView tvCrop;
    @BindView(R.id.tvMusic)
    TextView tvMusic;
    @BindView(R.id.tvNoMusic)
    TextView tvNoMusic;
    @BindView(R.id.tvOtherPicture)
    TextView tvOtherPicture;
    @BindView(R.id.llMusicSelected)
    LinearLayout llMusicSelected;
    @BindView(R.id.llEffectSelected)
    LinearLayout llEffectSelected;
    @BindView(R.id.ivCutMusic)
    ImageView ivCutMusic;
    @BindView(R.id.rcvMusic)
    RecyclerView rcvMusic;
    @BindView(R.id.rcvEffect)
    RecyclerView rcvEffect;
    @BindView(R.id.tabLayoutShowPicAndDemo)
    CustomTabLayout tabLayoutShowPicAndDemo;
    @BindView(R.id.cbHDVideo)
    CheckBox cbHDVideo;
    @BindView(R.id.tvNoteRatio)
    TextView tvNoteRatio;
    @BindView(R.id.tabLayoutRatio)
    CustomTabLayout tabLayoutRatio;
    @BindView(R.id.tabLayoutEffect)
    CustomTabLayout tabLayoutEffect;
    @BindView(R.id.rlAlphaView)
    RelativeLayout rlAlphaView;

    private RelativeLayout rlIndex;
    private TextView tvSave;
    private ImageView ivViewer;
    private AlphaMovieView alphaMovieView;
    /**
     * Static, so the output frame size and active menu outlive one activity instance; onCreate
     * puts them back to 640x360 and the effect menu. The size is always one of 1280x720,
     * 1080x1080, 640x360 or 480x480, chosen from the HD box and ratio tab.
     */
    private static int defaultWith = 640, defaultHeigh = 360, menuSelectMenuButton = TYPE_MENU_BOTTOM_EFFECT;
    private FilterAdapter filterAdapter;
    private List<TKNDataEntity> defaultMainDataEntities;
    /**
     * Also static but not reset in onCreate; the default-tab listener reloads the effect list only
     * when this differs from TYPE_FILTER_DEFAULT.
     */
    private static int typeFilerData = 1;
    private static final int TYPE_FILTER = 1, TYPE_FILTER_FIRE = 2, TYPE_FILTER_LIGHT = 3, TYPE_FILTER_LOVE = 4, TYPE_FILTER_NATURE = 5, TYPE_FILTER_DEFAULT = 1;
    /**
     * Download record read from the data_downloaded preference in onCreate, passed to
     * TKNDataEntity.checkFileDownload and written back in onPause.
     */
    private JSONObject jObjDataSaved;
    private MainMusicAdapter mainMusicAdapter;
    /**
     * baseImageSelectedPath is the picture the user picked, imagePathCopy the working copy that
     * uCrop writes over and reloadView rebuilds from, imageForFfMpegPath the saved composite,
     * linkFilter the local effect video (empty until one is ready) and endPath the output of the
     * current FFmpeg step.
     */
    private String baseImageSelectedPath, imagePathCopy, imageForFfMpegPath, linkFilter, pathFilter, endPath;
    /**
     * Milliseconds. The ForFfmpeg pair is the music range written into the output, the Demo pair
     * the range the preview loops; the cut dialog moves the demo pair freely and copies it to both
     * only in clickUseSoundCut.
     */
    private long startTimeMusicUseForffmpeg, endTimeMusicDemoForffmpeg, startTimeMusicDemo, endTimeMusicDemo;
    /**
     * Results of the last buildImage run: widthByCrop and heightByCrop end as the fitted
     * foreground size, leftByCrop and topByCrop as its centring offsets inside the output frame.
     */
    private Bitmap bitmapBlurByCrop, bitmapDisplayByCrop;
    private WeakReference<Bitmap> bitmapDecodeReference;
    private int topByCrop, leftByCrop, widthByCrop, heightByCrop;

    @OnClick(R.id.llEffect)
    void clickSelectEffect() {
        if (menuSelectMenuButton != TYPE_MENU_BOTTOM_EFFECT) {
            menuSelectMenuButton = TYPE_MENU_BOTTOM_EFFECT;
            setStyleBottomSelect();
        }
    }

    @OnClick(R.id.llCrop)
    void clickSelectCrop() {
        // Crops the current picture again. cropPic keeps an existing working copy for the same
        // path, so a second crop starts from the previous one.
        menuSelectMenuButton = -1;
        cropPic(baseImageSelectedPath);

    }

    @OnClick(R.id.llMusic)
    void clickSelectMusic() {
        if (menuSelectMenuButton != TYPE_MENU_BOTTOM_MUSIC) {
            menuSelectMenuButton = TYPE_MENU_BOTTOM_MUSIC;
            setStyleBottomSelect();
        }
    }

    @OnClick(R.id.llOtherPicture)
    void clickSelectOtherPicture() {
        menuSelectMenuButton = -1;
        //go to screen get photo
        if (checkPermissionStorage()) {
            // Opens the in-app picker when storage access is already held; its pick returns as
            // ImageSelectorActivity.REQUEST_IMAGE. When permission has to be asked first, the
            // grant opens the system chooser instead, in onRequestPermissionsResult.
            ImageSelectorActivity.start(this, 1, 2, false, false, false);
        }

    }

    @OnClick(R.id.llNoMusic)
    void clickNoMusic() {
        setNoMusic();
    }

    /**
     * Drops the music choice, so processFfmpecg renders without the music steps, clears the list
     * highlight and stops preview. The polling task ends on its own once mediaPlayerForMusic is
     * null.
     */
    private void setNoMusic() {
        tvNoMusic.setText(getString(R.string.No_Music));
        tnkMusicEntity = null;
        ivCutMusic.setVisibility(View.INVISIBLE);
        mainMusicAdapter.setPos(-1);
        stopMusic();
    }

    @OnClick(R.id.ivCutMusic)
    void clickCutMusic() {
        showCutMusicDialog();
    }

    @OnClick(R.id.llMusicOnDevice)
    void clickGetMusicOndevice() {
        // Tells onResume not to restart the old music when this screen returns; onActivityResult,
        // which runs before onResume, starts the new sound.
        isGetSound = true;
        Intent selectSoundIntent = new Intent(MainActivity.this, GetAudioActivity.class);
        startActivityForResult(selectSoundIntent, REQ_CODE_PICK_SOUNDFILE);
    }

    @OnClick(R.id.ivBack)
    void clickBack() {
        onBackPressed();
    }

    /**
     * Replaces any earlier AlphaMovieView with a new one keyed on the given colour, accuracy and
     * ratio flag, centred vertically in rlAlphaView. An empty path only tears down the old view,
     * and a missing file returns after that teardown with nothing shown.
     */
    private void playVideoAlpha(String path, int colorAlphaSelected, float accuracySelected, boolean checkSelectRatio) {

        if (alphaMovieView != null) {
            alphaMovieView.stop();
            alphaMovieView.release();
            rlAlphaView.removeAllViews();
        }
        if (!TextUtils.isEmpty(path)) {
            File videoFile = new File(path);
            if (!videoFile.exists())
                return;
            rlAlphaView.removeAllViews();
            rlAlphaView.requestLayout();
            alphaMovieView = new AlphaMovieView(this, colorAlphaSelected, accuracySelected, checkSelectRatio);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            alphaMovieView.setLayoutParams(layoutParams);
            rlAlphaView.addView(alphaMovieView);

            alphaMovieView.setVideoFromUri(this, Uri.fromFile(videoFile));
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static size and menu fields are reset here because an earlier instance may have
        // changed them.
        menuSelectMenuButton = TYPE_MENU_BOTTOM_EFFECT;
        defaultWith = 640;
        defaultHeigh = 360;
        mContext = this;
        //Lay danh sach file da down
        String dataSave = PreferenceUtil.getStringPreference(mContext, "data_downloaded");
        if (!TextUtils.isEmpty(dataSave)) {
            try {
                jObjDataSaved = new JSONObject(dataSave);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            jObjDataSaved = new JSONObject();
        }
        //kiem tra xem file nao down chua
        listType = new TypeToken<List<TKNDataEntity>>() {
        }.getType();
        // The effect catalogue is parsed from BuildFfmpegQueryUtils.effectJson, then
        // checkFileDownload marks entries against the saved download record.
        defaultMainDataEntities = gson.fromJson(BuildFfmpegQueryUtils.effectJson(), listType);
        if (defaultMainDataEntities != null) {
            try {
                TKNDataEntity.checkFileDownload(defaultMainDataEntities, jObjDataSaved);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // initUI needs defaultMainDataEntities for the effect adapter, so it runs after the
        // catalogue parse; it also creates ivViewer and tvSave, which the intent picture build
        // below uses.
        initUI();
        initUICheckVideoEffect();

        //get data from intent
        if (getIntent() != null) {
            //get picture form intent
            String pictureSelect = getIntent().getStringExtra("addEffectPicture");
            if (!TextUtils.isEmpty(pictureSelect)) {
                // The dialog stays up until the buildImage chain saves the composite or one of its
                // stages fails.
                showDialog(getString(R.string.processing_data));
                baseImageSelectedPath = pictureSelect;
                // getMoveFilePath takes the extension of baseImageSelectedPath, so the base path
                // must be set first.
                imagePathCopy = getMoveFilePath();
                //copy file
                Utils.copyFile(mContext, baseImageSelectedPath, imagePathCopy);
                //build the preview image from the selected picture
                File cropFile = new File(baseImageSelectedPath);
                if (cropFile.exists()) {
                    // Built from the picked file rather than the copy, without replaying an effect
                    // since none is chosen yet.
                    buildImage(cropFile, false);
                }

            }
        }
        //setup san nhac mac dinh
        setUpListMusicDefault();
        //load ffm pecg
        loadFFMpegBinary();
    }

    /**
     * pos is the effect last clicked and makes repeat clicks no-ops; posTemp is the last effect
     * whose file was found playable, reset when the default list reloads.
     */
    private int pos = -1;
    private int posTemp = -1;

    /**
     * Releases and nulls the player. Every replay path calls this before playMusic, so at most one
     * player is held, and the polling task stops once it sees null.
     */
    private void stopMusic() {
        if (mediaPlayerForMusic != null) {
            if (mediaPlayerForMusic.isPlaying()) {
                mediaPlayerForMusic.stop();
            }
            mediaPlayerForMusic.release();
            mediaPlayerForMusic = null;
        }
    }

    /**
     * Creates a player for the current music, from the stored path when set (showing the cut
     * button) and otherwise from the raw resource. The prepared listener seeks to
     * startTimeMusicDemo when it is above zero, starts playback and begins the 100 ms polling that
     * loops the demo range.
     */
    private void playMusic() {
        Logger.e(TAG, "playMusic>>startTimeMusicDemo: " + startTimeMusicDemo);
        Logger.e(TAG, "playMusic>>endTimeMusicDemo: " + endTimeMusicDemo);

        if (tnkMusicEntity != null) {
            if (!TextUtils.isEmpty(tnkMusicEntity.getPath())) {
                ivCutMusic.setVisibility(View.VISIBLE);
                mediaPlayerForMusic = MediaPlayer.create(mContext, Uri.fromFile(new File(tnkMusicEntity.getPath())));
            } else {
                ivCutMusic.setVisibility(View.INVISIBLE);
                mediaPlayerForMusic = MediaPlayer.create(mContext, tnkMusicEntity.getRawFile());

                Logger.e(TAG, "playMusic>>mediaPlayerForMusic duration: " + mediaPlayerForMusic.getDuration());
            }
            mediaPlayerForMusic.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {


                    if (startTimeMusicDemo > 0) {
                        mediaPlayerForMusic.seekTo((int) startTimeMusicDemo);
                        mediaPlayerForMusic.start();
                        updateProgressBar();
                    } else {
                        mediaPlayerForMusic.start();
                        updateProgressBar();
                    }


                }
            });
            mediaPlayerForMusic.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Logger.e(TAG, "playMusic>>setOnErrorListener what: " + what);
                    Logger.e(TAG, "playMusic>>setOnErrorListener extra: " + extra);
                    // Returning true marks the error handled, so the player does not go on to
                    // report completion.
                    return true;
                }
            });
        }
    }

    /**
     * Update timer on seekbar
     */
    private Handler mHandler = new Handler();

    public void updateProgressBar() {
        // The handler was created with the activity on the main thread, so each poll runs there
        // and may touch the dialog.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Tracks the playback position and restarts the demo at its end time
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (mediaPlayerForMusic == null) {
                return;
            }
            long currentDuration = mediaPlayerForMusic.getCurrentPosition();


            // Compares whole seconds, so the loop restarts once the position reaches the second
            // holding the end time: with an end of 10500, a position of 10000 already gives 10 >=
            // 10.
            if ((currentDuration / 1000) >= (endTimeMusicDemo / 1000)) {

                // The dialog is moved to the end mark and told the sound finished before the
                // player is recreated from the demo start.
                if (selectTimeDialog != null) {
                    selectTimeDialog.setTimeSeek(endTimeMusicDemo, true);
                    selectTimeDialog.completeSound();
                }
                // Stop then replay loops the demo range from its start instead of letting the
                // track run past the cut.
                stopMusic();
                playMusic();
                // Remove callback

                mHandler.removeCallbacks(mUpdateTimeTask);
            } else {
                // Updating progress bar
                if (selectTimeDialog != null) {
                    // Keeps the dialog's seek marker in step with playback every 100 ms.
                    selectTimeDialog.setTimeSeek(currentDuration, false);
                }

                // Running this thread after 100 milliseconds
                mHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * White marks the active panel button and grey the other. Only the matching panel is visible;
     * any other value of menuSelectMenuButton hides both.
     */
    private void setStyleBottomSelect() {
        ivMusic.setColorFilter(menuSelectMenuButton == TYPE_MENU_BOTTOM_MUSIC ? getResources().getColor(R.color.white) : getResources().getColor(R.color.gray_808080));
        ivEffect.setColorFilter(menuSelectMenuButton == TYPE_MENU_BOTTOM_EFFECT ? getResources().getColor(R.color.white) : getResources().getColor(R.color.gray_808080));
        tvMusic.setTextColor(menuSelectMenuButton == TYPE_MENU_BOTTOM_MUSIC ? getResources().getColor(R.color.white) : getResources().getColor(R.color.gray_808080));
        tvEffect.setTextColor(menuSelectMenuButton == TYPE_MENU_BOTTOM_EFFECT ? getResources().getColor(R.color.white) : getResources().getColor(R.color.gray_808080));

        llMusicSelected.setVisibility(menuSelectMenuButton == TYPE_MENU_BOTTOM_MUSIC ? View.VISIBLE : View.GONE);
        llEffectSelected.setVisibility(menuSelectMenuButton == TYPE_MENU_BOTTOM_EFFECT ? View.VISIBLE : View.GONE);
    }

    private void setSelecTab(TabLayout tabLayout, int pos) {
        // getTabAt returns null for an index past the last tab, so pos must be a tab that initUI
        // added.
        TabLayout.Tab tab = tabLayout.getTabAt(pos);
        tab.select();
    }

    private void setUpListMusicDefault() {
        List<TNKMusicEntity> lstMusic = new ArrayList<>();

        // Each built-in track carries a display name, the file name that copyRawSoundToDevice
        // copies, a thumbnail asset path and its raw resource id.
        lstMusic.add(new TNKMusicEntity("I believe i can fly", "i_believe_i_can_fly.mp3", "music/thumb/music1.png", R.raw.i_believe_i_can_fly));
        lstMusic.add(new TNKMusicEntity("Kids saying yay ", "kidssayingyaysoundeffect.mp3", "music/thumb/music1.png", R.raw.kidssayingyaysoundeffect));
        lstMusic.add(new TNKMusicEntity("La la la la", "la_la_la_la.mp3", "music/thumb/music1.png", R.raw.la_la_la_la));
        lstMusic.add(new TNKMusicEntity("Sad meme", "sad_meme.mp3", "music/thumb/music1.png", R.raw.sad_meme));
        lstMusic.add(new TNKMusicEntity("Sad violin", "popular_troll.mp3", "music/thumb/music1.png", R.raw.popular_troll));
        lstMusic.add(new TNKMusicEntity("Illuminati ", "illuminati_confirmed.mp3", "music/thumb/music1.png", R.raw.illuminati_confirmed));
        lstMusic.add(new TNKMusicEntity("Ohhhh", "ohhhhsoundeffect.mp3", "music/thumb/music1.png", R.raw.ohhhhsoundeffect));
        lstMusic.add(new TNKMusicEntity("Hello darkness my old friend", "hello_darkness_my_old_friend.mp3", "music/thumb/music1.png", R.raw.hello_darkness_my_old_friend));
        lstMusic.add(new TNKMusicEntity("Heavens choir", "heavens_choir.mp3", "music/thumb/music1.png", R.raw.heavens_choir));
        lstMusic.add(new TNKMusicEntity("Funny laugh", "funnylaugh.mp3", "music/thumb/music1.png", R.raw.funnylaugh));
        lstMusic.add(new TNKMusicEntity("Dun dun duuuun", "dun_dun_duuuun.mp3", "music/thumb/music1.png", R.raw.dun_dun_duuuun));

        lstMusic.add(new TNKMusicEntity("Action Hero", "action_hero1.mp3", "music/thumb/music1.png", R.raw.action_hero1));
        lstMusic.add(new TNKMusicEntity("Down Time", "down_time1.mp3", "music/thumb/music2.jpg", R.raw.down_time1));
        lstMusic.add(new TNKMusicEntity("Everything", "everything_is_fine1.mp3", "music/thumb/music1.png", R.raw.everything_is_fine1));
        lstMusic.add(new TNKMusicEntity("Flames", "flames1.mp3", "music/thumb/music2.jpg", R.raw.flames1));
        lstMusic.add(new TNKMusicEntity("Hero Down", "hero_down1.mp3", "music/thumb/music1.png", R.raw.hero_down1));
        lstMusic.add(new TNKMusicEntity("Road To Moscow", "road_to_moscow1.mp3", "music/thumb/music2.jpg", R.raw.road_to_moscow1));
        lstMusic.add(new TNKMusicEntity("Tango", "tango1.mp3", "music/thumb/music1.png", R.raw.tango1));
        lstMusic.add(new TNKMusicEntity("The Premier", "the_premier1.mp3", "music/thumb/music1.png", R.raw.the_premier1));
        lstMusic.add(new TNKMusicEntity("Val Holla", "val_holla1.mp3", "music/thumb/music2.jpg", R.raw.val_holla1));

        mainMusicAdapter = new MainMusicAdapter(mContext, lstMusic);
        mainMusicAdapter.setMainMusicAdapterListener(new MainMusicAdapter.MainMusicAdapterListener() {
            @Override
            public void clickItemMusic(int pos, TNKMusicEntity e) {
                tvNoMusic.setText(e.getName());
                // A separate entity is filled from e, so setPath and setDutation below change
                // tnkMusicEntity and not the adapter's list item.
                tnkMusicEntity = new TNKMusicEntity();
                tnkMusicEntity.cloneObject(tnkMusicEntity, e);
                /**
                 * Neu path ko tim thay ==> file tuy chinh ==> luu vao bo nho duoi dang file
                 */
                showDialog(getString(R.string.loading));
                // A track without a path is copied out of raw resources first; the copy runs on
                // the io scheduler, its result arrives on the main thread, and the disposable
                // joins compositeDisposable so onDestroy cancels a pending copy.
                if (TextUtils.isEmpty(e.getPath())) {
                    Disposable disposable = io.reactivex.Single.fromCallable(() -> Utils.copyRawSoundToDevice(mContext, e.getNameFile()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(pathSoundOnDevice -> {
                                tnkMusicEntity.setPath(pathSoundOnDevice);
                                dismissDialog();
                                //play
                                stopMusic();
                                playMusic();

                                // Both ranges start as the whole track, taken from the new
                                // player's duration, so output and preview agree until the user
                                // cuts.
                                startTimeMusicUseForffmpeg = 0;
                                endTimeMusicDemoForffmpeg = mediaPlayerForMusic.getDuration();
                                startTimeMusicDemo = 0;
                                endTimeMusicDemo = mediaPlayerForMusic.getDuration();
                                tnkMusicEntity.setDutation(mediaPlayerForMusic.getDuration());

                                Log.e(TAG, "setUpListMusicDefault>>pathSoundOnDevice: " + pathSoundOnDevice + "---duration: " + mediaPlayerForMusic.getDuration());

                                //neu thoi gian mac dinh lon hon 3s ==> show nut cut
                                if (endTimeMusicDemoForffmpeg >= 3 * 1000) {
                                    ivCutMusic.setVisibility(View.VISIBLE);
                                } else {
                                    ivCutMusic.setVisibility(View.INVISIBLE);
                                }

                            }, t -> {
                                t.fillInStackTrace();
                                dismissDialog();
                            });
                    compositeDisposable.add(disposable);
                }

            }
        });

        rcvMusic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcvMusic.setItemAnimator(new DefaultItemAnimator());

        rcvMusic.setAdapter(mainMusicAdapter);

    }

    /**
     * Kept in a field so mUpdateTimeTask can push the playback position into the open dialog.
     */
    private SelectTimeDialog selectTimeDialog;

    private void showCutMusicDialog() {
        // A new dialog is built for each request. tnkMusicEntity must be set, since its duration
        // and name seed the dialog together with the committed output range.
        selectTimeDialog = null;
        if (selectTimeDialog == null) {
            selectTimeDialog = new SelectTimeDialog(mContext, tnkMusicEntity.getDutation(), tnkMusicEntity.getName(), startTimeMusicUseForffmpeg, endTimeMusicDemoForffmpeg);
            selectTimeDialog.setSelectTimeDialogListenr(new SelectTimeDialog.SelectTimeDialogListenr() {
                @Override
                public void clickPlayDemo(int start, int end) {
                    //play nhac
                    Logger.e(TAG, "clickPlayDemo");
                    // Only the preview range changes here; the output range waits for
                    // clickUseSoundCut.
                    startTimeMusicDemo = start;
                    endTimeMusicDemo = end;
                    stopMusic();
                    playMusic();
                }

                @Override
                public void clickStopDemo() {

                }

                @Override
                public void clickUseSoundCut(long startTime, long endTimeMusicForFfmpeg, String musicNameMoviePath) {
                    Logger.e(TAG, "clickUseSoundCut>>start: " + startTime);
                    Logger.e(TAG, "clickUseSoundCut>>end: " + endTimeMusicForFfmpeg);
                    // Commits the range to both pairs, so addMusic trims the output with it and
                    // the preview loops the same span.
                    startTimeMusicUseForffmpeg = startTime;
                    endTimeMusicDemoForffmpeg = endTimeMusicForFfmpeg;
                    startTimeMusicDemo = startTime;
                    endTimeMusicDemo = endTimeMusicForFfmpeg;
                    selectTimeDialog.dismiss();

                    //play lai
                    stopMusic();
                    playMusic();
                }

                @Override
                public void clickCancel() {
                    // Cancel puts the preview back on the committed range and replays it.
                    startTimeMusicDemo = startTimeMusicUseForffmpeg;
                    endTimeMusicDemo = endTimeMusicDemoForffmpeg;
                    selectTimeDialog.dismiss();
                    stopMusic();
                    playMusic();
                }
            });
            selectTimeDialog.show();
        }
    }

    /**
     * Bundled effects are copied to the picture folder under their catalogue name; a later click
     * finds that file and plays it directly. linkFilter is set only once a playable file exists,
     * so Save keeps asking for an effect until the copy is done.
     */
    private void copyFileRaw(String fileName) {
        String fileNameSdCard = FileUtils.getPathSavePicture(mContext) + "/" + fileName;
        File fileSdCard = new File(fileNameSdCard);
        if (fileSdCard.exists()) {
            Log.e(TAG, "copyFileRaw>>>fileNameSdCard exist...");
            linkFilter = fileNameSdCard;
            playVideo(fileNameSdCard);
        } else {
            Log.e(TAG, "copyFileRaw>>>fileNameSdCard exist...>>ELSE");
            // The task reports loading before the copy and done with the copied path after; done
            // checks the file exists before setting linkFilter.
            CopyFileRawToSdCardAsyn copyFileRawToSdCardAsyn = new CopyFileRawToSdCardAsyn(mContext, fileName);
            copyFileRawToSdCardAsyn.setCopyFileRawToSdCardAsynListener(new CopyFileRawToSdCardAsyn.CopyFileRawToSdCardAsynListener() {
                @Override
                public void loading() {
                    Log.e(TAG, "copyFileRaw>>>fileNameSdCard exist...>>ELSE>>loading...");
                    showDialog(getString(R.string.loading));
                }

                @Override
                public void done(String pathSoundOnDevice) {
                    Log.e(TAG, "copyFileRaw>>>fileNameSdCard exist...>>ELSE>>done>>filePath: " + pathSoundOnDevice);
                    File file = new File(pathSoundOnDevice);
                    if (file.exists()) {
                        Log.e(TAG, "copyFileRaw>>>fileNameSdCard exist...>>ELSE>>done exist");
                        linkFilter = pathSoundOnDevice;
                        playVideo(pathSoundOnDevice);
                    } else {
                        Log.e(TAG, "copyFileRaw>>>fileNameSdCard exist...>>ELSE>>done exist>> ELSE");
                    }
                    dismissDialog();
                }
            });
            copyFileRawToSdCardAsyn.execute();

        }
    }

    private void setUIWhenClickItem(TKNDataEntity e, String pathPlay) {
        // Switches the preview tabs to Effect Demo, index 1, the second tab added in initUI.
        setSelecTab(tabLayoutShowPicAndDemo, 1);
        // Key, blend and similarity are kept in fields because the Save button passes them to
        // processFfmpecg later.
        colorKey = e.getColorkey();
        blend = e.getBlend();
        similarity = e.getSimilarity();
        Log.e(TAG, "setUIWhenClickItem>>pathPlay: " + pathPlay);
        //raw resource ==> copy to storage before playing
        if (pathPlay.contains("android.resource:")) {
            Log.e(TAG, "setUIWhenClickItem>>(pathPlay.contains(\"android.resource:\")");
            copyFileRaw(e.getName());
        } else {
            Log.e(TAG, "setUIWhenClickItem>>(pathPlay.contains(\"android.resource:\")  >> ELSE");
            linkFilter = pathPlay;
            playVideo(pathPlay);
        }
    }

    private void cropPic(String pathImageVideo) {
        // Computed before the field is overwritten, so a different picture is detected and
        // replaces the working copy.
        boolean otherPicture = !pathImageVideo.equals(baseImageSelectedPath);
        baseImageSelectedPath = pathImageVideo;
        imagePathCopy = getMoveFilePath();
        //copy file
        File fileCopy = new File(imagePathCopy);
        // For the same picture an existing working copy is kept as is, so it may still hold an
        // earlier crop; another picture replaces it.
        if (otherPicture || !fileCopy.exists()) {
            Utils.copyFile(mContext, baseImageSelectedPath, imagePathCopy);
        }
        if (!TextUtils.isEmpty(baseImageSelectedPath) && new File(baseImageSelectedPath).exists()) {
            // uCrop reads the picked file and writes its output over the working copy; the result
            // returns under UCrop.REQUEST_CROP and goes to handleCropResult.
            UCrop.of(Uri.fromFile(new File(baseImageSelectedPath)), Uri.fromFile(new File(imagePathCopy)))
                    .start(MainActivity.this);
        } else {
            // Shown when the picked file is gone, in which case no crop starts and the composite
            // stays as it was.
            Toast.makeText(mContext, "base file deleted !!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fixed name pic_for_process plus the base picture's extension, dot included, in the picture
     * folder, so each build replaces the last composite: a base ending in .png saves to
     * pic_for_process.png.
     */
    private String getFileForFFmpegPath() {
        Log.e(TAG, "getMoveFilePath>>Utils.getExtensionFromPath(baseImageSelected): " + Utils.getExtensionFromPath(baseImageSelectedPath));
        return FileUtils.getPathSavePicture(mContext) + "/pic_for_process" + Utils.getExtensionFromPath(baseImageSelectedPath);
    }

    /**
     * Working-copy name, fixed in the same way as the composite; onDestroy deletes both files.
     */
    private String getMoveFilePath() {
        Log.e(TAG, "getMoveFilePath>>Utils.getExtensionFromPath(baseImageSelected): " + Utils.getExtensionFromPath(baseImageSelectedPath));
        return FileUtils.getPathSavePicture(mContext) + "/pic_copy_saved" + Utils.getExtensionFromPath(baseImageSelectedPath);
    }

    private void playVideo(String pathPlay) {
        Log.e(TAG, "playVideo>>filePath: " + pathPlay);
        // True for every tab but index 1, the 1:1 tab.
        boolean checkSelectRatio = tabLayoutRatio.getSelectedTabPosition() != 1;
        // accuracySelected is kept as text, such as the default "0.5", and parsed here each time.
        float accuracy = Float.parseFloat(accuracySelected);
        // The colour may be stored with or without a leading #; without one it is prefixed so
        // Color.parseColor accepts a bare six-digit hex value.
        if (colorAlphaSelected.contains("#")) {
            playVideoAlpha(pathPlay, Color.parseColor(colorAlphaSelected), accuracy, checkSelectRatio);
        } else {
            int color = Color.parseColor("#" + colorAlphaSelected);
            playVideoAlpha(pathPlay, color, accuracy, checkSelectRatio);
        }
    }

    private void setLayoutChangeHD(boolean checked) {
        Logger.e(TAG, "setLayoutChangeHD>>tabLayoutRatio.getSelectedTabPosition(): " + tabLayoutRatio.getSelectedTabPosition());
        // Tab 0 is 16:9: HD gives 1280x720 or 1080x1080, standard gives 640x360 or 480x480. The
        // picture is rebuilt without restarting the effect preview.
        if (checked) {
            if (tabLayoutRatio.getSelectedTabPosition() == 0) {
                defaultWith = 1280;
                defaultHeigh = 720;
            } else {
                defaultWith = 1080;
                defaultHeigh = 1080;
            }
        } else {
            if (tabLayoutRatio.getSelectedTabPosition() == 0) {
                defaultWith = 640;
                defaultHeigh = 360;
            } else {
                defaultWith = 480;
                defaultHeigh = 480;
            }
        }
        reloadView(false);
    }

    private void setLayoutChangeRatio(boolean isCheck) {
        Logger.e(TAG, "setLayoutChangeRatio>>tabLayoutRatio.getSelectedTabPosition(): " + tabLayoutRatio.getSelectedTabPosition());
        // isCheck means a wide ratio. After the rebuild the effect is replayed, because playVideo
        // reads the ratio tab into the new AlphaMovieView.
        if (isCheck) {
            if (cbHDVideo.isChecked()) {
                defaultWith = 1280;
                defaultHeigh = 720;
            } else {
                defaultWith = 640;
                defaultHeigh = 360;
            }
        } else {
            if (cbHDVideo.isChecked()) {
                defaultWith = 1080;
                defaultHeigh = 1080;
            } else {
                defaultWith = 480;
                defaultHeigh = 480;
            }
        }
        reloadView(true);
    }

    /**
     * Rebuilds from the working copy, which holds any crop result; with no such file nothing is
     * built and only the busy flag is cleared.
     */
    private void reloadView(boolean isPlayVideo) {
        //build view
        File cropFile = new File(imagePathCopy);
        if (cropFile.exists()) {
            buildImage(cropFile, isPlayVideo);
        } else {
            isInProcessing = false;
        }
    }

    /**
     * Test panel that renders with typed key, similarity and blend in place of the clicked
     * effect's values; all three must be non-empty, and the same composite and linkFilter checks
     * in processFfmpecg still apply.
     */
    private void initUICheckVideoEffect() {
        edtColorkey = findViewById(R.id.edtColorkey);
        edtSimilarity = findViewById(R.id.edtSimilarity);
        edtBlend = findViewById(R.id.edtBlend);
        btCheck = findViewById(R.id.btCheck);

        btCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String colorKey = edtColorkey.getText().toString();
                String similarity = edtSimilarity.getText().toString();
                String blend = edtBlend.getText().toString();

                if (!TextUtils.isEmpty(colorKey) && !TextUtils.isEmpty(blend) && !TextUtils.isEmpty(similarity)) {
                    MainActivity.this.processFfmpecg(colorKey, blend, similarity);
                } else {
                    Toast.makeText(mContext, "input colorKey, blend, similarity", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void initUI() {
        //SetUp tabLayout
        tabLayoutShowPicAndDemo.addTab(tabLayoutShowPicAndDemo.newTab().setText(getString(R.string.Picture_Show)));
        tabLayoutShowPicAndDemo.addTab(tabLayoutShowPicAndDemo.newTab().setText(getString(R.string.Effect_Demo)));

        //SetUp tabLayout effect
        tabLayoutEffect.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Matches the tab by its text. The list is reloaded from JSON only when another
                // list type is showing, and posTemp is cleared because its position belonged to
                // the old list.
                if (tab.getText().toString().equalsIgnoreCase(getString(R.string.Tab_Default_title))) {
                    if (typeFilerData != TYPE_FILTER_DEFAULT) {
                        defaultMainDataEntities = gson.fromJson(BuildFfmpegQueryUtils.effectJson(), listType);
                        try {
                            TKNDataEntity.checkFileDownload(defaultMainDataEntities, jObjDataSaved);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        typeFilerData = TYPE_FILTER_DEFAULT;
                        filterAdapter.setData(defaultMainDataEntities);
                        posTemp = -1;
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //Tab 16:9 hoac 1:1
        tabLayoutRatio.addTab(tabLayoutRatio.newTab().setText(getString(R.string.Ratio_16_9)));
        tabLayoutRatio.addTab(tabLayoutRatio.newTab().setText(getString(R.string.Ratio_1_1)));
        tabLayoutRatio.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Ignored while a rebuild runs; buildImage or reloadView clears the flag when
                // done.
                if (!isInProcessing) {
                    isInProcessing = true;
                    // Any tab not titled 1:1 counts as wide, so tab 0 gives true.
                    boolean isWideRatio = !tab.getText().toString().equalsIgnoreCase(getString(R.string.Ratio_1_1));

                    showDialog(getString(R.string.loading));
                    setLayoutChangeRatio(isWideRatio);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //Check box HD
        Typeface fontRubik = Typeface.createFromAsset(getAssets(), "font/Rubik-Light.ttf");
        cbHDVideo.setTypeface(fontRubik);

        cbHDVideo.setChecked(false);
        cbHDVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!isInProcessing) {
                    isInProcessing = true;
                    showDialog(getString(R.string.loading));
                    setLayoutChangeHD(isChecked);
                } else {
                    // A change made while a rebuild runs is undone, keeping the box in line with
                    // the size that is actually being built.
                    cbHDVideo.setChecked(!isChecked);
                }
            }
        });


        rlIndex = findViewById(R.id.rlIndex);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);

        ivViewer = findViewById(R.id.ivViewer);

        // The adapter needs a list even when the catalogue JSON parsed to null.
        if (defaultMainDataEntities == null) {
            defaultMainDataEntities = new ArrayList<>();
        }
        setDataEffect();
    }

    private void setDataEffect() {

        filterAdapter = new FilterAdapter(this, defaultMainDataEntities);
        filterAdapter.setFilterAdapterListener(new FilterAdapter.FilterAdapterListener() {
            @Override
            public void clickItem(int position, TKNDataEntity e) {

                // Clicking the selected effect again does nothing; setNoFilter resets pos so the
                // same item can be picked after a picture change.
                if (pos == position) {
                    return;
                }
                pos = position;
                if (e != null) {
                    /*
                     * Mau ma tay chon
                     * */
                    colorAlphaSelected = e.getColorkey();
                    accuracySelected = e.getAccuracy();

                    // Cleared before the file is resolved, so an effect that is neither on the
                    // device nor bundled leaves Save with the choose-effect message.
                    linkFilter = "";
                    tvSave.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(e.getPathOnDevice())) {
                        //play with the path on the device
                        File fileVideo = new File(e.getPathOnDevice());
                        if (fileVideo.exists()) {
                            posTemp = position;
                            setUIWhenClickItem(e, fileVideo.getPath());
                        }
                    } else {
                        if (!(e.getLink().contains("http://"))) {
                            //play from the raw resource path
                            posTemp = position;
                            // The raw resource name is the catalogue name without .mp4; the
                            // android.resource URI built from its id sends setUIWhenClickItem to
                            // copyFileRaw.
                            int id = getResources().getIdentifier(e.getName().replace(".mp4", ""), "raw", getPackageName());
                            String pathRaw = "android.resource://" + getPackageName() + "/" + id;
                            setUIWhenClickItem(e, pathRaw);
                        }
                    }
                }
            }

            @Override
            public void clickThumb(int pos, String link, String config, boolean isSelected) {

            }

        });


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rcvEffect.setLayoutManager(mLayoutManager);
        rcvEffect.setItemAnimator(new DefaultItemAnimator());
        rcvEffect.setAdapter(filterAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case MEDIA_PIC_VIDEO_GALLERY:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    if (data.getData() != null) {
                        // RealPathUtil turns the returned URI into a file path; an empty result
                        // means the picture cannot be used.
                        String selectedImagePath = RealPathUtil.getRealPath(mContext, data.getData());
                        Logger.e(TAG, "MEDIA_PIC_VIDEO_GALLERY>>selectedImagePath: " + selectedImagePath);
                        if (!TextUtils.isEmpty(selectedImagePath)) {
                            cropPic(selectedImagePath);
                        } else {
                            Toast.makeText(mContext, getString(R.string.can_not_get_this_picture), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case REQ_CODE_PICK_SOUNDFILE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // GetAudioActivity returns a TKNFileEntity under the data extra; only one
                        // naming an existing file is taken.
                        TKNFileEntity entity = (TKNFileEntity) data.getSerializableExtra("data");
                        if (entity != null && !TextUtils.isEmpty(entity.getPath()) && new File(entity.getPath()).exists()) {
                            Uri songUri = Uri.fromFile(new File(entity.getPath()));
                            /*
                             * lay duoc sound moi ==> set cac config sound neu khac null
                             * */

                            //edit config
                            if (tnkMusicEntity == null) {
                                tnkMusicEntity = new TNKMusicEntity();
                            }

                            // Path, title and duration replace the current music, reusing the
                            // entity when one exists.
                            tnkMusicEntity.setPath(entity.getPath());
                            tnkMusicEntity.setName(entity.getTitle());
                            tnkMusicEntity.setDutation(entity.getDuration());

                            if (songUri != null) {
                                tvNoMusic.setText(entity.getTitle());

                                // A new sound resets both ranges to its full length and clears the
                                // built-in list highlight.
                                startTimeMusicDemo = 0;
                                endTimeMusicDemo = tnkMusicEntity.getDutation();

                                startTimeMusicUseForffmpeg = 0;
                                endTimeMusicDemoForffmpeg = entity.getDuration();
                                mainMusicAdapter.setPos(-1);

                                stopMusic();
                                playMusic();

                                //neu thoi gian mac dinh lon hon 3s ==> show nut cut
                                if (endTimeMusicDemoForffmpeg >= 3 * 1000) {
                                    showCutMusicDialog();
                                    ivCutMusic.setVisibility(View.VISIBLE);
                                } else {
                                    ivCutMusic.setVisibility(View.INVISIBLE);
                                }

                            } else {
                                Toast.makeText(mContext, getString(R.string.Please_reget_sound_other), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // With no data returned, the music chosen before, if any, is replayed from
                        // its demo start.
                        if (tnkMusicEntity != null) {
                            //play nhac vua chon truoc do
                            stopMusic();
                            playMusic();
                        }
                    }
                } else {
                    // The same replay happens when the sound picker is cancelled.
                    if (tnkMusicEntity != null) {
                        //play nhac vua chon truoc do
                        stopMusic();
                        playMusic();
                    }
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    handleCropResult(data);
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    handleCropError(data);
                }
                break;

            default:
                //get image select from pick photo
                if (requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
                    if (resultCode == RESULT_OK) {
                        ArrayList<String> outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
                        if (outputList != null && outputList.size() > 0) {
                            Logger.e(TAG, "REQUEST_IMAGE>>selectedImagePath: " + outputList.get(0));

                            if (!TextUtils.isEmpty(outputList.get(0))) {
                                //reset music and filter
                                setNoMusic();
                                setNoFilter();

                                cropPic(outputList.get(0));
                            } else {
                                Toast.makeText(mContext, getString(R.string.can_not_get_this_picture), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * pos -1 lets any effect, the last one included, be picked again; the preview view is stopped,
     * released and removed from its container.
     */
    private void setNoFilter() {
        pos = -1;
        filterAdapter.setPos(-1);
        if (alphaMovieView != null) {
            alphaMovieView.stop();
            alphaMovieView.release();
            rlAlphaView.removeAllViews();
        }
    }


    private void buildImage(File imgFile, boolean isPlayViedo) {

        // The full picture is decoded only to read its size; the reference is cleared once the
        // composite is saved.
        bitmapDecodeReference = new WeakReference<>(BitmapFactory.decodeFile(imgFile.getPath()));

        widthByCrop = bitmapDecodeReference.get().getWidth();
        heightByCrop = bitmapDecodeReference.get().getHeight();
        // Fits the picture inside the output frame using int arithmetic. For 1000x500 in 640x360,
        // scaleHeight = 640*500/1000 = 320, which fits, giving 640x320. For 500x1000, scaleHeight
        // = 1280 > 360, so height becomes 360 and width 360*500/1000 = 180.
        int scaleHeight = Math.round(defaultWith * heightByCrop / widthByCrop);
        if (scaleHeight > defaultHeigh) {
            widthByCrop = Math.round(defaultHeigh * widthByCrop / heightByCrop);
            heightByCrop = defaultHeigh;
        } else {
            widthByCrop = defaultWith;
            heightByCrop = scaleHeight;
        }

        // Centring offsets: 640x320 gives left 0, top (360-320)/2 = 20; 180x360 gives left
        // (640-180)/2 = 230, top 0.
        leftByCrop = (defaultWith - widthByCrop) / 2;
        topByCrop = (defaultHeigh - heightByCrop) / 2;

        // Stage one scales the whole picture to the full frame for the background. Each stage does
        // its work on the io scheduler and starts the next from the main thread, where the bitmap
        // fields are set.
        Disposable getScaleBitmapDisposable = io.reactivex.Single.fromCallable(() -> Utils.getScaleBitmap(mContext, imgFile, defaultWith, defaultHeigh))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmapBlurByCrop -> {

                    this.bitmapBlurByCrop = bitmapBlurByCrop;
                    // Stage two scales the picture to the fitted size computed above, the
                    // foreground.
                    Disposable getScaleBitmapOverLayDisposable = io.reactivex.Single.fromCallable(() -> Utils.getScaleBitmap(mContext, imgFile, widthByCrop, heightByCrop))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(bitmapDisplayByCrop -> {

                                this.bitmapDisplayByCrop = bitmapDisplayByCrop;

                                // Stage three passes the full-frame background through Utils.blur.
                                Disposable blurCroppedDisposable = io.reactivex.Single.fromCallable(() -> Utils.blur(mContext, this.bitmapBlurByCrop))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(bitmapImageResized -> {

                                            // The bitmap handed to Utils.blur is recycled once its
                                            // result has arrived, and the field then holds the
                                            // result.
                                            this.bitmapBlurByCrop.recycle();
                                            //gan ko blur ==> overlay bitmapMask
                                            this.bitmapBlurByCrop = bitmapImageResized;

                                            // Stage four places the foreground on the background
                                            // at leftByCrop and topByCrop.
                                            Disposable overlayBitmapDisposable = io.reactivex.Single.fromCallable(() -> Utils.overlay(bitmapImageResized, this.bitmapDisplayByCrop, leftByCrop, topByCrop))
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(maskImage -> {


                                                        // The composite is saved to the pic_for_process
                                                        // path; the returned path becomes
                                                        // imageForFfMpegPath, which processFfmpecg requires.
                                                        Disposable saveBitmapToDeviceDisposable = io.reactivex.Single.fromCallable(() -> FileUtils.saveBitmapToDevice(maskImage, new File(getFileForFFmpegPath())))
                                                                .subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(pathMaskImage -> {
                                                                    imageForFfMpegPath = pathMaskImage;
                                                                    Utils.loadImageGlide(mContext, ivViewer, pathMaskImage);
                                                                    ivViewer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                                                    bitmapDecodeReference.clear();

                                                                    // The effect is replayed only when the caller asks
                                                                    // and one is ready, so the preview picks up a
                                                                    // changed ratio.
                                                                    if (isPlayViedo && !TextUtils.isEmpty(linkFilter)) {
                                                                        playVideo(linkFilter);
                                                                    }
                                                                    // Clearing the flag here lets the next ratio or HD
                                                                    // change through.
                                                                    isInProcessing = false;
                                                                    dismissDialog();


                                                                }, throwable -> {
                                                                    // Each stage's error handler clears the busy flag,
                                                                    // closes the dialog and shows the crop-failed
                                                                    // message, so a failed build never locks the ratio
                                                                    // and HD controls.
                                                                    isInProcessing = false;
                                                                    dismissDialog();
                                                                    throwable.fillInStackTrace();
                                                                    Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                                                                });
                                                        compositeDisposable.add(saveBitmapToDeviceDisposable);


                                                    }, throwable -> {
                                                        isInProcessing = false;
                                                        dismissDialog();
                                                        throwable.fillInStackTrace();
                                                        Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                                                    });

                                            compositeDisposable.add(overlayBitmapDisposable);

                                        }, throwable -> {
                                            isInProcessing = false;
                                            dismissDialog();
                                            throwable.fillInStackTrace();
                                            Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                                        });

                                compositeDisposable.add(blurCroppedDisposable);


                            }, throwable -> {
                                isInProcessing = false;
                                dismissDialog();
                                throwable.fillInStackTrace();
                                Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                            });

                    compositeDisposable.add(getScaleBitmapOverLayDisposable);
                }, throwable -> {
                    isInProcessing = false;
                    dismissDialog();
                    throwable.fillInStackTrace();
                    Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(getScaleBitmapDisposable);


    }


    /**
     * Same chain as the file version, but the size comes from the width and height uCrop reports,
     * the picture is read from the crop output URI, and the effect is never replayed.
     */
    private void buildImage(Uri imgFile, int widthByCrop, int heightByCrop) {

        this.widthByCrop = widthByCrop;
        this.heightByCrop = heightByCrop;

        // For a 1080x1080 crop in 640x360, scaleHeight = 640 > 360, so the foreground is 360x360
        // at left (640-360)/2 = 140, top 0.
        int scaleHeight = Math.round(defaultWith * this.heightByCrop / this.widthByCrop);
        if (scaleHeight > defaultHeigh) {
            this.widthByCrop = Math.round(defaultHeigh * this.widthByCrop / this.heightByCrop);
            this.heightByCrop = defaultHeigh;
        } else {
            this.widthByCrop = defaultWith;
            this.heightByCrop = scaleHeight;
        }


        leftByCrop = (defaultWith - this.widthByCrop) / 2;
        topByCrop = (defaultHeigh - this.heightByCrop) / 2;

        Disposable getScaleBitmapDisposable = io.reactivex.Single.fromCallable(() -> Utils.getScaleBitmap(mContext, imgFile, defaultWith, defaultHeigh))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmapBlurByCrop -> {

                    this.bitmapBlurByCrop = bitmapBlurByCrop;
                    Disposable getScaleBitmapOverLayDisposable = io.reactivex.Single.fromCallable(() -> Utils.getScaleBitmap(mContext, imgFile, this.widthByCrop, this.heightByCrop))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(bitmapDisplayByCrop -> {

                                this.bitmapDisplayByCrop = bitmapDisplayByCrop;

                                Disposable blurCroppedDisposable = io.reactivex.Single.fromCallable(() -> Utils.blur(mContext, this.bitmapBlurByCrop))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(bitmapImageResized -> {

                                            this.bitmapBlurByCrop.recycle();
                                            //gan ko blur ==> overlay bitmapMask
                                            this.bitmapBlurByCrop = bitmapImageResized;

                                            Disposable overlayBitmapDisposable = io.reactivex.Single.fromCallable(() -> Utils.overlay(bitmapImageResized, this.bitmapDisplayByCrop, leftByCrop, topByCrop))
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(maskImage -> {


                                                        Disposable saveBitmapToDeviceDisposable = io.reactivex.Single.fromCallable(() -> FileUtils.saveBitmapToDevice(maskImage, new File(getFileForFFmpegPath())))
                                                                .subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(pathMaskImage -> {
                                                                    imageForFfMpegPath = pathMaskImage;
                                                                    Utils.loadImageGlide(mContext, ivViewer, pathMaskImage);
                                                                    ivViewer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                                                                    isInProcessing = false;
                                                                    dismissDialog();

                                                                }, throwable -> {
                                                                    throwable.fillInStackTrace();
                                                                    Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                                                                    isInProcessing = false;
                                                                    dismissDialog();
                                                                });
                                                        compositeDisposable.add(saveBitmapToDeviceDisposable);


                                                    }, throwable -> {
                                                        throwable.fillInStackTrace();
                                                        Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                                                        isInProcessing = false;
                                                        dismissDialog();
                                                    });

                                            compositeDisposable.add(overlayBitmapDisposable);

                                        }, throwable -> {
                                            throwable.fillInStackTrace();
                                            Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                                            isInProcessing = false;
                                            dismissDialog();
                                        });

                                compositeDisposable.add(blurCroppedDisposable);


                            }, throwable -> {
                                throwable.fillInStackTrace();
                                Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                                isInProcessing = false;
                                dismissDialog();
                            });
                    compositeDisposable.add(getScaleBitmapOverLayDisposable);
                }, throwable -> {
                    throwable.fillInStackTrace();
                    Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                    isInProcessing = false;
                    dismissDialog();
                });
        compositeDisposable.add(getScaleBitmapDisposable);


    }

    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        final int outputWidth = UCrop.getOutputImageWidth(result);
        final int outputHeight = UCrop.getOutputImageHeight(result);
        // A missing output URI leaves the previous composite in place.
        if (resultUri != null) {
            buildImage(resultUri, outputWidth, outputHeight);
        }
    }

    /**
     * Only logs; the uCrop error is fetched but not shown to the user.
     */
    private void handleCropError(Intent result) {
        Log.e(TAG, "resultCode == UCrop.RESULT_ERROR");
        UCrop.getError(result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSIONS:
                // Only the first grant result is checked. Once granted, the system image chooser
                // opens and its pick returns under MEDIA_PIC_VIDEO_GALLERY.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), MEDIA_PIC_VIDEO_GALLERY);

                }
                break;
        }
    }

    /**
     * Returns true when both storage permissions are held, or on API 15 and lower where nothing is
     * checked; otherwise it requests the missing ones and returns false, and
     * onRequestPermissionsResult continues the flow.
     */
    protected boolean checkPermissionStorage() {
        if (Build.VERSION.SDK_INT > 15) {
            final String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};

            final List<String> permissionsToRequest = new ArrayList<>();
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(MainActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(permission);
                }
            }
            if (!permissionsToRequest.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_STORAGE_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:

                // Uses the key, blend and similarity stored by setUIWhenClickItem; they stay null
                // until an effect file has been resolved.
                processFfmpecg(colorKey, blend, similarity);

                break;
            default:
                break;
        }
    }


    private Type listType;
    private ConfirmBackEditorDialog confirmBackEditorDialog;
    private MediaPlayer mediaPlayerForMusic = null;
    /**
     * Preview colour and accuracy from the clicked effect, both kept as strings; playVideo adds a
     * missing # and parses the accuracy.
     */
    private String colorAlphaSelected = "67ea59",
            accuracySelected = "0.5";
    /**
     * Render parameters from the clicked effect, passed on by the Save button.
     */
    private String colorKey, blend, similarity, finalVideo = "";
    /**
     * Busy flag set by the ratio and HD listeners before a rebuild and cleared when buildImage
     * finishes or fails, or when reloadView has nothing to build.
     */
    private boolean isInProcessing = false;
    /**
     * Set before GetAudioActivity opens and cleared by the next onResume.
     */
    private boolean isGetSound = false;

    /**
     * Holds every Rx chain started here so onDestroy can cancel them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();


    /**
     * Needs both the saved composite and a local effect video. The first command combines the
     * picture and the effect into photoeffectstempfiles.mp4 in the picture folder. Without music
     * it is also the last command (doneValue 0); with music, doneValue 3 makes its success start
     * addMusic.
     */
    private void processFfmpecg(String colorKey, String blend, String similarity) {

        if (!TextUtils.isEmpty(imageForFfMpegPath)) {
            if (!TextUtils.isEmpty(linkFilter)) {
                showDialog("Loading....");
                pathFilter = linkFilter;
                endPath = FileUtils.getPathSavePicture(mContext) + "/photoeffectstempfiles.mp4";
                // Frame size as width:height, for example 1280:720 with HD on the 16:9 tab.
                String imageSize = defaultWith + ":" + defaultHeigh;
                String[] inputQueryApply = BuildFfmpegQueryUtils.getQueryApplyEffect(imageForFfMpegPath, pathFilter, imageSize, colorKey, similarity, blend, endPath);
                if (tnkMusicEntity == null) {
                    execFFmpegBinary(inputQueryApply, 0);
                } else {
                    execFFmpegBinary(inputQueryApply, 3);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please, Choose effect !", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please, Choose Image !", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending Rx chains are cancelled first so none of their callbacks run on the finishing
        // screen.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }

        //delete the image file
        if (!TextUtils.isEmpty(imagePathCopy) && new File(imagePathCopy).exists()) {
            new File(imagePathCopy).delete();
        }

        //delete the image file
        if (!TextUtils.isEmpty(imageForFfMpegPath) && new File(imageForFfMpegPath).exists()) {
            new File(imageForFfMpegPath).delete();
        }
        // The music player is released and its position polling ends.
        stopMusic();
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
    }

    /**
     * Created in loadFFMpegBinary, which onCreate calls before any render can start.
     */
    private FFmpeg ffmpeg;

    /**
     * Paths shared by the music chain: addMusic sets textFile and audioPath,
     * concatVideoFromTextFile sets videoPath, and the final step's success deletes all three.
     * extension starts as .mp3 and takes the music file's extension when that file exists.
     */
    private String textFile, extension = ".mp3", videoPath, audioPath;

    //ffmpegProcess
    private void execFFmpegBinary(final String[] command, final Integer doneValue) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Set by onFailure, which the library follows with onFinish.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    // A failed step ends the chain here. No later step starts, and onFinish opens
                    // no result screen.
                    failed = true;
                    dismissDialog();
                    Log.d(TAG, "FAILED  : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    // Next steps run only while music is selected; without it, doneValue 0 does
                    // nothing here and onFinish alone opens the result.
                    if (tnkMusicEntity != null) {
                        if (doneValue.equals(1)) {
                            concatVideoFromTextFile();
                        }
                        if (doneValue.equals(2)) {
                            addAudioToVideo();
                        }
                        if (doneValue.equals(3)) {
                            addMusic();
                        }
                        // The cut audio, list file and joined video are deleted once the muxed
                        // file exists; endPath is kept for the result screen.
                        if (doneValue.equals(0)) {
                            if (!TextUtils.isEmpty(audioPath)) {
                                new File(audioPath).delete();
                            }
                            if (!TextUtils.isEmpty(textFile)) {
                                new File(textFile).delete();
                            }
                            if (!TextUtils.isEmpty(videoPath)) {
                                new File(videoPath).delete();
                            }
                        }
                    }
                }

                @Override
                public void onProgress(String s) {
                    if (dialog != null && dialog.isShowing()) {
                        // Shows FFmpeg's latest output line in the loading dialog.
                        dialog.setMessage(getString(R.string.Processing_run_ffmpeg, s));
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    // doneValue 0 is the last command in both paths, so this is the only place the
                    // result screen opens, once that command has succeeded. endPath names the
                    // final file: the effect output without music, or the muxed file after
                    // addAudioToVideo.
                    if (doneValue.equals(0) && !failed) {
                        dismissDialog();
                        Intent intent = new Intent(mContext, ResultActicity.class);
                        intent.putExtra("url_video", endPath);
                        startActivity(intent);
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Another command still running stops the chain here; only the dialog is closed.
            dismissDialog();
        }
    }

    /**
     * The FFmpeg instance is kept across calls. Load results and an unsupported device are only
     * logged.
     */
    private void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Log.d(TAG, "ffmpeg : failure Loaded");
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Log.d(TAG, "ffmpeg : exception Loaded");
        } catch (Exception e) {
            Log.d(TAG, "EXception no controlada : " + e);
        }
    }

    /**
     * Current music or null; processFfmpecg picks doneValue 0 for null and 3 otherwise.
     */
    private TNKMusicEntity tnkMusicEntity = null;

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume...>isGetSound: " + isGetSound);

        //play nhac truoc do
        if (mediaPlayerForMusic != null && !isGetSound) {
            //play lai
            stopMusic();
            playMusic();
        } else {
            isGetSound = false;
        }
    }

    @Override
    protected void onPause() {
        // Pauses rather than releases, so the player stays non-null and onResume recreates it from
        // the demo start.
        if (mediaPlayerForMusic != null) {
            if (mediaPlayerForMusic.isPlaying()) {
                mediaPlayerForMusic.pause();
            }
        }
        // The download record is saved each time the screen pauses.
        PreferenceUtil.setStringPreference(mContext, "data_downloaded", jObjDataSaved.toString());
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it shows one reused ConfirmBackEditorDialog,
        // and only when it is not already showing.
        if (confirmBackEditorDialog == null) {
            confirmBackEditorDialog = new ConfirmBackEditorDialog(mContext);
            confirmBackEditorDialog.show();
        } else {
            if (!confirmBackEditorDialog.isShowing()) {
                confirmBackEditorDialog.show();
            }
        }
    }

    private void addMusic() {
        //build a video by repeating the effect video to cover the selected music range
        if (alphaMovieView == null || alphaMovieView.getDuration() <= 0) {
            dismissDialog();
            return;
        }
        // A committed range of 0 to 10000 with an effect duration of 3000 gives 10000/3000 = 3,
        // plus 1, so four copies are listed.
        int numberVideoPlay = (int) ((endTimeMusicDemoForffmpeg - startTimeMusicUseForffmpeg) / alphaMovieView.getDuration()) + 1;
        String contentTextFile = "";
        for (int i = 0; i < numberVideoPlay; i++) {
            // Each line is a concat-demuxer entry naming endPath, which at this point is still the
            // effect output of the first command.
            contentTextFile += "file '" + endPath + "'\n";
        }

        String musicNameMoviePath = tnkMusicEntity.getPath();
        //tim ra duoi mp3
        if (new File(musicNameMoviePath).exists()) {
            extension = Utils.getExtensionFromPath(musicNameMoviePath);
        }
        // Time-stamped names keep runs from colliding; the list text goes to
        // Utils.generateNoteOnSD and the returned path becomes the concat input.
        textFile = Utils.generateNoteOnSD(MainActivity.this, new Date().getTime() + "text.txt", contentTextFile);
        audioPath = FileUtils.getPathSavePicture(mContext) + "/" + new Date().getTime() + "mustic" + extension;
        // The committed output range, formatted by Utils.getTimeFromMilisecond for -ss and -to.
        String st = Utils.getTimeFromMilisecond(startTimeMusicUseForffmpeg);
        String et = Utils.getTimeFromMilisecond(endTimeMusicDemoForffmpeg);
        /*
         * create audio for video
         * */
        String[] audioQuery = {
                "-i",
                musicNameMoviePath,
                "-ss",
                st,
                "-to",
                et,
                "-c",
                "copy",
                audioPath
        };
        // A stream copy of the committed range: the cut file keeps the source codec, which is why
        // extension follows the source file.
        execFFmpegBinary(audioQuery, 1);
    }

    private void concatVideoFromTextFile() {

        // A time-stamped name keeps each joined video apart from earlier runs.
        videoPath = FileUtils.getPathSavePicture(mContext) + "/" + (new Date()).getTime() + ".mp4";
        // The concat demuxer joins the listed copies of the effect video without re-encoding;
        // -safe 0 lets the list hold absolute paths.
        String[] concatVideoQueryTemp = {
                "-safe",
                "0",
                "-f",
                "concat",
                "-i",
                textFile,
                "-c",
                "copy",
                videoPath
        };
        Log.e(TAG, "addMusic: " + textFile);
        execFFmpegBinary(concatVideoQueryTemp, 2);
    }

    private void addAudioToVideo() {

        // endPath switches to the final file only here, after addMusic has written the effect
        // output path into the list.
        endPath = FileUtils.getPathSavePicture(mContext) + "/endfiletemp.mp4";
        // Both streams are copied unchanged, so cut audio with a .wav extension is muxed into an
        // .mov file instead.
        if (extension.equals(".wav")) {
            endPath = FileUtils.getPathSavePicture(mContext) + "/endfiletemp.mov";
        }
        // Video from the joined file (0:v) and audio from the cut file (1:a), both copied; -y
        // overwrites an earlier final file of the same name.
        String[] audioWithRawQuery = {
                "-i",
                videoPath,
                "-i",
                audioPath,
                "-map",
                "0:v",
                "-map",
                "1:a",
                "-c:v",
                "copy",
                "-c:a",
                "copy",
                "-y",
                endPath
        };
        execFFmpegBinary(audioWithRawQuery, 0);
    }

}
