// Stand-in for FFmpegAndroid's exception of the same name: the served library only ships Android
// ffmpeg binaries, which cannot run here. Thrown by FFmpeg.execute while another command runs.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
