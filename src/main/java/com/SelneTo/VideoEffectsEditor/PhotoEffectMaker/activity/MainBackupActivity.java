/*
 * Builds a photo-effect video. The user picks or crops a picture, which is fitted into the current
 * output frame over a blurred copy of itself and saved as the image ffmpeg reads. An effect clip
 * chosen from the list is previewed over that image through an AlphaMovieView keyed on a color and
 * an accuracy. Optional music, either one of two bundled raw tracks or a file picked on the
 * device, plays in a looping preview whose range the cut dialog sets. Saving first runs ffmpeg to
 * apply the effect to the image; when music is set, the output then goes through audio cutting,
 * concatenation of repeated copies and audio muxing before the result screen opens. The frame size
 * lives in static fields that the ratio tab and the HD checkbox rewrite, and both the image
 * pipeline and the ffmpeg size string read them, so changing either control rebuilds the image.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity;

import android.Manifest;
import android.content.Context;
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
import android.view.ViewGroup;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the save label only; initUI registers this activity as that
 * label's listener, and onClick dispatches on its id.
 */
public class MainBackupActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MainBackupActivity.class.getName();
    @BindView(R.id.rcvEffect)
    RecyclerView rcvEffect;
    @BindView(R.id.tabLayoutEffect)
    CustomTabLayout tabLayoutEffect;
    @BindView(R.id.tabLayoutRatio)
    CustomTabLayout tabLayoutRatio;
    @BindView(R.id.tabLayoutShowPicAndDemo)
    CustomTabLayout tabLayoutShowPicAndDemo;
    @BindView(R.id.cbHDVideo)
    CheckBox cbHDVideo;
    @BindView(R.id.tvNoteRatio)
    TextView tvNoteRatio;
    private ImageView ivViewer;
    @BindView(R.id.ivCrop)
    ImageView ivCrop;
    @BindView(R.id.tvCrop)
    TextView tvCrop;
    @BindView(R.id.ivOtherPicture)
    ImageView ivOtherPicture;
    @BindView(R.id.tvOtherPicture)
    TextView tvOtherPicture;
    @BindView(R.id.ivEffect)
    ImageView ivEffect;
    @BindView(R.id.llEffectSelected)
    LinearLayout llEffectSelected;
    @BindView(R.id.tvEffect)
    TextView tvEffect;
    @BindView(R.id.ivMusic)
    ImageView ivMusic;
    @BindView(R.id.llMusicSelected)
    LinearLayout llMusicSelected;
    @BindView(R.id.tvMusic)
    TextView tvMusic;
    @BindView(R.id.rcvMusic)
    RecyclerView rcvMusic;
    @BindView(R.id.ivNoMusic)
    ImageView ivNoMusic;
    @BindView(R.id.tvNoMusic)
    TextView tvNoMusic;
    @BindView(R.id.ivCutMusic)
    ImageView ivCutMusic;
    @BindView(R.id.rlAlphaView)
    RelativeLayout rlAlphaView;


    private TextView tvSave;
    private RelativeLayout rlIndex;
    /**
     * Intermediate state of the buildImage pipelines. The display bitmap is the picture fitted
     * inside the frame, the blur bitmap is the picture stretched to the full frame and then
     * blurred, and the four ints are the fitted size and its centered offset. Each RxJava stage
     * reads what the stage before it stored here.
     */
    private Bitmap bitmapDisplayByCrop;
    private Bitmap bitmapBlurByCrop;
    private int leftByCrop;
    private int topByCrop;
    private int widthByCrop;
    private int heightByCrop;
    /**
     * Effect lists per category. requestDownload picks the list that matches typeFilerData and
     * writes the downloaded clip path back into the entry at pos.
     */
    private List<TKNDataEntity> defaultMainDataEntities;
    private List<TKNDataEntity> fireMainDataEntities;
    private List<TKNDataEntity> lightMainDataEntities;
    private List<TKNDataEntity> loveMainDataEntities;
    private List<TKNDataEntity> natureMainDataEntities;
    /**
     * Maps an effect id, as a string, to the path of its downloaded clip. onCreate parses it from
     * the data_downloaded preference and hands it to TKNDataEntity.checkFileDownload, putData adds
     * to it, and onPause writes it back.
     */
    private JSONObject jObjDataSaved;
    private MainBackupActivity mContext;
    private FilterAdapter filterAdapter;
    /**
     * pos is the effect item tapped last. posTemp is the last item whose clip was ready to play,
     * and a failed download restores pos and the adapter selection from it. Both start at -1,
     * meaning no item.
     */
    private int pos = -1;
    private int posTemp = -1;
    /**
     * Gson needs this TypeToken because the generic List<TKNDataEntity> type is erased at runtime;
     * onCreate and the default-tab listener both parse the effect JSON with it.
     */
    private Type listType;
    private MainMusicAdapter mainMusicAdapter;
    /**
     * baseImageSelectedPath is the source picture. imagePathCopy is the working copy that UCrop
     * overwrites and reloadView rebuilds from. imageForFfMpegPath is the composed frame handed to
     * ffmpeg, and processFfmpecg refuses to run while it is empty.
     */
    private String baseImageSelectedPath;
    private String imagePathCopy;
    private String imageForFfMpegPath;
    /**
     * Path of the effect clip being previewed and later fed to ffmpeg. A tap on an effect clears
     * it until the clip is available as a real file, so an empty value means no usable effect yet.
     */
    private String linkFilter;
    /**
     * Extension of the chosen music file. addMusic sets it for the cut audio's file name, because
     * stream copy keeps the source format, and addAudioToVideo checks it to choose the final
     * container.
     */
    private String extension = ".mp3";
    private String finalVideo = "";
    /**
     * Bottom-menu states. The value -1, set by the crop and other-picture actions, matches neither
     * tab, so the next tap on either the effect entry or the music entry passes its guard and
     * restyles.
     */
    private static final int TYPE_MENU_BOTTOM_EFFECT = 1;
    private static final int TYPE_MENU_BOTTOM_CROP = 2;
    private static final int TYPE_MENU_BOTTOM_MUSIC = 3;
    private static final int TYPE_MENU_BOTTOM_OTHER_IMAGE = 4;
    /**
     * Request codes that onActivityResult and onRequestPermissionsResult switch on. UCrop uses its
     * own UCrop.REQUEST_CROP.
     */
    private static final int REQUEST_IMAGE = 66;
    private static final int MEDIA_PIC_VIDEO_GALLERY = 1001;
    private static final int REQUEST_STORAGE_PERMISSIONS = 1002;
    private static final int REQ_CODE_PICK_SOUNDFILE = 1003;
    /**
     * Output frame size shared by the image pipelines and the ffmpeg size string.
     * setLayoutChangeHD and setLayoutChangeRatio keep it at one of four pairs: 640x360, 1280x720,
     * 480x480 or 1080x1080.
     */
    private static int defaultHeigh = 360;
    private static int defaultWith = 640;
    private static final int TYPE_FILTER_DEFAULT = 1;
    private static final int TYPE_FILTER_FIRE = 2;
    private static final int TYPE_FILTER_LIGHT = 3;
    private static final int TYPE_FILTER_LOVE = 4;
    private static final int TYPE_FILTER_NATURE = 5;
    private static final int TYPE_FILTER = 1;
    /**
     * Static, so these values outlive a single activity instance; onCreate resets
     * menuSelectMenuButton along with the frame size.
     */
    private static int menuSelectMenuButton = TYPE_MENU_BOTTOM_EFFECT;
    private static int typeFilerData = TYPE_FILTER_DEFAULT;


    /**
     * Collects every RxJava job started here so that onDestroy can dispose them all and no
     * callback touches the activity after it is gone.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * A null value means no music. processFfmpecg uses it to choose between a single ffmpeg step
     * and the four-step music chain, and onSuccess advances that chain only while it is set.
     */
    private TNKMusicEntity tnkMusicEntity = null;
    private MediaPlayer mediaPlayerForMusic = null;
    /**
     * Set just before GetAudioActivity is launched. onResume reads it and clears it so that it
     * does not restart the player while onActivityResult handles the returned audio.
     */
    private boolean isGetSound = false;
    /**
     * Two time ranges in milliseconds. The demo pair bounds the preview loop and can change while
     * the user tries a cut. The ForFfmpeg pair is the committed cut that addMusic uses, and
     * cancelling the cut dialog copies it back into the demo pair.
     */
    private long startTimeMusicDemo;
    private long endTimeMusicDemo;

    private long startTimeMusicUseForffmpeg;
    private long endTimeMusicDemoForffmpeg;
    private SelectTimeDialog selectTimeDialog;

    /**
     * Keying parameters copied from the tapped effect in setUIWhenClickItem and passed to ffmpeg
     * when the save label is tapped.
     */
    private String colorKey;
    private String similarity;
    private String blend;

    EditText edtColorAlpha, edtAccuracy;
    private ConfirmBackEditorDialog confirmBackEditorDialog;

    /**
     * Hex color without the leading '#' and accuracy as text, used to key the preview. They hold
     * these defaults until an effect is tapped, which replaces them with that effect's values.
     */
    private String colorAlphaSelected = "67ea59";
    private String accuracySelected = "0.5";

    private AlphaMovieView alphaMovieView;

    /**
     * Set by playMusic: true when the current music has a file path and false when it is played
     * from a raw resource.
     */
    private boolean isOnDevice = false;

    /**
     * The guard skips restyling when the effect menu is already the selected one.
     */
    @OnClick(R.id.llEffectSelected)
    void clickSelectEffect() {
        if (menuSelectMenuButton != TYPE_MENU_BOTTOM_EFFECT) {
            menuSelectMenuButton = TYPE_MENU_BOTTOM_EFFECT;
            setStyleBottomSelect();
        }
    }

    /**
     * Re-crops the current base picture. cropPic keeps the existing working copy when the picture
     * is unchanged, so an earlier crop is not overwritten before UCrop opens.
     */
    @OnClick(R.id.ivCrop)
    void clickSelectCrop() {
        menuSelectMenuButton = -1;
        cropPic(baseImageSelectedPath);
    }

    @OnClick(R.id.llMusicSelected)
    void clickSelectMusic() {
        if (menuSelectMenuButton != TYPE_MENU_BOTTOM_MUSIC) {
            menuSelectMenuButton = TYPE_MENU_BOTTOM_MUSIC;
            setStyleBottomSelect();
        }
    }


    /**
     * With storage permission already granted this opens ImageSelectorActivity directly. Otherwise
     * checkPermissionStorage requests the permission, and on a grant onRequestPermissionsResult
     * opens the system picker instead, whose result arrives under MEDIA_PIC_VIDEO_GALLERY.
     */
    @OnClick(R.id.ivOtherPicture)
    void clickSelectOtherPicture() {
        menuSelectMenuButton = -1;
        if (checkPermissionStorage()) {
            ImageSelectorActivity.start(this, 1, 2, false, false, false);
        }
    }

    /**
     * Clears the music. With the entity null, a later save runs only the single effect step, and
     * the adapter selection and cut icon are reset to match.
     */
    @OnClick(R.id.tvNoMusic)
    void clickNoVideo() {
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

    /**
     * The flag keeps onResume from restarting the old track when this picker returns; the
     * REQ_CODE_PICK_SOUNDFILE branch of onActivityResult takes over.
     */
    @OnClick(R.id.ivNoMusic)
    void clickGetMusicOndevice() {
        isGetSound = true;
        Intent intent = new Intent(this, GetAudioActivity.class);
        startActivityForResult(intent, REQ_CODE_PICK_SOUNDFILE);
    }

    /**
     * Re-keys the preview using the values typed into the color and accuracy fields. Empty fields
     * only show a toast. The preview is always built in the 16:9 layout here, whatever ratio tab
     * is selected.
     */
    void clickChangeAlphaColorAndAccuracy(){
        String colorStr = edtColorAlpha.getText().toString();
        String accuracyStr = edtAccuracy.getText().toString();
        if(TextUtils.isEmpty(colorStr) || TextUtils.isEmpty(accuracyStr)){
            Toast.makeText(this, "Please input enough...", Toast.LENGTH_SHORT).show();
            return;
        }

        float accuracy = Float.parseFloat(accuracyStr);
        String colorHex = ("#"+colorStr);
        int color = Color.parseColor(colorHex);
        if(colorStr.contains("#")){
            color = Color.parseColor(colorStr);
        }
        playVideoAlpha(linkFilter, color, accuracy, true);
    }

    /**
     * Needs a real file. An empty path, or one such as an android.resource URI for which no file
     * exists, returns without touching the view. That is why bundled clips pass through
     * copyFileRaw first.
     */
    private void playVideoAlpha(String linkFilter, int color, float accuracy, boolean is16By9) {
        if (TextUtils.isEmpty(linkFilter)) {
            return;
        }
        File filterFile = new File(linkFilter);
        if (!filterFile.exists()) {
            return;
        }
        // Removes the previous preview so that the container holds only one AlphaMovieView, newly
        // built with the current color, accuracy and ratio.
        rlAlphaView.removeAllViews();
        rlAlphaView.requestLayout();

        alphaMovieView = new AlphaMovieView(this, color, accuracy, is16By9);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        alphaMovieView.setLayoutParams(params);
        rlAlphaView.addView(alphaMovieView);

        alphaMovieView.setVideoFromUri(this, Uri.fromFile(filterFile));
    }

    /**
     * Supplies the layout that holds the views bound by the annotated fields above.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    /**
     * The order matters. Statics are reset, the saved download map is parsed, and the effect list
     * is built from it before initUI gives that list to the adapter. Any incoming picture is
     * processed next, then the music list is set up and the ffmpeg binary is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are static and can still hold another instance's menu state or an HD size,
        // so each new instance starts from the SD 16:9 frame.
        menuSelectMenuButton = TYPE_MENU_BOTTOM_EFFECT;
        defaultWith = 640;
        defaultHeigh = 360;
        mContext = this;
        String strValue = PreferenceUtil.getStringPreference(mContext, "data_downloaded");
        if (!TextUtils.isEmpty(strValue)) {
            try {
                jObjDataSaved = new JSONObject(strValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            jObjDataSaved = new JSONObject();
        }
        // Used both here and in the default-tab listener to turn the effect JSON into a list.
        listType = new TypeToken<List<TKNDataEntity>>() {
        }.getType();
        defaultMainDataEntities = gson.fromJson(BuildFfmpegQueryUtils.effectJson(), listType);
        if (defaultMainDataEntities != null) {
            try {
                // Hands the saved id-to-path map to TKNDataEntity.checkFileDownload before the
                // list reaches the adapter.
                TKNDataEntity.checkFileDownload(defaultMainDataEntities, jObjDataSaved);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        initUI();
        initUICheckVideoEffect();

        if (getIntent() != null) {
            // A picture passed in by the caller. It is copied to the working path so that
            // reloadView has a file to rebuild from after ratio or HD changes, and it is then
            // composed without starting a preview, because no effect is chosen yet.
            String filePath = getIntent().getStringExtra("addEffectPicture");
            if (!TextUtils.isEmpty(filePath)) {
                showDialog(getString(R.string.processing_data));
                baseImageSelectedPath = filePath;
                imagePathCopy = getMoveFilePath();
                Utils.copyFile(mContext, baseImageSelectedPath, imagePathCopy);
                final File imageFile = new File(baseImageSelectedPath);
                if (imageFile.exists()) {
                    // The dialog shown above is dismissed at the end of the buildImage pipeline,
                    // whether it succeeds or fails.
                    buildImage(imageFile, false, true);
                }
            }
        }

        setUpListMusicDefault();

        // ffmpeg must be loaded before save can run any command; loading only logs its outcome.
        loadFFMpegBinary();
    }

    private void stopMusic() {
        // The player is released and nulled, whether it is playing or paused.
        if (mediaPlayerForMusic != null) {
            if (mediaPlayerForMusic.isPlaying()) {
                mediaPlayerForMusic.stop();
            }
            mediaPlayerForMusic.release();
            mediaPlayerForMusic = null;
        }
    }

    /**
     * The source depends on the entity. A file path is played through a file URI and enables the
     * cut icon; otherwise the raw resource is used and the cut icon is hidden. The player is
     * stored in mediaPlayerForMusic, which stopMusic and the polling task read.
     */
    private void playMusic() {
        Logger.e(TAG, "playMusic>>startTimeMusicDemo: " + startTimeMusicDemo);
        Logger.e(TAG, "playMusic>>endTimeMusicDemo: " + endTimeMusicDemo);
        if (tnkMusicEntity != null) {
            isOnDevice = false;
            if (!TextUtils.isEmpty(tnkMusicEntity.getPath())) {
                isOnDevice = true;
                ivCutMusic.setVisibility(View.VISIBLE);
                mediaPlayerForMusic = MediaPlayer.create(mContext, Uri.fromFile(new File(tnkMusicEntity.getPath())));
            } else {
                ivCutMusic.setVisibility(View.INVISIBLE);
                mediaPlayerForMusic = MediaPlayer.create(mContext, tnkMusicEntity.getRawFile());
                Logger.e(TAG, "playMusic>>mediaPlayerForMusic duration: " + mediaPlayerForMusic.getDuration());
            }
            mediaPlayerForMusic.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Starts from the demo start when it is above zero, and in both cases begins
                    // the 100 ms polling that loops the preview at endTimeMusicDemo.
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
                    // Returning true tells MediaPlayer the error was handled, so it does not go on
                    // to call a completion listener.
                    return true;
                }
            });
        }
    }

    private Handler mHandler = new Handler();
    /**
     * Runs every 100 ms while the music plays. It moves the cut dialog's seek position and
     * restarts the track once the position reaches the demo end. The comparison is in whole
     * seconds: with an end of 25400 ms, a position of 25000 ms gives 25 >= 25, so the loop
     * restarts up to a second early.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Stops polling once the player has been released.
            if (mediaPlayerForMusic == null) {
                return;
            }
            long currentDuration = mediaPlayerForMusic.getCurrentPosition();

            if (currentDuration / 1000 >= endTimeMusicDemo / 1000) {
                if (selectTimeDialog != null) {
                    selectTimeDialog.setTimeSeek(endTimeMusicDemo, true);
                    selectTimeDialog.completeSound();
                }
                // A restart: the player is released and rebuilt from the demo start, and pending
                // runs of this task are removed; updateProgressBar starts the next round.
                stopMusic();
                playMusic();
                mHandler.removeCallbacks(mUpdateTimeTask);
            } else {
                if (selectTimeDialog != null) {
                    selectTimeDialog.setTimeSeek(currentDuration, false);
                }
                // Reposts itself, so a single updateProgressBar call keeps the poll going until
                // the end is reached or the player is gone.
                mHandler.postDelayed(this, 100);
            }

        }
    };

    /**
     * Each call posts one more run of the polling task, which then reposts itself.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * The selected menu gets white icon and text and its panel is shown; the other gets gray and
     * its panel is hidden. The value -1 would gray and hide both.
     */
    private void setStyleBottomSelect() {
        ivMusic.setColorFilter(menuSelectMenuButton == TYPE_MENU_BOTTOM_MUSIC ? getResources().getColor(R.color.white) : getResources().getColor(R.color.gray_808080));

        ivEffect.setColorFilter(menuSelectMenuButton == TYPE_MENU_BOTTOM_EFFECT ? getResources().getColor(R.color.white) : getResources().getColor(R.color.gray_808080));

        tvMusic.setTextColor(menuSelectMenuButton == TYPE_MENU_BOTTOM_MUSIC ? getResources().getColor(R.color.white) : getResources().getColor(R.color.gray_808080));

        tvEffect.setTextColor(menuSelectMenuButton == TYPE_MENU_BOTTOM_EFFECT ? getResources().getColor(R.color.white) : getResources().getColor(R.color.gray_808080));

        llMusicSelected.setVisibility(menuSelectMenuButton == TYPE_MENU_BOTTOM_MUSIC ? View.VISIBLE : View.GONE);
        llEffectSelected.setVisibility(menuSelectMenuButton == TYPE_MENU_BOTTOM_EFFECT ? View.VISIBLE : View.GONE);
    }

    /**
     * getTabAt returns null for an index that does not exist, so pos must be a tab already added.
     */
    private void setSelecTab(TabLayout tabLayout, int pos) {
        tabLayout.getTabAt(pos).select();
    }

    /**
     * Two bundled tracks. A tap copies the entity into a new object that the activity owns, copies
     * the raw file to storage on an io thread, then plays it and resets both time ranges to the
     * whole track.
     */
    private void setUpListMusicDefault() {
        List<TNKMusicEntity> tnkMusicEntities = new ArrayList<>();
        tnkMusicEntities.add(new TNKMusicEntity("Music_1", "down_time1.mp3", "music/thumb/music1.png", R.raw.down_time1));
        tnkMusicEntities.add(new TNKMusicEntity("Music_2", "tango1.mp3", "music/thumb/music2.jpg", R.raw.tango1));
        mainMusicAdapter = new MainMusicAdapter(mContext, tnkMusicEntities);
        mainMusicAdapter.setMainMusicAdapterListener(new MainMusicAdapter.MainMusicAdapterListener() {
            @Override
            public void clickItemMusic(int pos, TNKMusicEntity tnkMusicEntity) {
                tvNoMusic.setText(tnkMusicEntity.getName());
                // The activity keeps its own TNKMusicEntity, filled through cloneObject, and the
                // path below is set on this copy, not on the adapter's item.
                MainBackupActivity.this.tnkMusicEntity = new TNKMusicEntity();
                MainBackupActivity.this.tnkMusicEntity.cloneObject(MainBackupActivity.this.tnkMusicEntity, tnkMusicEntity);
                showDialog(getString(R.string.loading));

                if (TextUtils.isEmpty(tnkMusicEntity.getPath())) {
                    Disposable disposableCopyMusic = Single.fromCallable(() -> Utils.copyRawSoundToDevice(mContext, tnkMusicEntity.getNameFile()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(pathSoundOnDevice -> {
                                MainBackupActivity.this.tnkMusicEntity.setPath(pathSoundOnDevice);
                                dismissDialog();
                                stopMusic();
                                playMusic();

                                // Both ranges cover the whole track, so a 180000 ms track gives
                                // 0..180000 for the preview and for ffmpeg until the user cuts it.
                                startTimeMusicUseForffmpeg = 0;
                                endTimeMusicDemoForffmpeg = mediaPlayerForMusic.getDuration();

                                startTimeMusicDemo = 0;
                                endTimeMusicDemo = mediaPlayerForMusic.getDuration();

                                MainBackupActivity.this.tnkMusicEntity.setDutation(mediaPlayerForMusic.getDuration());

                                Log.e(TAG, "setUpListMusicDefault>>pathSoundOnDevice: " + pathSoundOnDevice + "---duration: " + mediaPlayerForMusic.getDuration());
                                // Tracks of 3000 ms or more open the cut dialog right away and
                                // show the cut icon; shorter tracks hide the icon.
                                if (endTimeMusicDemoForffmpeg >= 3000) {
                                    showCutMusicDialog();
                                    ivCutMusic.setVisibility(View.VISIBLE);
                                } else {
                                    ivCutMusic.setVisibility(View.INVISIBLE);
                                }
                            }, error -> {
                                error.fillInStackTrace();
                                dismissDialog();
                            });
                    compositeDisposable.add(disposableCopyMusic);
                }
            }
        });
        // Horizontal, non-reversed list of music items.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rcvMusic.setLayoutManager(linearLayoutManager);
        rcvMusic.setItemAnimator(new DefaultItemAnimator());
        rcvMusic.setAdapter(mainMusicAdapter);
    }

    /**
     * A new dialog is built on each call, seeded with the track length, its name and the committed
     * range. tnkMusicEntity must be non-null here, and the cut icon that leads here becomes
     * visible only after music is set.
     */
    private void showCutMusicDialog() {
        selectTimeDialog = null;
        if (selectTimeDialog == null) {
            selectTimeDialog = new SelectTimeDialog(mContext, tnkMusicEntity.getDutation(), tnkMusicEntity.getName(), startTimeMusicUseForffmpeg, endTimeMusicDemoForffmpeg);
            selectTimeDialog.setSelectTimeDialogListenr(new SelectTimeDialog.SelectTimeDialogListenr() {
                @Override
                public void clickPlayDemo(int start, int end) {
                    Logger.e(TAG, "clickPlayDemo");
                    startTimeMusicDemo = start;
                    endTimeMusicDemo = end;
                    stopMusic();
                    playMusic();
                }

                @Override
                public void clickCancel() {
                    startTimeMusicDemo = startTimeMusicUseForffmpeg;
                    endTimeMusicDemo = endTimeMusicDemoForffmpeg;
                    selectTimeDialog.dismiss();
                    stopMusic();
                    playMusic();
                }

                @Override
                public void clickUseSoundCut(long startTimeMusic, long endTimeMusic, String nameMusic) {
                    Logger.e(TAG, "clickUseSoundCut>>start: " + startTimeMusic);
                    Logger.e(TAG, "clickUseSoundCut>>end: " + endTimeMusic);
                    startTimeMusicUseForffmpeg = startTimeMusic;
                    endTimeMusicDemoForffmpeg = endTimeMusic;

                    startTimeMusicDemo = startTimeMusic;
                    endTimeMusicDemo = endTimeMusic;
                    selectTimeDialog.dismiss();
                    stopMusic();
                    playMusic();
                }

                @Override
                public void clickStopDemo() {

                }
            });
            selectTimeDialog.show();
        }
    }

    /**
     * Bundled effect clips must exist as real files before AlphaMovieView can play them. A copy
     * already in the pictures folder under the same name is reused. Otherwise
     * CopyFileRawToSdCardAsyn copies the clip behind a loading dialog, and the clip plays only if
     * the copied file exists.
     */
    private void copyFileRaw(String fileNameSdCard) {
        String filePath = FileUtils.getPathSavePicture(mContext) + "/" + fileNameSdCard;
        File checkExist = new File(filePath);
        if (checkExist.exists()) {
            Log.e(TAG, "copyFileRaw>>>fileNameSdCard exist...");
            linkFilter = filePath;
            playVideo(filePath);
        } else {
            Log.e(TAG, "copyFileRaw>>>fileNameSdCard exist...>>ELSE");
            CopyFileRawToSdCardAsyn asyn = new CopyFileRawToSdCardAsyn(mContext, fileNameSdCard);
            asyn.setCopyFileRawToSdCardAsynListener(new CopyFileRawToSdCardAsyn.CopyFileRawToSdCardAsynListener() {
                @Override
                public void loading() {
                    Log.e(TAG, "copyFileRaw>>>fileNameSdCard exist...>>ELSE>>loading...");
                    showDialog(getString(R.string.loading));
                }

                @Override
                public void done(String filePathTemp) {
                    Log.e(TAG, "copyFileRaw>>>fileNameSdCard exist...>>ELSE>>done>>filePath: " + filePathTemp);
                    if (new File(filePathTemp).exists()) {
                        Log.e(TAG, "copyFileRaw>>>fileNameSdCard exist...>>ELSE>>done exist");
                        linkFilter = filePathTemp;
                        playVideo(linkFilter);
                    } else {
                        Log.e(TAG, "copyFileRaw>>>fileNameSdCard exist...>>ELSE>>done exist>> ELSE");
                    }
                    // Dismissed whether or not the copy produced a file.
                    dismissDialog();
                }
            });
            asyn.execute();
        }
    }

    /**
     * Switches the preview tab to index 1, the effect demo added second in initUI, and stores the
     * keying parameters that save will pass to ffmpeg. A raw-resource URI is routed through
     * copyFileRaw; a file path plays directly.
     */
    private void setUIWhenClickItem(TKNDataEntity tknDataEntity, String pathPlay) {
        setSelecTab(tabLayoutShowPicAndDemo, 1);
        colorKey = tknDataEntity.getColorkey();
        blend = tknDataEntity.getBlend();
        similarity = tknDataEntity.getSimilarity();

        Log.e(TAG, "setUIWhenClickItem>>pathPlay: " + pathPlay);

        if (pathPlay.contains("android.resource:")) {
            Log.e(TAG, "setUIWhenClickItem>>(pathPlay.contains(\"android.resource:\")");
            String fileNameSdCard = tknDataEntity.getName();
            copyFileRaw(fileNameSdCard);
        } else {
            Log.e(TAG, "setUIWhenClickItem>>(pathPlay.contains(\"android.resource:\")  >> ELSE");
            linkFilter = pathPlay;
            playVideo(linkFilter);
        }
    }

    /**
     * Records a downloaded clip's path under its id; onPause persists the whole map.
     */
    private void putData(String id, String pathFile) {
        try {
            jObjDataSaved.put(id, pathFile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the current picture to re-crop it, or with a newly picked one. The result comes
     * back to onActivityResult under UCrop.REQUEST_CROP.
     */
    private void cropPic(String baseImageCrop) {
        boolean otherPicture = !baseImageCrop.equals(this.baseImageSelectedPath);
        // The field is set before getMoveFilePath because the copy's extension comes from
        // baseImageSelectedPath.
        this.baseImageSelectedPath = baseImageCrop;
        imagePathCopy = getMoveFilePath();
        // The copy is seeded so that reloadView has an image even when the crop is cancelled. For
        // the same picture an existing copy, such as an earlier crop, is kept; another picture
        // replaces it. UCrop writes its result over this same file.
        if (otherPicture || !new File(imagePathCopy).exists()) {
            Utils.copyFile(mContext, baseImageCrop, imagePathCopy);
        }
        if (!TextUtils.isEmpty(baseImageCrop) && new File(baseImageCrop).exists()) {
            UCrop.of(Uri.fromFile(new File(baseImageCrop)), Uri.fromFile(new File(imagePathCopy)))
                    .start(MainBackupActivity.this);
        } else {
            // No crop starts when the source file is gone; the seeded copy, if any, stays as the
            // working image.
            Toast.makeText(mContext, "base file deleted !!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A fixed name plus the base picture's extension, so each build overwrites the previous frame.
     * onDestroy deletes it.
     */
    private String getFileForFFmpegPath() {
        Log.e(TAG, "getMoveFilePath>>Utils.getExtensionFromPath(baseImageSelected): " + Utils.getExtensionFromPath(baseImageSelectedPath));
        return FileUtils.getPathSavePicture(mContext) + "/pic_for_process" + Utils.getExtensionFromPath(baseImageSelectedPath);
    }

    /**
     * A fixed working-copy name plus the base picture's extension. A later picture with a
     * different extension gives a different file name.
     */
    private String getMoveFilePath() {
        Log.e(TAG, "getMoveFilePath>>Utils.getExtensionFromPath(baseImageSelected): " + Utils.getExtensionFromPath(baseImageSelectedPath));
        return FileUtils.getPathSavePicture(mContext) + "/pic_copy_saved" + Utils.getExtensionFromPath(baseImageSelectedPath);
    }

    /**
     * Ratio tab index 1 is 1:1 and every other index is treated as 16:9. The keying color and
     * accuracy come from the last tapped effect, or from the defaults.
     */
    private void playVideo(String filePath) {
        Log.e(TAG, "playVideo>>filePath: " + filePath);
        boolean is16By9 = tabLayoutRatio.getSelectedTabPosition() != 1;
        float accuracy = Float.parseFloat(accuracySelected);
        String colorHex = ("#"+ colorAlphaSelected);
        int color = Color.parseColor(colorHex);
        if(colorAlphaSelected.contains("#")){
            color = Color.parseColor(colorAlphaSelected);
        }
        playVideoAlpha(filePath, color, accuracy, is16By9);
    }

    /**
     * HD on gives 1280x720 for 16:9 and 1080x1080 for 1:1; HD off gives 640x360 and 480x480.
     * setLayoutChangeRatio keeps the same table from the other control, so both must be changed
     * together.
     */
    private void setLayoutChangeHD(boolean isChecked) {
        Logger.e(TAG, "setLayoutChangeHD>>tabLayoutRatio.getSelectedTabPosition(): " + tabLayoutRatio.getSelectedTabPosition());
        if (isChecked) {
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
        // Rebuilds the composed frame at the new size; the caller's loading dialog is closed when
        // that pipeline finishes.
        reloadView(isChecked);
    }

    /**
     * Same size table as setLayoutChangeHD, entered from the ratio side, with HD read from the
     * checkbox.
     */
    private void setLayoutChangeRatio(boolean is16_9) {
        Logger.e(TAG, "setLayoutChangeRatio>>tabLayoutRatio.getSelectedTabPosition(): " + tabLayoutRatio.getSelectedTabPosition());
        if (is16_9) {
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
        reloadView(is16_9);
    }

    /**
     * Rebuilds from the working copy, which holds the latest crop, and asks buildImage to restart
     * the effect preview over the new frame. Nothing happens if no copy exists yet.
     */
    private void reloadView(boolean is16_9) {
        File imageFile = new File(imagePathCopy);
        if (imageFile.exists()) {
            buildImage(imageFile, true, is16_9);
        }
    }

    /**
     * Fields for the manual keying panel, wired in initUICheckVideoEffect.
     */
    private EditText edtColorkey, edtSimilarity, edtBlend;
    private Button btCheck;

    /**
     * Binds the manual keying fields. btCheck runs the effect step with the typed color key, blend
     * and similarity, and all three are required; edtColorAlpha and edtAccuracy are also filled by
     * the effect list.
     */
    private void initUICheckVideoEffect() {
        edtColorkey = findViewById(R.id.edtColorkey);
        edtSimilarity = findViewById(R.id.edtSimilarity);
        edtBlend = findViewById(R.id.edtBlend);
        edtColorAlpha = findViewById(R.id.edtColorAlpha);
        edtAccuracy = findViewById(R.id.edtAccuracy);
        btCheck = findViewById(R.id.btCheck);
        btCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strColorKey = edtColorkey.getText().toString();
                String strSimilarity = edtSimilarity.getText().toString();
                String strBlend = edtBlend.getText().toString();

                if (TextUtils.isEmpty(strColorKey) || TextUtils.isEmpty(strBlend) || TextUtils.isEmpty(strSimilarity)) {
                    Toast.makeText(mContext, "input colorKey, blend, similarity", Toast.LENGTH_LONG).show();
                } else {
                    processFfmpecg(strColorKey, strBlend, strSimilarity);
                }
            }
        });
    }

    /**
     * Tab order is relied on elsewhere. The preview tabs are picture at index 0 and effect demo at
     * index 1, which setUIWhenClickItem selects. The ratio tabs are 16:9 at index 0 and 1:1 at
     * index 1, which playVideo and the size methods read.
     */
    private void initUI() {
        tabLayoutShowPicAndDemo.addTab(tabLayoutShowPicAndDemo.newTab().setText(getString(R.string.Picture_Show)));
        tabLayoutShowPicAndDemo.addTab(tabLayoutShowPicAndDemo.newTab().setText(getString(R.string.Effect_Demo)));
        tabLayoutEffect.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Matched by tab text. The default list is reparsed and its download paths are
                // reapplied only when a different category was active, and posTemp is reset
                // because positions from the old list no longer apply.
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


        tabLayoutRatio.addTab(tabLayoutRatio.newTab().setText(getString(R.string.Ratio_16_9)));
        tabLayoutRatio.addTab(tabLayoutRatio.newTab().setText(getString(R.string.Ratio_1_1)));
        tabLayoutRatio.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                boolean is_16_9;
                // The ratio is decided by comparing the tab text with the 1:1 label; any other tab
                // counts as 16:9.
                if (tab.getText().toString().equalsIgnoreCase(getString(R.string.Ratio_1_1)))
                    is_16_9 = false;
                else
                    is_16_9 = true;
                // The dialog is dismissed at the end of the rebuild pipeline.
                showDialog(getString(R.string.loading));
                setLayoutChangeRatio(is_16_9);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Rubik-Light.ttf");
        cbHDVideo.setTypeface(typeface);
        // Set before the listener is attached, so this initial state does not trigger a rebuild.
        cbHDVideo.setChecked(false);
        cbHDVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                showDialog(getString(R.string.loading));
                setLayoutChangeHD(checked);

            }
        });

        rlIndex = findViewById(R.id.rlIndex);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);

        ivViewer = findViewById(R.id.ivViewer);
        // Gson returns null for empty JSON, and this guard gives the adapter an empty list
        // instead.
        if (defaultMainDataEntities == null) {
            defaultMainDataEntities = new ArrayList<>();
        }
        setDataEffect();

    }

    private void setDataEffect() {
        filterAdapter = new FilterAdapter(this, defaultMainDataEntities);
        filterAdapter.setFilterAdapterListener(new FilterAdapter.FilterAdapterListener() {
            @Override
            public void clickItem(int pos, TKNDataEntity tknDataEntity) {
                MainBackupActivity.this.pos = pos;
                if (tknDataEntity != null) {
                    colorAlphaSelected = tknDataEntity.getColorkey();
                    edtColorAlpha.setText(tknDataEntity.getColorkey());
                    edtAccuracy.setText(tknDataEntity.getAccuracy());
                    accuracySelected = tknDataEntity.getAccuracy();
                    linkFilter = "";
                    tvSave.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(tknDataEntity.getPathOnDevice())) {
                        File fileFilter = new File(tknDataEntity.getPathOnDevice());
                        if (!fileFilter.exists()) {
                            requestDownload(mContext, tknDataEntity.getLink(), tknDataEntity.getName());
                        } else {
                            // posTemp advances only when the clip is available, so a later failed
                            // download can fall back to this item.
                            posTemp = pos;
                            setUIWhenClickItem(tknDataEntity, fileFilter.getPath());
                        }
                    } else {
                        if (tknDataEntity.getLink().contains("http://")) {
                            requestDownload(mContext, tknDataEntity.getLink(), tknDataEntity.getName());
                        } else {
                            posTemp = pos;
                            // The raw resource is looked up by the file name without ".mp4", so an
                            // effect named glow.mp4 resolves to the raw resource glow and becomes
                            // an android.resource URI that setUIWhenClickItem sends through
                            // copyFileRaw.
                            int filterResourceId = getResources().getIdentifier(tknDataEntity.getName().replace(".mp4", ""), "raw", getPackageName());
                            String pathPlay = "android.resource://" + getPackageName() + "/" + filterResourceId;
                            setUIWhenClickItem(tknDataEntity, pathPlay);
                        }
                    }
                }
            }

            @Override
            public void clickThumb(int pos, String linkThumb, String adjustThumb, boolean reload) {
            }
        });
        // Horizontal, non-reversed effect strip.
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rcvEffect.setLayoutManager(horizontalLayoutManager);
        rcvEffect.setItemAnimator(new DefaultItemAnimator());
        rcvEffect.setAdapter(filterAdapter);
    }


    /**
     * Four results are handled: a picture from ImageSelectorActivity, a picture from the system
     * picker, an audio file, and the UCrop output. Both picture branches lead to cropPic.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    // Only the first returned path is used.
                    ArrayList<String> imagePaths = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if (imagePaths != null && imagePaths.size() > 0) {
                        String selectedImagePath = imagePaths.get(0);
                        Logger.e(TAG, "REQUEST_IMAGE>>selectedImagePath: " + selectedImagePath);
                        if (!TextUtils.isEmpty(selectedImagePath)) {
                            cropPic(selectedImagePath);
                        } else {
                            Toast.makeText(mContext, getString(R.string.can_not_get_this_picture), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case MEDIA_PIC_VIDEO_GALLERY:
                if (resultCode == RESULT_OK) {
                    if (data == null) {

                        // Returns without calling cropPic when the picker sends back no data.
                        return;
                    }
                    if (data.getData() != null) {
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
                        // A picked audio file that exists becomes the current music. The entity is
                        // reused or created, both ranges are set to its full length, the
                        // bundled-track selection is cleared and playback restarts; the cut dialog
                        // opens for tracks of 3000 ms or more.
                        TKNFileEntity tknFileEntity = (TKNFileEntity) data.getSerializableExtra("data");

                        if (tknFileEntity != null && !TextUtils.isEmpty(tknFileEntity.getPath()) && new File(tknFileEntity.getPath()).exists()) {
                            Uri audioUri = Uri.fromFile(new File(tknFileEntity.getPath()));
                            if (tnkMusicEntity == null) {
                                tnkMusicEntity = new TNKMusicEntity();
                            }
                            tnkMusicEntity.setPath(tknFileEntity.getPath());
                            tnkMusicEntity.setName(tknFileEntity.getTitle());
                            tnkMusicEntity.setDutation(tknFileEntity.getDuration());
                            if (audioUri != null) {
                                tvNoMusic.setText(tknFileEntity.getTitle());
                                startTimeMusicDemo = 0;
                                endTimeMusicDemo = tnkMusicEntity.getDutation();

                                startTimeMusicUseForffmpeg = 0;
                                endTimeMusicDemoForffmpeg = tknFileEntity.getDuration();

                                mainMusicAdapter.setPos(-1);
                                stopMusic();
                                playMusic();
                                if (endTimeMusicDemoForffmpeg >= 3000) {
                                    showCutMusicDialog();
                                    ivCutMusic.setVisibility(View.VISIBLE);
                                } else {
                                    ivCutMusic.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                Toast.makeText(mContext, getString(R.string.Please_reget_sound_other), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else if (tnkMusicEntity != null) {
                        stopMusic();
                        playMusic();
                    }

                } else {
                    // Picker cancelled: the existing music restarts for the same reason.
                    if (tnkMusicEntity != null) {
                        stopMusic();
                        playMusic();
                    }
                }
                break;
            // UCrop reports the output size, so the Uri overload of buildImage uses it without
            // decoding the file; that overload does not restart the effect preview. A cancelled
            // crop leaves the copy that cropPic seeded.
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {

                    final Uri resultUri = UCrop.getOutput(data);
                    int widthCrop = UCrop.getOutputImageWidth(data);
                    final int heightCrop = UCrop.getOutputImageHeight(data);
                    if (resultUri != null) {
                        buildImage(resultUri, widthCrop, heightCrop);
                    }

                } else if (resultCode == UCrop.RESULT_ERROR) {
                    Log.e(TAG, "resultCode == UCrop.RESULT_ERROR");
                    UCrop.getError(data);
                }
                break;
        }
    }

    /**
     * Fits the picture inside the frame, keeping its aspect, and centers it over a full-frame
     * blurred copy. Five RxJava stages run one after another, each on an io thread with its result
     * on the main thread: background scale, foreground scale, blur, overlay and save. A failure at
     * any stage shows a toast and closes the dialog. On success the frame goes to ivViewer and, if
     * asked, the effect preview restarts.
     */
    private void buildImage(File imageFile, boolean isPlayVideo, boolean is16_9) {
        // Glide only logs the decoded size here. The disabled caches and time-stamped signature
        // force a fresh decode of a file that is rewritten under the same name.
        Glide.with(mContext)
                .asBitmap().load(imageFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .signature(new ObjectKey(imageFile.getName() + "-" + System.currentTimeMillis()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Log.e(TAG, "onResourceReady>>getWidth: " + resource.getWidth());
                        Log.e(TAG, "onResourceReady>>getHeight: " + resource.getHeight());
                    }
                });
        // The size used below comes from this synchronous decode on the calling thread.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
        Log.e(TAG, "buildImage>>bitmap getWidth: " + bitmap.getWidth());
        Log.e(TAG, "buildImage>>bitmap getHeight: " + bitmap.getHeight());
        Log.e(TAG, "buildImage>>defaultWith: " + defaultWith);
        Log.e(TAG, "buildImage>>defaultHeigh: " + defaultHeigh);

        widthByCrop = bitmap.getWidth();
        heightByCrop = bitmap.getHeight();
        // Integer arithmetic. For a 1000x800 picture in a 640x360 frame, 640*800/1000 = 512
        // exceeds 360, so the picture is fitted by height: width 360*1000/800 = 450, height 360. A
        // 1000x400 picture gives 256, which fits, so it becomes 640x256.
        int heightAfterFind = Math.round(defaultWith * heightByCrop / widthByCrop);
        if (heightAfterFind > defaultHeigh) {
            widthByCrop = Math.round(defaultHeigh * widthByCrop / heightByCrop);
            heightByCrop = defaultHeigh;
        } else {
            widthByCrop = defaultWith;
            heightByCrop = heightAfterFind;
        }

        // Centers the foreground. In the 450x360 case the offsets are (640-450)/2 = 95 and 0.
        leftByCrop = (defaultWith - widthByCrop) / 2;
        topByCrop = (defaultHeigh - heightByCrop) / 2;
        Disposable disposableScaleImage = Single.fromCallable(() -> Utils.getScaleBitmap(mContext, imageFile, defaultWith, defaultHeigh))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scaleBmp -> {
                    bitmapBlurByCrop = scaleBmp;
                    Log.e(TAG, "onActivityResult>>in Disposable>>widthByCrop: " + widthByCrop);
                    Log.e(TAG, "onActivityResult>>in Disposable>>heightByCrop: " + heightByCrop);
                    Disposable disposableDisplay = Single.fromCallable(() -> Utils.getScaleBitmap(mContext, imageFile, widthByCrop, heightByCrop))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(displayBmp -> {
                                bitmapDisplayByCrop = displayBmp;
                                Disposable disposableBlur = Single.fromCallable(() -> Utils.blur(mContext, bitmapBlurByCrop))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(blurredBmp -> {
                                            // The unblurred background is recycled once blur has
                                            // produced its result, which replaces it as the
                                            // overlay base.
                                            bitmapBlurByCrop.recycle();

                                            bitmapBlurByCrop = blurredBmp;

                                            // Draws the fitted picture onto the blurred background
                                            // at the centered offset.
                                            Disposable disposableOverlay = Single.fromCallable(() -> Utils.overlay(bitmapBlurByCrop, bitmapDisplayByCrop, leftByCrop, topByCrop))
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(overlayBmp -> {
                                                        Disposable disposableSave = Single.fromCallable(() -> FileUtils.saveBitmapToDevice(overlayBmp, new File(getFileForFFmpegPath())))
                                                                .subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(filePath -> {
                                                                    // The saved path becomes the ffmpeg input that
                                                                    // processFfmpecg requires.
                                                                    imageForFfMpegPath = filePath;
                                                                    Utils.loadImageGlide(mContext, ivViewer, imageForFfMpegPath);
                                                                    dismissDialog();
                                                                    if (isPlayVideo) {
                                                                        if (!TextUtils.isEmpty(linkFilter)) {
                                                                            // Stretches the viewer only when an effect is set,
                                                                            // then replays the preview so it sits over the new
                                                                            // frame.
                                                                            ivViewer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                                                        }
                                                                        playVideo(linkFilter);
                                                                    }

                                                                }, error -> {
                                                                    error.fillInStackTrace();
                                                                    Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                                                                    dismissDialog();
                                                                });
                                                        compositeDisposable.add(disposableSave);
                                                    }, error -> {
                                                        error.fillInStackTrace();
                                                        Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                                                        dismissDialog();
                                                    });
                                            compositeDisposable.add(disposableOverlay);
                                        }, error -> {
                                            error.fillInStackTrace();
                                            Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                                            dismissDialog();
                                        });
                                compositeDisposable.add(disposableBlur);
                            }, error -> {
                                error.fillInStackTrace();
                                Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                                dismissDialog();
                            });
                    compositeDisposable.add(disposableDisplay);
                }, error -> {
                    error.fillInStackTrace();
                    Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                    dismissDialog();
                });
        compositeDisposable.add(disposableScaleImage);
    }

    /**
     * Same fit and five-stage pipeline as the File overload, but the size comes from UCrop's
     * reported dimensions and the image is read through the Uri. When it finishes it only shows
     * the frame; it does not replay the preview.
     */
    private void buildImage(Uri resultUri, int widthCrop, int heightCrop) {
        Log.e(TAG, "buildImage>>getWidth: " + widthCrop);
        Log.e(TAG, "buildImage>>getHeight: " + heightCrop);

        widthByCrop = widthCrop;
        heightByCrop = heightCrop;
        // Same integer fit: a 1200x1200 crop in a 640x360 frame gives 640 > 360, so it becomes
        // 360x360 with offsets 140 and 0.
        int heightAfterFind = Math.round(defaultWith * heightByCrop / widthByCrop);
        if (heightAfterFind > defaultHeigh) {
            widthByCrop = Math.round(defaultHeigh * widthByCrop / heightByCrop);
            heightByCrop = defaultHeigh;
        } else {
            widthByCrop = defaultWith;
            heightByCrop = heightAfterFind;
        }

        leftByCrop = (defaultWith - widthByCrop) / 2;
        topByCrop = (defaultHeigh - heightByCrop) / 2;
        Disposable disposableScaleImage = Single.fromCallable(() -> Utils.getScaleBitmap(mContext, resultUri, defaultWith, defaultHeigh))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scaleBmp -> {
                    bitmapBlurByCrop = scaleBmp;
                    Log.e(TAG, "onActivityResult>>in Disposable>>widthByCrop: " + widthByCrop);
                    Log.e(TAG, "onActivityResult>>in Disposable>>heightByCrop: " + heightByCrop);
                    Disposable disposableDisplay = Single.fromCallable(() -> Utils.getScaleBitmap(mContext, resultUri, widthByCrop, heightByCrop))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(displayBmp -> {
                                bitmapDisplayByCrop = displayBmp;
                                Disposable disposableBlur = Single.fromCallable(() -> Utils.blur(mContext, bitmapBlurByCrop))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(blurredBmp -> {
                                            bitmapBlurByCrop.recycle();
                                            bitmapBlurByCrop = blurredBmp;
                                            Disposable disposableOverlay = Single.fromCallable(() -> Utils.overlay(bitmapBlurByCrop, bitmapDisplayByCrop, leftByCrop, topByCrop))
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(overlayBmp -> {
                                                        Disposable disposableSave = Single.fromCallable(() -> FileUtils.saveBitmapToDevice(overlayBmp, new File(getFileForFFmpegPath())))
                                                                .subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(filePath -> {
                                                                    imageForFfMpegPath = filePath;
                                                                    Utils.loadImageGlide(mContext, ivViewer, imageForFfMpegPath);
                                                                    dismissDialog();
                                                                }, error -> {
                                                                    error.fillInStackTrace();
                                                                    Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                                                                    dismissDialog();
                                                                });
                                                        compositeDisposable.add(disposableSave);
                                                    }, error -> {
                                                        error.fillInStackTrace();
                                                        Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                                                        dismissDialog();
                                                    });
                                            compositeDisposable.add(disposableOverlay);
                                        }, error -> {
                                            error.fillInStackTrace();
                                            Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                                            dismissDialog();
                                        });
                                compositeDisposable.add(disposableBlur);
                            }, error -> {
                                error.fillInStackTrace();
                                Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                                dismissDialog();
                            });
                    compositeDisposable.add(disposableDisplay);
                }, error -> {
                    error.fillInStackTrace();
                    Toast.makeText(mContext, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
                    dismissDialog();
                });
        compositeDisposable.add(disposableScaleImage);
    }

    /**
     * On API levels above 15, requests whichever of the read and write storage permissions are
     * still missing and returns false while that request is pending. The caller does not retry;
     * the answer arrives in onRequestPermissionsResult.
     */
    protected boolean checkPermissionStorage() {
        if (Build.VERSION.SDK_INT > 15) {
            final String[] requiredPermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            final List<String> listPermissionsNeeded = new ArrayList<>();
            for (final String p : requiredPermissions) {
                final int result = ActivityCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded
                        .toArray(new String[listPermissionsNeeded.size()]), REQUEST_STORAGE_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Only the first grant result is checked. A grant opens the system image picker, a denial does
     * nothing, and other request codes fall through.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSIONS: {
                if (grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);

                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), MEDIA_PIC_VIDEO_GALLERY);
                }
                return;
            }
        }
    }

    /**
     * Saving uses the keying parameters of the last effect passed to setUIWhenClickItem.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSave) {
            processFfmpecg(colorKey, blend, similarity);
        }
    }


    private String pathFilter, endPath;

    /**
     * Requires a composed frame and an effect clip; each missing one only shows a toast. The
     * effect step writes to a fixed temp file, and the music chain reads that file as endPath
     * before replacing endPath with the final output.
     */
    private void processFfmpecg(String strColorKey, String strBlend, String strSimilarity) {
        if (!TextUtils.isEmpty(imageForFfMpegPath)) {
            if (TextUtils.isEmpty(linkFilter)) {
                Toast.makeText(getApplicationContext(), "Please, Choose effect !", Toast.LENGTH_SHORT).show();
                return;
            }
            showDialog("Loading....");
            pathFilter = linkFilter;
            endPath = FileUtils.getPathSavePicture(mContext) + "/photoeffectstempfiles.mp4";
            // ffmpeg size text such as 640:360 or 1080:1080, taken from the current frame.
            String size = defaultWith + ":" + defaultHeigh;

            String[] cmd = BuildFfmpegQueryUtils.getQueryApplyEffect(imageForFfMpegPath, pathFilter, size, strColorKey,
                    strSimilarity, strBlend, endPath);
            // Step 0 finishes straight after the effect is applied; step 3 continues into
            // addMusic.
            if(tnkMusicEntity == null){
                execFFmpegBinary(cmd, 0);
            } else {
                execFFmpegBinary(cmd, 3);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please, Choose Image !", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Jobs are disposed before the working files are deleted, so no pending pipeline writes them
     * again afterwards.
     */
    @Override
    protected void onDestroy() {
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        if (!TextUtils.isEmpty(imagePathCopy) && new File(imagePathCopy).exists()) {
            new File(imagePathCopy).delete();
        }
        if (!TextUtils.isEmpty(imageForFfMpegPath) && new File(imageForFfMpegPath).exists()) {
            new File(imageForFfMpegPath).delete();
        }
        // The music player is released and its position polling ends.
        stopMusic();
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
    }

    private FFmpeg ffmpeg;

    // done picks the next step: 3 cuts the music, 1 concats the video, 2 adds the audio, 0 finishes
    private void execFFmpegBinary(final String[] command, final Integer done) {
        // Each command gets its own handler, and onSuccess starts the next command from the
        // library callback, so steps run one after another while the progress dialog stays up. If
        // a command is already running, this one is dropped and the dialog closed.
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Set by onFailure, which the library follows with onFinish.
                private boolean failed;

                @Override
                public void onFailure(String s) {
                    // Failure closes the dialog; with the flag set, onFinish does not open the
                    // result screen.
                    failed = true;
                    dismissDialog();
                    Log.d(TAG, "FAILED  : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    // The chain advances only while music is set: 3 leads to addMusic, 1 to the
                    // concat, 2 to the audio mux. Step 0 then deletes the cut audio, the concat
                    // list and the concatenated video.
                    if (tnkMusicEntity != null) {
                        if (done.equals(1)) {
                            concatVideoFromTextFile();
                        }
                        if (done.equals(2)) {
                            addAudioToVideo();
                        }
                        if (done.equals(3)) {
                            addMusic();
                        }
                        if(done.equals(0)){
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
                    // Shows ffmpeg's latest output line inside the progress dialog.
                    if (dialog != null && dialog.isShowing())
                        dialog.setMessage(getString(R.string.Processing_run_ffmpeg, s));
                }

                @Override
                public void onFinish() {
                    // Only a successful step 0 closes the progress dialog and opens the result
                    // screen with endPath. Earlier steps leave the dialog up for the next command.
                    if(done.equals(0) && !failed){
                        dismissDialog();
                        Intent intent = new Intent(mContext, ResultActicity.class);
                        intent.putExtra("url_video", endPath);
                        startActivity(intent);
                    }
                }

                @Override
                public void onStart() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            dismissDialog();
        }
    }

    /**
     * The FFmpeg instance is created only when the field is still null; the load outcome and
     * exceptions are only logged.
     */
    private void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                Log.d(TAG, "ffmpeg : era nulo");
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


    @Override
    protected void onResume() {
        super.onResume();
        // After the audio picker, onActivityResult restarts the music, so onResume skips it once
        // and clears the flag.
        if (mediaPlayerForMusic != null && !isGetSound) {
            stopMusic();
            playMusic();
        } else {
            isGetSound = false;
        }
    }

    @Override
    protected void onPause() {
        // Pauses rather than releases, so onResume can rebuild the player from the stored entity.
        if (mediaPlayerForMusic != null) {
            if (mediaPlayerForMusic.isPlaying()) {
                mediaPlayerForMusic.pause();
            }
        }
        // Persists the id-to-path map each time the activity leaves the foreground, so onCreate
        // can restore it later.
        PreferenceUtil.setStringPreference(mContext, "data_downloaded", jObjDataSaved.toString());
        super.onPause();
    }

    /**
     * Downloads into the pictures folder under the effect's name on an io thread. On success the
     * clip becomes linkFilter, its path is written into the current category's entry at pos and
     * recorded by id, and the preview plays. On failure or error, pos and the adapter selection go
     * back to posTemp.
     */
    protected void requestDownload(final Context context, String url, String nameFile) {
        Logger.e(TAG, "requestDownload>>link: " + url);
        showDialog(getString(R.string.Downloading));
        final File filter = new File(FileUtils.getPathSavePicture(context), nameFile);
        Disposable disposableDownload = Single.fromCallable(() -> downloadFile(url, filter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> {
                    dismissDialog();
                    if (isSuccess) {
                        posTemp = pos;
                        Toast.makeText(getApplicationContext(), getString(R.string.download_success), Toast.LENGTH_SHORT).show();
                        Logger.e(TAG, "requestDownload>>isSuccess: " + isSuccess);
                        linkFilter = filter.getPath();
                        Logger.e(TAG, "file.getPath" + filter.getPath());
                        TKNDataEntity tknDataEntity = null;
                        // pos indexes the list of the active category, so typeFilerData selects
                        // the list to update.
                        switch (typeFilerData) {
                            case TYPE_FILTER_DEFAULT:
                                tknDataEntity = defaultMainDataEntities.get(pos);
                                tknDataEntity.setPathOnDevice(filter.getPath());
                                defaultMainDataEntities.set(pos, tknDataEntity);
                                break;
                            case TYPE_FILTER_FIRE:
                                tknDataEntity = fireMainDataEntities.get(pos);
                                tknDataEntity.setPathOnDevice(filter.getPath());
                                fireMainDataEntities.set(pos, tknDataEntity);
                                break;
                            case TYPE_FILTER_LIGHT:
                                tknDataEntity = lightMainDataEntities.get(pos);
                                tknDataEntity.setPathOnDevice(filter.getPath());
                                lightMainDataEntities.set(pos, tknDataEntity);
                                break;
                            case TYPE_FILTER_LOVE:
                                tknDataEntity = loveMainDataEntities.get(pos);
                                tknDataEntity.setPathOnDevice(filter.getPath());
                                loveMainDataEntities.set(pos, tknDataEntity);
                                break;
                            case TYPE_FILTER_NATURE:
                                tknDataEntity = natureMainDataEntities.get(pos);
                                tknDataEntity.setPathOnDevice(filter.getPath());
                                natureMainDataEntities.set(pos, tknDataEntity);
                                break;
                        }
                        if (tknDataEntity != null) {
                            setUIWhenClickItem(tknDataEntity, filter.getPath());
                            putData("" + tknDataEntity.getId(), filter.getPath());
                        }
                    } else {
                        // Reverts to the last item whose clip was ready.
                        pos = posTemp;
                        filterAdapter.setPos(pos);
                        Toast.makeText(getApplicationContext(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
                    pos = posTemp;
                    filterAdapter.setPos(pos);
                    error.fillInStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                    dismissDialog();
                });
        compositeDisposable.add(disposableDownload);
    }

    /**
     * Back does not call the superclass here; it only shows the confirm dialog, which is created
     * once and shown again when hidden.
     */
    @Override
    public void onBackPressed() {
        if (confirmBackEditorDialog == null) {
            confirmBackEditorDialog = new ConfirmBackEditorDialog(mContext);
            confirmBackEditorDialog.show();
        } else {
            if (!confirmBackEditorDialog.isShowing()) {
                confirmBackEditorDialog.show();
            }
        }

    }

    /**
     * Copies the response into the file in 8 KB chunks. The length check runs only when the server
     * reports a length, since an unknown length is -1.
     */
    private static boolean downloadFile(String url, File outputFile) {
        Log.e(TAG, "downloadFile>>url: " + url);
        Log.e(TAG, "downloadFile>>outputFile: " + outputFile);
        try {
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            long contentLength = conn.getContentLengthLong();
            DataInputStream stream = new DataInputStream(conn.getInputStream());
            try {
                DataOutputStream fos = new DataOutputStream(new FileOutputStream(outputFile));
                try {
                    byte[] buffer = new byte[8192];
                    long total = 0;
                    int read;
                    while ((read = stream.read(buffer)) != -1) {
                        fos.write(buffer, 0, read);
                        total += read;
                    }
                    // A short body, such as 600000 bytes read against a reported 1000000, throws
                    // EOFException, which the IOException branch catches and which deletes the
                    // partial file.
                    if (contentLength >= 0 && total < contentLength) {
                        throw new EOFException("downloadFile>>incomplete: " + total + "/" + contentLength);
                    }
                    fos.flush();
                } finally {
                    fos.close();
                }
            } finally {
                stream.close();
            }
            Log.e(TAG, "downloadFile>>Success");
            return true;
        } catch (final FileNotFoundException e) {
            e.fillInStackTrace();
            Log.e(TAG, "downloadFile>>FileNotFoundException: " + e.getMessage());
            return false;
        } catch (final IOException e) {
            e.fillInStackTrace();
            Log.e(TAG, "downloadFile>>IOException: " + e.getMessage());
            outputFile.delete();
            return false;
        }
    }

    private String audioPath;
    private String videoPath;
    private String textFile;

    /**
     * Cuts the committed music range and writes a concat list that repeats the effect video often
     * enough to cover it, then starts step 1. It reads the preview player's duration, so an effect
     * preview must already exist.
     */
    private void addMusic() {
        long time = endTimeMusicDemoForffmpeg - startTimeMusicUseForffmpeg;
        Log.e(TAG, "addMusic: " + alphaMovieView.getMediaPlayer().getDuration());
        Log.e(TAG, "addMusic: " + startTimeMusicUseForffmpeg);
        Log.e(TAG, "addMusic: " + endTimeMusicDemoForffmpeg);
        // The effect clip is repeated enough times to cover the chosen music range, rounding up.
        // A 25000 ms cut over a 10000 ms clip gives 3 copies.
        int count = (int) Math.ceil((double) time / alphaMovieView.getMediaPlayer().getDuration());
        String data = "";
        // A range of zero or less still gives one copy.
        if (count < 1) {
            count = 1;
        }
        for (int i = 0; i < count; i++) {
            data += "file '" + endPath + "'\n";
        }
        String path = tnkMusicEntity.getPath();
        if (new File(path).exists()) {
            extension = Utils.getExtensionFromPath(path);
        }
        String textFileName = (new Date()).getTime() + "text.txt";
        Log.e(TAG, "addMusic: " + textFileName);
        textFile = Utils.generateNoteOnSD(this, textFileName, data);
        Log.e(TAG, "addMusic: " + textFile);
        audioPath = FileUtils.getPathSavePicture(mContext) + "/" + (new Date()).getTime() + "mustic" + extension;
        String cut_start_time = Utils.getTimeFromMilisecond(startTimeMusicUseForffmpeg);
        String cut_end_time = Utils.getTimeFromMilisecond(endTimeMusicDemoForffmpeg);
        // With stream copy the audio keeps its source format, which is why audioPath uses the
        // source's extension.
        String[] cmd = {"-i", path, "-ss", cut_start_time, "-to", cut_end_time, "-c", "copy", audioPath};

        execFFmpegBinary(cmd, 1);
    }

    /**
     * The concat demuxer joins the copies listed in textFile without re-encoding; -safe 0 lets the
     * list name absolute paths. Step 2 follows.
     */
    private void concatVideoFromTextFile() {
        videoPath = FileUtils.getPathSavePicture(mContext) + "/" + (new Date()).getTime() + ".mp4";
        String[] cmd = {"-safe", "0", "-f", "concat", "-i", textFile, "-c", "copy", videoPath};
        Log.e(TAG, "addMusic: " + textFile);
        execFFmpegBinary(cmd, 2);
    }


    /**
     * Writes the final file to the end folder under a time-based name; a .wav track gets a .mov
     * container instead of .mp4. Video from the first input and audio from the second are both
     * copied, and step 0 then opens the result screen with this endPath.
     */
    private void addAudioToVideo() {
        endPath = FileUtils.getPathSavePictureEnd(mContext) + "/" + (new Date()).getTime() + ".mp4";
        if (extension.equals(".wav")) {
            endPath = FileUtils.getPathSavePictureEnd(mContext) + "/" + (new Date()).getTime() + ".mov";

        }

        String[] cmd = {"-i", videoPath, "-i", audioPath, "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-c:a", "copy", endPath};
        execFFmpegBinary(cmd, 0);
    }

    /**
     * Pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
