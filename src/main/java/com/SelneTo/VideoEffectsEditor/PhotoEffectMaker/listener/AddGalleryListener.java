package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.listener;

import android.net.Uri;

/**
 * Told when a video has been copied to the gallery folder and registered with the media store.
 */
public interface AddGalleryListener {
    void conpleteAddToGallery(String newUrlVideo, Uri uri);
}
