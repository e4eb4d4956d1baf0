// Stand-in for FFmpegAndroid's exception of the same name: the served library only ships Android
// ffmpeg binaries, which cannot run here. Declared by FFmpeg.loadBinary; this stand-in reports a
// missing ffmpeg through onFailure() instead, so it is never thrown.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
