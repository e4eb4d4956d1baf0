// Stand-in for FFmpegAndroid's FFmpeg class. The served FFmpegAndroid 0.3.2 only ships Android ffmpeg
// binaries (they need Android's /system/bin/linker), so this version runs the host's `ffmpeg` on PATH.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs {@code ffmpeg} with the caller's arguments, one command at a time, on a background thread,
 * and reports to the handler on the main thread.
 */
public class FFmpeg {

    private static final String PROGRAM = "ffmpeg";
    private static final File NO_INPUT = new File("/dev/null");
    /** {@code what} of the message carrying a command's final callbacks, so it can be looked up. */
    private static final int WHAT_FINISHED = 0x0FF3;

    private static FFmpeg instance;

    // State of the current command; guarded by this.
    private boolean running;
    private Thread worker;
    private Handler mainHandler;
    private Object commandToken;

    private FFmpeg() {
    }

    /** The one instance; the context is not needed by this stand-in. */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Checks that {@code ffmpeg -version} runs (exit 0). Runs synchronously on the calling thread:
     * onStart, then onSuccess or onFailure, then onFinish. A missing program is reported through
     * onFailure, so FFmpegNotSupportedException is never thrown here.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        boolean runs = false;
        Process process = null;
        try {
            process = new ProcessBuilder(PROGRAM, "-version")
                    .redirectInput(NO_INPUT)
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            runs = process.waitFor() == 0;
        } catch (IOException e) {
            runs = false;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            runs = false;
        }
        if (runs) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }

    /**
     * Starts {@code ffmpeg cmd...} on a background thread, with stdin from /dev/null and stderr
     * merged into stdout. On the main thread the handler gets onStart, onProgress for every output
     * line, and finally, in one step, the command is marked finished and onSuccess (exit 0) or
     * onFailure is called with the whole output, then onFinish. Because the command counts as
     * finished before onSuccess, the next command may be started from inside onSuccess.
     */
    public synchronized void execute(String[] cmd, ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) {
            throw new FFmpegCommandAlreadyRunningException("An FFmpeg command is already running");
        }
        List<String> args = new ArrayList<>();
        args.add(PROGRAM);
        Collections.addAll(args, cmd);

        Handler main = new Handler(Looper.getMainLooper());
        Object token = new Object();
        running = true;
        mainHandler = main;
        commandToken = token;

        // Posted before the worker starts, so it is queued ahead of everything the worker posts.
        main.post(handler::onStart);
        worker = new Thread(() -> runCommand(args, handler, main, token), "ffmpeg-command");
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Whether a command is still going: started and its final callbacks not yet run. A command
     * whose worker has ended and whose final message is no longer queued has had that message
     * dropped with the main looper's queue (Robolectric clears it between tests); it counts as
     * finished, so a leftover flag cannot block the shared instance forever.
     */
    private synchronized boolean isFFmpegCommandRunning() {
        if (!running) {
            return false;
        }
        if (worker.isAlive() || mainHandler.hasMessages(WHAT_FINISHED, commandToken)) {
            return true;
        }
        running = false;
        return false;
    }

    /** Worker thread body: runs the process and posts its output and result to the main thread. */
    private void runCommand(List<String> args, ExecuteBinaryResponseHandler handler, Handler main, Object token) {
        StringBuilder output = new StringBuilder();
        int exitCode = -1;
        Process process = null;
        try {
            process = new ProcessBuilder(args)
                    .redirectInput(NO_INPUT)
                    .redirectErrorStream(true)
                    .start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    final String progress = line;
                    main.post(() -> handler.onProgress(progress));
                }
            }
            exitCode = process.waitFor();
        } catch (IOException e) {
            if (process != null) {
                process.destroy();
            }
            output.append("Cannot run ").append(PROGRAM).append(": ").append(e.getMessage()).append('\n');
        } catch (InterruptedException e) {
            process.destroy();
            output.append(PROGRAM).append(" was interrupted\n");
        }

        final boolean success = exitCode == 0;
        final String result = output.toString();
        Message finished = Message.obtain(main, () -> finishCommand(token, handler, success, result));
        finished.what = WHAT_FINISHED;
        finished.obj = token;
        main.sendMessage(finished);
    }

    /** Main thread: marks the command finished, then delivers its result. */
    private void finishCommand(Object token, ExecuteBinaryResponseHandler handler, boolean success, String result) {
        synchronized (this) {
            if (commandToken == token) {
                running = false;
            }
        }
        if (success) {
            handler.onSuccess(result);
        } else {
            handler.onFailure(result);
        }
        handler.onFinish();
    }
}
