// Stand-in for FFmpegAndroid's LoadBinaryResponseHandler (its Android-only binaries cannot run
// here): the callbacks of FFmpeg.loadBinary; all of them do nothing by default.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    /** The ffmpeg program can be run. */
    public void onSuccess() {
    }

    /** The ffmpeg program cannot be run. */
    public void onFailure() {
    }

    public void onFinish() {
    }
}
