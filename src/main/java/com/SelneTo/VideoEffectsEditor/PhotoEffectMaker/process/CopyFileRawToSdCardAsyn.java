/*
 * Runs Utils.copyRawSoundToDevice off the main thread and reports to one listener: loading()
 * before the work starts and done(path) after it ends, both on the main thread. The listener must
 * be set before execute(), since both callbacks call it without a null check. done receives a path
 * even when the copy failed.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.process;

import android.content.Context;
import android.os.AsyncTask;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.FileUtils;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.Logger;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.Utils;

import java.io.IOException;

/**
 * Copies a bundled raw clip to the working folder under fileName in the background.
 */
public class CopyFileRawToSdCardAsyn extends AsyncTask<Void, Void, String> {
    private static final String TAG = "CopyFileRawToSdCardAsyn";
    private Context context;
    private String fileName;
    /**
     * Required before execute(); onPreExecute and onPostExecute call it unconditionally.
     */
    private CopyFileRawToSdCardAsynListener copyFileRawToSdCardAsynListener;

    public CopyFileRawToSdCardAsyn(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    public void setCopyFileRawToSdCardAsynListener(CopyFileRawToSdCardAsynListener copyFileRawToSdCardAsynListener) {
        this.copyFileRawToSdCardAsynListener = copyFileRawToSdCardAsynListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        copyFileRawToSdCardAsynListener.loading();
    }

    /**
     * Returns the copied path; on failure the would-be path, which then does not exist.
     */
    @Override
    protected String doInBackground(Void... voids) {
        try {
            return Utils.copyRawSoundToDevice(context, fileName);
        } catch (IOException e) {
            Logger.e(TAG, "doInBackground>>" + e.getMessage());
            // Built like the copy target in copyRawSoundToDevice, working folder plus "/" plus
            // fileName, so success and failure give the same string and only the file's existence
            // tells them apart.
            return FileUtils.getPathSavePicture(context) + "/" + fileName;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        // Runs on the main thread with the value returned by doInBackground.
        copyFileRawToSdCardAsynListener.done(path);
    }

    public interface CopyFileRawToSdCardAsynListener {
        void loading();

        void done(String path);
    }
}
