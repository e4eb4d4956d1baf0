/*
 * Shared base for the app's screens: onCreate inflates the layout that the subclass returns from
 * getLayoutResource, binds annotated views and clicks with ButterKnife, and creates one Gson
 * instance. A subclass's bound fields can only be used after super.onCreate returns. The dialog
 * field holds a single modal spinner that showDialog, setMessageDialog and dismissDialog all work
 * on.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

public abstract class BaseActivity extends AppCompatActivity {

    public static final String ID_APP = "";
    private static final String ID_AD_BANNER = "";
    private static final String ID_AD_FULL = "";
    protected BaseActivity mContext;
    public Gson gson;
    public ProgressDialog dialog;
    public InterstitialAd mInterstitialAd;

    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, because binding looks up views in the
        // inflated layout.
        setContentView(getLayoutResource());
        this.mContext = this;
        ButterKnife.bind(this);
        gson = new Gson();
    }

    /**
     * Each call replaces the field with a new dialog, so dismissDialog and setMessageDialog only
     * reach the most recent one.
     */
    public void showDialog(String content) {
        try {
            dialog = new ProgressDialog(this, R.style.ProgressBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(content);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // Widens the dialog to the full screen width while its height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public void setMessageDialog(String msg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(msg);
        }
    }

    /**
     * Does nothing when no dialog exists. Otherwise it dismisses a visible dialog and clears the
     * field, so later setMessageDialog calls are ignored.
     */
    public void dismissDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
