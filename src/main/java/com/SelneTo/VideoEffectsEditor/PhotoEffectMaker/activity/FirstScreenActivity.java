/*
 * Home screen that lists the files in the app's save folder, newest first, and opens the editor
 * for a newly picked picture. The list starts empty in onCreate. onResume requests storage
 * permission every time, and each grant reloads the folder into the adapter, so files saved while
 * another screen was in front appear on return; a refusal closes the screen. A picture chosen in
 * the image selector, or returned as a content Uri, comes back through onActivityResult and goes
 * to MainActivity under the addEffectPicture extra. Background path lookups are held in
 * compositeDisposable, which onDestroy disposes.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.adapter.FirstScreenSavedLinearAdapter;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.picker_intent_get_picture.view.ImageSelectorActivity;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.FileUtils;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.GetFilePathFromDevice;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FirstScreenActivity extends BaseActivity {
    private final static String TAG = FirstScreenActivity.class.getName();
    /**
     * Request code matched in onActivityResult for a result that carries a single content Uri
     * rather than a list of paths.
     */
    private static final int MEDIA_PIC_VIDEO_GALLERY = 1001;
    @BindView(R.id.llListVideo)
    LinearLayout llListVideo;
    @BindView(R.id.rlNoVideo)
    RelativeLayout rlNoVideo;
    @BindView(R.id.rcvListView)
    RecyclerView rcvListView;
    @BindView(R.id.ivAddNew)
    ImageView ivAddNew;
    /**
     * Holds the path lookup started in onActivityResult so that onDestroy can cancel it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Paths currently shown. It is cleared and refilled on each reload, then handed to the adapter
     * as a whole.
     */
    private ArrayList<String> listVideo = new ArrayList<>();

    private FirstScreenSavedLinearAdapter firstScreenSavedLinearAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDataPictureList();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, because a grant is what triggers
        // getDataFromDirPath. RxPermissions reports an already granted permission as granted
        // without asking the user again.
        requestPermission(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE});
    }

    private void setDataPictureList() {
        rcvListView = findViewById(R.id.rcvListView);
        // Starts with an empty list. Rows only arrive when permission is granted and
        // getDataFromDirPath calls setData.
        firstScreenSavedLinearAdapter = new FirstScreenSavedLinearAdapter(this, new ArrayList<>());
        rcvListView.setLayoutManager(new LinearLayoutManager(this));
        rcvListView.setItemAnimator(new DefaultItemAnimator());
        rcvListView.setAdapter(firstScreenSavedLinearAdapter);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending path lookup from delivering its result to this destroyed
        // activity.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    @SuppressLint("CheckResult")
    private void requestPermission(String[] permissions) {
        RxPermissions rxPermissions = new RxPermissions(this);
        // Emits one boolean, which is true only when every requested permission is granted.
        rxPermissions.request(permissions)
                .subscribe(
                        granted -> {
                            Log.e(TAG, "requestPermission>>accept: " + granted);
                            if (!granted) {
                                // A refusal closes the screen instead of showing an empty list.
                                finish();
                            } else {
                                getDataFromDirPath();
                            }
                        },
                        throwable -> {
                            throwable.fillInStackTrace();
                            Log.e(TAG, "requestPermission>>throwable: " + throwable.fillInStackTrace());
                        });
    }

    @OnClick(R.id.ivAddNew)
    void clickAddNew() {
        // The picker's result comes back with request code ImageSelectorActivity.REQUEST_IMAGE and
        // is handled in onActivityResult.
        ImageSelectorActivity.start(this, 1, 2, false, false, false);
    }

    @OnClick(R.id.llRate)
    void clickRateApp() {
        // Tries the store app's market scheme first and falls back to the web store page when no
        // app handles that scheme.
        final String appName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="  + appName)));
        }
    }

    @OnClick(R.id.llMoreApp)
    void clickMoreApp() {
        // Opens the developer's store page. If nothing can handle the link, the click does
        // nothing.
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=TKN+Solutions");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }

    private void getDataFromDirPath() {
        // Returns early if called before setDataPictureList has built the adapter or before
        // BaseActivity.onCreate has set mContext.
        if (firstScreenSavedLinearAdapter == null || mContext == null) {
            return;
        }
        // If the path from FileUtils.getPathSavePictureEnd is missing or is not a directory, the
        // list stays empty and the empty-state view is shown.
        final File f = new File(FileUtils.getPathSavePictureEnd(mContext));
        listVideo.clear();
        if (f.exists() && f.isDirectory()) {
            // listFiles returns null when the folder can't be read, and both null checks below
            // treat that as no files.
            final File[] files = f.listFiles();

            // newest first
            if (files != null) {
                // Sorts by lastModified in descending order: times 300, 100, 200 become 300, 200,
                // 100. Equal times keep their listing order because the object sort is stable.
                Arrays.sort(files, (f1, f2) -> {
                    if (f1.lastModified() > f2.lastModified()) {
                        return -1;
                    } else if (f1.lastModified() < f2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                });
            }

            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    final File file = files[i];
                    final String path = file.getPath();
                    // Leaves out any path that contains .temp anywhere, not only as its extension;
                    // for example, a.temp.mp4 is excluded too.
                    if (!path.contains(".temp")) {
                        listVideo.add(path);
                    }
                }
            }
        }
        // Shows exactly one of the list container and the empty-state layout.
        if (listVideo.size() > 0) {
            llListVideo.setVisibility(View.VISIBLE);
            rlNoVideo.setVisibility(View.GONE);
        } else {
            llListVideo.setVisibility(View.GONE);
            rlNoVideo.setVisibility(View.VISIBLE);
        }
        firstScreenSavedLinearAdapter.setData(listVideo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns its paths under outputList, and only the first one is opened in the
        // editor.
        if (requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> pathList = (ArrayList<String>) data.getSerializableExtra("outputList");
                // A missing or empty list gets the same toast as a cancelled pick.
                if (pathList != null && pathList.size() > 0) {
                    Logger.e(TAG, "REQUEST_IMAGE>>selectedImagePath: " + pathList.get(0));
                    Intent intentStartShow = new Intent(mContext, MainActivity.class);
                    intentStartShow.putExtra("addEffectPicture", pathList.get(0));
                    startActivity(intentStartShow);
                } else {
                    Toast.makeText(mContext, getString(R.string.can_not_get_this_picture), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any result other than RESULT_OK, including backing out of the picker, ends with
                // this toast.
                Toast.makeText(mContext, getString(R.string.can_not_get_this_picture), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MEDIA_PIC_VIDEO_GALLERY && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            if (data.getData() != null) {
                // The Uri is resolved to a file path on an io thread, and the result is delivered
                // on the main thread, where starting an activity and showing a toast are allowed.
                Disposable disposable = Single.fromCallable(() -> GetFilePathFromDevice.getPath(mContext, data.getData()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((String selectedImagePath) -> {
                            dismissDialog();
                            Logger.e(TAG, "MEDIA_PIC_VIDEO_GALLERY>>selectedImagePath: " + selectedImagePath);
                            // TextUtils.isEmpty covers both null and "", so an unresolved Uri
                            // shows the toast instead of opening the editor.
                            if (!TextUtils.isEmpty(selectedImagePath)) {
                                Intent intentStartShow = new Intent(mContext, MainActivity.class);
                                intentStartShow.putExtra("addEffectPicture", selectedImagePath);
                                startActivity(intentStartShow);
                            } else {
                                Toast.makeText(mContext, getString(R.string.can_not_get_this_picture), Toast.LENGTH_SHORT).show();
                            }
                        }, throwable -> {
                            // A failure while resolving the path ends with the same toast as an
                            // empty result.
                            throwable.fillInStackTrace();
                            Toast.makeText(mContext, getString(R.string.can_not_get_this_picture), Toast.LENGTH_SHORT).show();
                            dismissDialog();
                        });
                // Tracked so that onDestroy disposes it and neither callback runs after the
                // activity is destroyed.
                compositeDisposable.add(disposable);
            } else {
                Toast.makeText(mContext, getString(R.string.can_not_get_this_picture), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected int getLayoutResource() {
        // Inflated by BaseActivity.onCreate before the views are bound.
        return R.layout.activity_first_screen;
    }
}
