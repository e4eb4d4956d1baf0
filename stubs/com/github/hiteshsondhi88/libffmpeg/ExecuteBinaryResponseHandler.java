// Stand-in for FFmpegAndroid's ExecuteBinaryResponseHandler (its Android-only binaries cannot run
// here): the callbacks FFmpeg.execute delivers on the main thread; all of them do nothing by default.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    /** Called first, before the command produces anything. */
    public void onStart() {
    }

    /** Called once for every line the command writes (stdout and stderr together). */
    public void onProgress(String message) {
    }

    /** Called when the command exits with 0; {@code message} is its whole output. */
    public void onSuccess(String message) {
    }

    /** Called when the command exits non-zero or cannot be started; {@code message} is its output. */
    public void onFailure(String message) {
    }

    /** Called last, after onSuccess or onFailure. */
    public void onFinish() {
    }
}
