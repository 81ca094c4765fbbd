/*
 * Stand-in for nl.bravobit.ffmpeg.FFmpeg, which no package registry serves: it hands each command
 * on to the machine's own ffmpeg (Debian's package) instead of a bundled binary. The arguments go
 * to ffmpeg exactly as given, on a background thread, with standard input closed; the handler is
 * called on the main looper: onStart, onProgress for every line ffmpeg prints, then onSuccess
 * (exit 0) or onFailure with the whole output, then onFinish.
 */
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static final FFmpeg instance = new FFmpeg();

    public static FFmpeg getInstance(Context context) {
        return instance;
    }

    public boolean isSupported() {
        try {
            return run(new String[]{"-version"}, null) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(handler::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int code;
            try {
                code = run(cmd, line -> {
                    output.append(line).append('\n');
                    main.post(() -> handler.onProgress(line));
                });
            } catch (Exception e) {
                output.append(e);
                code = -1;
            }
            final boolean ok = code == 0;
            main.post(() -> {
                if (ok) {
                    handler.onSuccess(output.toString());
                } else {
                    handler.onFailure(output.toString());
                }
                handler.onFinish();
            });
        }, "ffmpeg").start();
    }

    interface LineListener {
        void onLine(String line);
    }

    /** Runs ffmpeg and splits what it prints on '\r' (progress) and '\n'. */
    private static int run(String[] args, LineListener listener) throws Exception {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        Process process = builder.start();
        InputStream in = process.getInputStream();
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\r' || c == '\n') {
                if (line.length() > 0 && listener != null) {
                    listener.onLine(line.toString());
                }
                line.setLength(0);
            } else {
                line.append((char) c);
            }
        }
        if (line.length() > 0 && listener != null) {
            listener.onLine(line.toString());
        }
        return process.waitFor();
    }
}
